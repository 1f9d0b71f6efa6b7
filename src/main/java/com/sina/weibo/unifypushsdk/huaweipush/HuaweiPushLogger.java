/*
 * Flattens a Bundle of string extras into one text and records it as a push-SDK log entry under an
 * action code. The same text is also written to the local log.
 */
package com.sina.weibo.unifypushsdk.huaweipush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

public class HuaweiPushLogger {
    public static final String LOG_TAG = "WPassLog";

    public static void recordPushLog(final Context context, String act_code, Bundle bundleExt){
        String ext = "";

        try {
            if(bundleExt != null){
                // Each entry becomes key:value followed by a bar, and the last bar is cut off. For
                // example, syschannel=huawei and token=abc give syschannel:huawei|token:abc, in
                // the Bundle's key order. A null or empty Bundle leaves ext empty.
                StringBuilder stringBuilder = new StringBuilder();
                for (String key :bundleExt.keySet()) {
                    String value = (String)bundleExt.get(key);
                    stringBuilder.append(key);
                    stringBuilder.append(":");
                    stringBuilder.append(value);
                    stringBuilder.append("|");
                }
                if(!TextUtils.isEmpty(stringBuilder)){
                    ext = stringBuilder.toString().substring(0, stringBuilder.lastIndexOf("|"));
                }
            }
            WLogHelper.recordPushSdkLog(context, act_code, ext);

        }catch (Exception e){
            // A non-String value makes the cast throw, and then the exception message is recorded
            // instead. In that case ext stays empty in the local log line.
            WLogHelper.recordPushSdkLog(context, act_code, e.getMessage());
        }

        PushLogUtil.i(LOG_TAG, "recordPushLog actCode=" + act_code +" ext=" + ext);
    }

}
