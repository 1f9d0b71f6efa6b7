/*
 * Collects static helpers for URL query parsing, dip-to-pixel conversion, Base64 encoding,
 * user-agent strings, package signature and version lookup, and assembling module descriptors into
 * a JSON array. The two URL parsers extract the query and hand it to decodeUrl. The context-based
 * generateUA depends on getVersion, which rethrows any failure unchecked through sneakyThrow. The
 * alphabet and codes tables are public static state shared by the encoder and any decoder.
 */
package com.sina.weibo.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /*
     * 将URL拆成Key-Value形式Bundle
     */
    public static Bundle decodeUrl(String url) {
        Bundle params = new Bundle();
        if (url != null) {
            String[] array = url.split("&");
            for (String parameter : array) {
                String[] v = parameter.split("=");
                try {
                    if (v.length == 2) {
                        params.putString(URLDecoder.decode(v[0], DEFAULT_CHARSET), URLDecoder.decode(v[1],
                                DEFAULT_CHARSET));
                    } else if (v.length == 1) {
                        params.putString(URLDecoder.decode(v[0], DEFAULT_CHARSET), "");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    public static int dip2px(int dip, Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dip at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        int px = (int) (dip * metric.density + 0.5f);
        return px;
    }

    public static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();
            
    public static byte[] encodeBytes(byte[] buf) {
        int size = buf.length;
        // Each started group of three input bytes yields four output characters, so 4 input bytes
        // give 8 characters.
        byte[] ar = new byte[((size + 2) / 3) * 4];
        int index = 0;
        for (int i = 0; i < buf.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            // Packs up to three bytes into a 24-bit value, high byte first, and then writes the
            // four 6-bit digits from last to first. For the single byte 0x4D the digits 19 and 16
            // give "TQ", and both missing bytes become '=', so the result is "TQ==".
            int val = (buf[i] & 0xff) << 8;
            if (i + 1 < buf.length) {
                val |= buf[i + 1] & 0xff;
                trip = true;
            }
            val <<= 8;
            if (i + 2 < buf.length) {
                val |= buf[i + 2] & 0xff;
                quad = true;
            }
            // missing input bytes are padded with '=' (index 64)
            ar[index + 3] = (byte) alphabet[quad ? (val & 0x3F) : 64];
            val >>= 6;
            // The third digit is padding only when the second byte is absent. The shift still
            // runs, so the two leading digits stay correct.
            ar[index + 2] = (byte) alphabet[trip ? (val & 0x3F) : 64];
            val >>= 6;
            ar[index + 1] = (byte) alphabet[val & 0x3F];
            val >>= 6;
            ar[index] = (byte) alphabet[val & 0x3F];
        }
        return ar;
    }
    public static byte[] codes = new byte[256];
 
    static {
        // Reverse table: each Base64 letter or digit maps to its 0–63 index, and every other byte
        // value maps to -1.
        for (int i=0; i<256; i++) codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++) codes[i] = (byte)(i - 'A');
        for (int i = 'a'; i <= 'z'; i++) codes[i] = (byte)(26 + i - 'a');
        for (int i = '0'; i <= '9'; i++) codes[i] = (byte)(52 + i - '0');
        codes['+'] = 62;
        codes['/'] = 63;
    }
   
    /**
     * 解析 url 参数值
     */
    public static Bundle parseUri(String url) {
        try {
            // getRawQuery leaves percent escapes in place for decodeUrl to undo. Returns null on a
            // syntax error, and an empty Bundle when there is no query.
            URI uri = new URI(url);
            return decodeUrl(uri.getRawQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析 url 参数值
     */
    public static Bundle parseUrl(String url) {
        try {
            // Unlike parseUri, getQuery returns an already-decoded query, so decodeUrl decodes it
            // a second time. Returns null for a malformed URL.
            URL u = new URL(url);
            return decodeUrl(u.getQuery());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成UA，格式为 厂商-型号__paas__应用版本__android__android系统版本
     */
    public static String generateUA(Context context) {
        StringBuilder ua = new StringBuilder();

        ua.append(android.os.Build.MANUFACTURER);
        ua.append("-");
        ua.append(android.os.Build.MODEL);
        ua.append("__");
        ua.append("paas");
        ua.append("__");
        
        try {
            // If getVersion throws, or the version name is null so that replaceAll fails, the
            // segment becomes "unknown". Whitespace in the version name turns into underscores so
            // that the "__" separators stay unambiguous.
            String version = getVersion(context).replaceAll("\\s+", "_");
            ua.append(version);
        } catch (Exception e) {
            ua.append("unknown");
        }

        ua.append("__");
        ua.append("android");
        // Together with the previous append, this makes the output contain "android__android"
        // followed by the release, for example "…__1.0__android__android13".
        ua.append("__android");
        ua.append(android.os.Build.VERSION.RELEASE);

        return ua.toString();
    }

    /**
     * 返回指定包名应用签名的 MD5 字符串
     */
    public static String getSign(Context context, String packageName) {

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    // Hashes only the first signature. Returns null when the package is missing or
                    // has no signatures.
                    return MD5.hexdigest(signatures[0].toByteArray());
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取应用版本名
     */
    public static String getVersion(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x40);
            // A null PackageInfo or versionName gives null, and any thrown error is rethrown
            // unchecked.
            return packageInfo == null ? null : packageInfo.versionName;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 获取新的ua，格式为 厂商-型号_系统版本_weibosdk_版本号_android
     */
    public static String generateUA() {
        StringBuilder builder = new StringBuilder();

        builder.append(android.os.Build.MANUFACTURER + "-");
        builder.append(android.os.Build.MODEL);
        builder.append("_");
        builder.append(android.os.Build.VERSION.RELEASE);
        builder.append("_");
        builder.append("weibosdk");
        builder.append("_");
        // Unlike the other generateUA, this one reads nothing from the Context and embeds a fixed
        // version string.
        builder.append("0041005000");
        builder.append("_android");
        return builder.toString();
    }

    /**
     * 返回 json的sdk模块
     */
    public static String getSdkContent(Context context) {

        JSONArray array = new JSONArray();
        // All modules share one try block, so a malformed module aborts the rest. The array keeps
        // the modules added before it, in the order core, sdk, im, ad, push, and empty modules are
        // skipped.
        try {
            // core
            String core = FileUtils.getModule(context, "core");
            if (!TextUtils.isEmpty(core)) {
                array.put(new JSONObject(core));
            }

            // weibosdk
            String sdk = FileUtils.getModule(context, "sdk");
            if (!TextUtils.isEmpty(sdk)) {
                array.put(new JSONObject(sdk));
            }

            // im
            String im = FileUtils.getModule(context, "im");
            if (!TextUtils.isEmpty(im)) {
                array.put(new JSONObject(im));
            }

            // ad
            String ad = FileUtils.getModule(context, "ad");
            if (!TextUtils.isEmpty(ad)) {
                array.put(new JSONObject(ad));
            }
            
            //push
            String push = FileUtils.getModule(context, "push");
            if (!TextUtils.isEmpty(push)) {
                array.put(new JSONObject(push));
            }

        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return array.toString();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(e)", which
        // satisfies the compiler. The method itself never returns normally.
        throw (T) thrown;
    }
}
