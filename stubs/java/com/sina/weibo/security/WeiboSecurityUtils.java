// Stand-in for the security library's WeiboSecurityUtils (com.sina.weibo.security, a native
// library no public registry serves). Only the members the app calls: the device value i and the
// request signature s, as stable digests (the API stand-in does not check them).
package com.sina.weibo.security;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class WeiboSecurityUtils {

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device value "i": the same on every call on this device. */
    public static String getIValue(Context context) {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5((context == null ? "" : context.getPackageName()) + "|" + androidId).substring(0, 10);
    }

    /** The signature "s" of the value for the app key and "c" channel: 8 hex digits. */
    public static String calculateS(Context context, Object value, String appKey, String c) {
        return md5(value + "|" + appKey + "|" + c).substring(0, 8);
    }

    /** Puts s (signed uid) and c into the request parameters. */
    public static void fillValue(Map<String, Object> params, Object uid, String appKey, String c) {
        params.put("s", calculateS(null, uid, appKey, c));
        params.put("c", c);
    }
}
