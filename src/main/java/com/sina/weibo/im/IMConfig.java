package com.sina.weibo.im;

public class IMConfig {
	public static final String apiPathPrefix = "/2/";

	/** 是否启动 debug 模式 */
	public static boolean debugEnabled;

	/** 配置 protocol 的版本号 */
	public static String protocolVersion = "1.0";

	/** 基础的 api 路径 */
	public static String apiBaseUrl = "https://api.weibo.cn";

	public static String clientId;

	/** SDK sharedPreference name 对象 */
	public static String preferencesName = "sp_for_im";
	
	/** Key value of device serial */
	public static final String deviceSerialKey = "key.device_serial";
}
