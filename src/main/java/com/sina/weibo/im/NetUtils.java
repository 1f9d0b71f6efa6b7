/*
 * Static helpers for Android networking: building a user agent from device and app data, reading
 * the installed app version, checking whether the active network is Wi-Fi, draining an input
 * stream into a string, and closing streams while ignoring errors. getUserAgent depends on
 * getAppVersion, and readStream relies on closeQuietly for cleanup. No state is kept between
 * calls.
 */
package com.sina.weibo.im;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import lombok.SneakyThrows;

public class NetUtils {
    public static final String TYPE_FILE_NAME = "TYPE_FILE_NAME";
    public static final String GZIP_FILE_NAME = "GZIP_FILE_NAME";
    public static final String POST_BODY_KEY = "postbody";
    public static final String HTTP_GET = "GET";

    public static final String HTTP_POST = "POST";

    public static final String STRING_ENTITY = "STRING_ENTITY";
    public static final String ENTITY_TYPE_KEY = "entity_type";
    public static final short ENTITY_TYPE_3 = 3;
    public static final short ENTITY_TYPE_2 = 2;
    public static final short ENTITY_TYPE_4 = 4;
    public static final short ENTITY_TYPE_5 = 5;
    public static final short ENTITY_TYPE_1 = 1;
	public NetUtils() {
	}
	
    /**
     * A null argument does nothing and an IOException from close is swallowed, so this can sit in
     * finally blocks without hiding an earlier error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // ignore
            }
        }

    }

    /**
     * Produces MANUFACTURER-MODEL__sinalivesdk__version__android__android followed by the OS
     * release. Runs of whitespace in the version become underscores, so "7.1 beta" gives
     * "7.1_beta". Any failure, including a null version, falls back to "unknown".
     */
    public static String getUserAgent(Context context) {
        StringBuilder ua = new StringBuilder();
        ua.append(Build.MANUFACTURER);
        ua.append("-");
        ua.append(Build.MODEL);
        ua.append("__");
        ua.append("sinalivesdk");
        ua.append("__");
        try {
        	ua.append(NetUtils.getAppVersion(context).replaceAll("\\s+", "_"));
        } catch (Exception e) {
			ua.append("unknown");
		}
        ua.append("__");
        ua.append("android");
        ua.append("__android");
        ua.append(Build.VERSION.RELEASE);
        return ua.toString();
    }
    
    @SneakyThrows
    public static String getAppVersion(Context context)
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 64);
        return info == null ? null : info.versionName;
    }
    
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not Wi-Fi.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }
    @SneakyThrows
    public static String readStream(InputStream stream) {
        BufferedInputStream buffInStream = null;
        InputStreamReader inStreamReader = null;
        try {
            buffInStream = new BufferedInputStream(stream);
            inStreamReader = new InputStreamReader(buffInStream);

            StringBuilder builder = new StringBuilder(1024);
            int readSize = 0;
            char[] buffer = new char[2048];
            while ((readSize = inStreamReader.read(buffer)) != -1) {
                builder.append(buffer, 0, readSize);
            }
            return builder.toString();
        } catch (OutOfMemoryError e) {
            throw new IOException(e.getMessage());
        } finally {
            closeQuietly(buffInStream);
            closeQuietly(inStreamReader);
        }

    }
}
