/*
 * Fixed build metadata for the IM module: package name, release build type, version code and
 * version name.
 */
package com.sina.weibo.im;

public final class SdkInfo {
    public static final boolean isDebug = false;
    public static final String packageName = "com.sina.weibo.im";
    @Deprecated
    public static final String deprecatedPackageName = "com.sina.weibo.im";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 17;
    public static final String versionName = "1.1.7-nowolog";
}
