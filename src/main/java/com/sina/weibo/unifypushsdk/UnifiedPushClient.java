package com.sina.weibo.unifypushsdk;

import com.sina.weibo.unifypushsdk.syschannel.model.SysType;

/**
 * The channel ids (bid) under which the vendor channels report their regids: each is the
 * channel's bit in the bind option.
 */
public class UnifiedPushClient {

    public static int getHuaweiBid() {
        return SysType.HUAWEI;
    }

    public static int getOppoBid() {
        return SysType.OPPO;
    }
}
