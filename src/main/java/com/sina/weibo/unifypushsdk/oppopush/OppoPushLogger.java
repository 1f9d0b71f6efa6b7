/*
 * Turns a Bundle of string extras into one line of text and records it as a push-SDK log entry
 * under the given action code. The same line is mirrored to the local log.
 */
package com.sina.weibo.unifypushsdk.oppopush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

public class OppoPushLogger {
    public static final String LOG_TAG = "WPassLog";

    public static void recordPushLog(final Context context, String act_code, Bundle bundleExt){
        String ext = "";

        try {
            if(bundleExt != null){
                // Keys are joined as key:value pairs, each followed by a bar, and the trailing bar
                // is trimmed. For example, syschannel=OPPO and responseCode=0 yield
                // syschannel:OPPO|responseCode:0, in Bundle order. A null or empty Bundle keeps
                // ext empty.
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
            // Any value that is not a String fails the cast. The exception message is recorded
            // instead, and the local log line then shows an empty ext.
            WLogHelper.recordPushSdkLog(context, act_code, e.getMessage());
        }

        PushLogUtil.i(LOG_TAG, "recordPushLog actCode=" + act_code +" ext=" + ext);
    }

}
