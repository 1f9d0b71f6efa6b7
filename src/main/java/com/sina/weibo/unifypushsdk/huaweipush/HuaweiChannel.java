/*
 * Implements the Huawei system push channel. Binding fetches an HMS token on a new thread and
 * passes a non-empty token to the system-channel center under the Huawei bid. Unbinding only
 * records a log entry. Both paths report through HuaweiPushLogger. Whether the channel is enabled
 * comes from the stored bind option, not from this object, whose only state is the app id kept at
 * construction.
 */
package com.sina.weibo.unifypushsdk.huaweipush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SCSPHelper;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.SysChannelCenter;
import com.sina.weibo.unifypushsdk.syschannel.model.SysType;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

public class HuaweiChannel implements SysChannel {

    public String appId;

    public HuaweiChannel(String appId, String appSecret){
        this.appId = appId;
    }

    @Override
    public void bindSysChannel(final Context context) {

        PushLogUtil.d("HUAWEIChannel bindSysChannel appId=" + appId);

        // 注册华为推送
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                try {
                    // getToken is a blocking HMS call, which is why it runs on this worker thread.
                    // If it throws, the exception message is logged in place of a token.
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    if(!TextUtils.isEmpty(token)) {
                        bundle.putString("token", token);
                        SysChannelCenter.getInstance(context).onReceiveRegid(context, token, null,
                                UnifiedPushClient.getHuaweiBid());
                    }else{
                        bundle.putString("token", "token is empty");
                    }
                } catch (Exception e) {
                    PushLogUtil.e("huawei gettoken err:" + e.getMessage());
                    bundle.putString("error", e.getMessage());
                }
                bundle.putString("syschannel", "huawei");
                bundle.putString("appId", appId);
                HuaweiPushLogger.recordPushLog(context, "BindHUAWEIChannel", bundle);
            }
        }).start();

    }

    @Override
    public void unBindSysChannel(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        HuaweiPushLogger.recordPushLog(context, "UnBindHUAWEIChannel", bundle);
    }

    @Override
    public boolean isEnable(Context context) {
        return SysType.isHUAWEIOn(SCSPHelper.getBindOption(context));
    }
}
