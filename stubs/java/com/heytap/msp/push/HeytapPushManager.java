// Stand-in for OPPO Heytap push's com.heytap.msp.push.HeytapPushManager (no served package):
// register hands out one registration id per appKey on the main thread, unRegister reports back.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HeytapPushManager {
    private static final Map<String, String> REGIDS = new HashMap<>();
    private static ICallBackResultService sCallback;

    /** True on an OPPO-family device. */
    public static boolean isSupportPush(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.equals("oppo") || maker.equals("realme") || maker.equals("oneplus");
    }

    public static void register(Context context, final String appKey, String appSecret,
                                final ICallBackResultService callback) {
        sCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null || appKey.length() == 0) {
                    callback.onRegister(-2, "appKey is empty");
                    return;
                }
                String regid;
                synchronized (REGIDS) {
                    regid = REGIDS.get(appKey);
                    if (regid == null) {
                        // The id is made up locally rather than issued by Heytap's push service,
                        // so no message can really be pushed to it.
                        regid = "OPPO_" + UUID.randomUUID().toString().replace("-", "");
                        REGIDS.put(appKey, regid);
                    }
                }
                callback.onRegister(0, regid);
            }
        });
    }

    public static void unRegister() {
        final ICallBackResultService callback = sCallback;
        synchronized (REGIDS) {
            REGIDS.clear();
        }
        sCallback = null;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onUnRegister(0);
                }
            });
        }
    }
}
