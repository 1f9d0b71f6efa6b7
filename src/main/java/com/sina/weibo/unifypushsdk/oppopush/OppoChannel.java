/*
 * Implements the OPPO system push channel on top of HeytapPushManager. Binding registers with the
 * app key and secret, and the result comes back in an asynchronous callback. There, a successful
 * registration passes the returned registration id to the system-channel center under the OPPO bid
 * and records a log entry. Unbinding unregisters and logs with no extras, and enablement comes
 * from the stored bind option. Callbacks other than onRegister only write debug lines.
 */
package com.sina.weibo.unifypushsdk.oppopush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SCSPHelper;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.SysChannelCenter;
import com.sina.weibo.unifypushsdk.syschannel.model.SysType;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

public class OppoChannel implements SysChannel {

    public static final String TAG = "OPPOChannel";

    public String appKey;

    public String appSecret;

    public OppoChannel(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public void bindSysChannel(final Context context) {
        PushLogUtil.d(TAG, "OPPOChannel bindSysChannel appKey=" + appKey);

        // The registration result arrives later in onRegister, so this method returns before any
        // id is known.
        HeytapPushManager.register(context, appKey,
                appSecret, new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String content) {
                        // Code 0 means success. On any other code, nothing is forwarded or
                        // recorded beyond a debug line.
                        if (responseCode == 0) {
                            PushLogUtil.d(TAG, "onRegister responseCode=" + responseCode + " content=" + content);

                            // content carries the registration id. An empty one is not forwarded,
                            // but the log entry below is still written with the raw code and
                            // content.
                            if (responseCode == 0 && !TextUtils.isEmpty(content)) {
                                // Passes the application context rather than the one given to
                                // bind, whose lifetime may be shorter.
                                SysChannelCenter.getInstance(context.getApplicationContext()).
                                        onReceiveRegid(context.getApplicationContext(), content, null, UnifiedPushClient.getOppoBid());
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("syschannel", "OPPO");
                            bundle.putString("appKey", appKey);
                            bundle.putString("responseCode", String.valueOf(responseCode));
                            bundle.putString("content", content);

                            OppoPushLogger.recordPushLog(context, "BindOPPOChannel", bundle);
                        } else {
                            PushLogUtil.d("注册失败: code=" + responseCode + ",msg=" + content);
                        }
                    }

                    @Override
                    public void onUnRegister(int responseCode) {
                        if (responseCode == 0) {
                            PushLogUtil.d("注销成功: code=" + responseCode);
                        } else {
                            PushLogUtil.d("注销失败: code=" + responseCode);
                        }
                    }

                    @Override
                    public void onGetPushStatus(final int code, int status) {
                        // Both code and status must be 0 to count as normal. Any other pair, such
                        // as code 0 with status 1, is logged as an error.
                        if (code == 0 && status == 0) {
                            PushLogUtil.d("Push状态正常: code=" + code + ",status=" + status);
                        } else {
                            PushLogUtil.d("Push状态错误: code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onGetNotificationStatus(final int code, int status) {
                        if (code == 0 && status == 0) {
                            PushLogUtil.d("通知状态正常: code=" + code + ",status=" + status);
                        } else {
                            PushLogUtil.d("通知状态错误: code=" + code + ",status=" + status);
                        }
                    }
                    @Override
                    public void onSetPushTime(int code, String s) {
                        PushLogUtil.d("SetPushTime: code=" + code + "," +
                                "result:" + s);
                    }



                    @Override
                    public void onError(int responseCode, String errorMessage) {
                        PushLogUtil.d("onError: onError code : " + responseCode + "   message : " + errorMessage
                                    );
                    }
                });
    }

    @Override
    public void unBindSysChannel(Context context) {
        // Unregisters without a context argument, then logs the action with a null Bundle, which
        // the logger turns into empty extras.
        HeytapPushManager.unRegister();
        OppoPushLogger.recordPushLog(context, "UnBindOPPOChannel", null);
    }

    @Override
    public boolean isEnable(Context context) {
        // Reads the stored bind option and checks the OPPO flag in it. This object's key and
        // secret play no part.
        return SysType.isOPPOOn(SCSPHelper.getBindOption(context));
    }
}
