// Stand-in for the sign-in SDK's WbSdk (com.sina.weibo.core), which no public registry serves.
// Only the members the app calls: a stable install id for this device, and whether the maker's
// own app is installed.
package com.sina.weibo.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WbSdk {
    static final String MAKER_APP_PACKAGE = "com.sina.weibo";

    /** The device's install id: the same on every call on this device. */
    public static String getAid() {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest((Build.FINGERPRINT + "|" + Build.MODEL + "|aid").getBytes(StandardCharsets.UTF_8));
            return "01" + String.format("%032x", new BigInteger(1, d)).substring(0, 30);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWbInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MAKER_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
