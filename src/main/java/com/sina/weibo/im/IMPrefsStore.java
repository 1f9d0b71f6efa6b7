/*
 * Opens a private SharedPreferences file for one account and exposes it with the key names the IM
 * client stores under. The file name is PREFS_NAME plus the account id, so account 42 uses
 * "sina_wbim_prefs42" and each account's values stay apart.
 */
package com.sina.weibo.im;

import android.content.Context;
import android.content.SharedPreferences;

public class IMPrefsStore {
	public IMPrefsStore(IMClient imClient, long accountId)
	{
		client = imClient;
		// The Context comes from the IMClient singleton, not from the imClient argument, which is
		// only kept in the client field.
		preferences = IMClient.getInstance().getContext().getSharedPreferences(PREFS_NAME + accountId, Context.MODE_PRIVATE);
	}
	public SharedPreferences getPreferences()
	{
		return preferences;
	}

	public IMClient client = null;

	//preference keys
	public static final String KEY_TRANS_ID = "TransId";
	public static final String KEY_SESSION_ID = "SessionId";
	public static final String KEY_POST_HOST = "PostHost";
	public static final String KEY_POST_PORT = "PostPort";
	public static final String KEY_PUSH_HOST = "PushHost";
	public static final String KEY_PUSH_PORT = "PushPort";
	public static final String KEY_SOCKET_TIMEOUT = "SocketTimeout";
	public static final String KEY_LAST_RECEIVE_MSG_ID = "LastReceiveMsgId";
	public static final String KEY_PREVIOUS_VERSION = "PreviousVersion";
	public static final String PREFS_NAME = "sina_wbim_prefs";

	public SharedPreferences preferences = null;

}
