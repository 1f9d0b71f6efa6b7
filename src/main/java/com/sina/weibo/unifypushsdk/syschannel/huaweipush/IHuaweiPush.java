/*
 * Gives the Huawei vendor channel built from an app id and secret.
 */
package com.sina.weibo.unifypushsdk.syschannel.huaweipush;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;

public interface IHuaweiPush {
    SysChannel getHuaweiChannel(String appId, String appSecret);
}
