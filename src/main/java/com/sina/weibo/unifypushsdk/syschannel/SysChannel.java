package com.sina.weibo.unifypushsdk.syschannel;

import android.content.Context;

/**
 * A vendor push channel. Binding asks the vendor for a token, which the channel hands to
 * SysChannelCenter.onReceiveRegid.
 */
public interface SysChannel {
    void bindSysChannel(Context context);

    void unBindSysChannel(Context context);

    boolean isEnable(Context context);
}
