/*
 * Holds fixed build constants for the Huawei push module: its package name, release build type,
 * empty flavor and version values, all resolved at compile time.
 */
package com.sina.weibo.unifypushsdk.huaweipush;

public final class HuaweiBuildConfig {
	public static final boolean DEBUG = false;
	public static final String PACKAGE_NAME = "com.sina.weibo.unifypushsdk.huaweipush";
	@Deprecated public static final String LEGACY_PACKAGE_NAME = "com.sina.weibo.unifypushsdk.huaweipush";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 3;
	public static final String VERSION_NAME = "1.0.2-nowolog";
}
