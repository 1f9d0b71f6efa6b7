/*
 * Receives Huawei push tokens delivered by the HMS messaging service. Each token goes to the
 * shared system-channel center under the Huawei bid, the same hand-off HuaweiChannel makes after
 * its own token fetch. The receiver then records a push-SDK log entry carrying the channel name
 * and the token.
 */
package com.sina.weibo.unifypushsdk.huaweipush;

import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SysChannelCenter;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

public class HUAWEIMessageReceiver extends HmsMessageService {
	public static final String TAG = "HUAWEIMessageReceiver";

	@Override
	public void onNewToken(String s) {
		PushLogUtil.i(TAG, "onNewToken token:" + s);
		SysChannelCenter.getInstance(getApplicationContext()).onReceiveRegid(getApplicationContext(), s, null,
				UnifiedPushClient.getHuaweiBid());
		Bundle bundle = new Bundle();
		bundle.putString("syschannel", "huawei");
		bundle.putString("token", s);
		HuaweiPushLogger.recordPushLog(this, "HUAWEIMessageReceiver", bundle);
	}

}
