/*
 * Gives the OPPO vendor channel built from an app key and secret, and answers isOppoSysChannel for
 * a context.
 */
package com.sina.weibo.unifypushsdk.syschannel.oppopush;

import android.content.Context;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;

public interface IOppoPush {
    SysChannel getOppoChannel(String appKey, String appSecret);

    boolean isOppoSysChannel(Context context);
}
