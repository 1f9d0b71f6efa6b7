/*
 * Holds the options that IMClient.init reads: the app key, an optional mock entrance host and a
 * device id.
 */
package com.sina.weibo.im;

/**
 * 注册的时候，需要填写的config
 */
public class IMOptions {
	public  String appKey;
	//mock 地址
	public String mockHost;
	
	/**
	 * When left empty, init leaves the default device text unchanged.
	 */
	public String deviceId = "";
	/**
	 * 传入appKey
	 */
	public IMOptions(String appKey) {
		  this.appKey = appKey;
	}
	
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getMockEntranceHost() {
		return mockHost;
	}
	public void setMockEntranceHost(String mockHost) {
		this.mockHost = mockHost;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
}
