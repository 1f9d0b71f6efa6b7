// Stand-in for Huawei HMS Core push's com.huawei.hms.aaid.HmsInstanceId (no served package):
// hands this app one push token per appId, kept in its preferences, so the project's code runs.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private final SharedPreferences prefs;

    private HmsInstanceId(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hms_instance_id", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Blocking; the same token for the same appId until the app data is cleared. */
    public synchronized String getToken(String appId, String scope) throws Exception {
        if (appId == null || appId.length() == 0) {
            throw new Exception("appId is empty");
        }
        String key = appId + "/" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
