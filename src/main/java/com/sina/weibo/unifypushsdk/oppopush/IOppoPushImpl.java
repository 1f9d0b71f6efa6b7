/*
 * Supplies OPPO channel objects through IOppoPush, building a fresh OppoChannel per call. It also
 * reports whether the device supports Heytap push. One shared instance lives in a nested holder
 * class.
 */
package com.sina.weibo.unifypushsdk.oppopush;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.oppopush.IOppoPush;

public class IOppoPushImpl implements IOppoPush {
	@Override
	public SysChannel getOppoChannel(String appKey, String appSecret) {
		return new OppoChannel(appKey, appSecret);
	}

	@Override
	public boolean isOppoSysChannel(Context context) {
		// Catching Throwable also turns errors, such as a missing Heytap class, into a plain false
		// instead of a crash.
		try {
			return HeytapPushManager.isSupportPush(context);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public IOppoPushImpl() {}

	public static class SingletonHolder {
		public static IOppoPushImpl INSTANCE = new IOppoPushImpl();
		public static IOppoPushImpl getInstance(){
			return INSTANCE;
		}
	}

	public static IOppoPushImpl getInstance() {
		return SingletonHolder.getInstance();
	}
}
