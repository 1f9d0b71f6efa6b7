/*
 * Sends the bind request that opens an IM session and handles its reply. pollResult packs the
 * connection type, protocol version, a fixed platform value, a cached device string and a zero
 * agent user into a TLV body. parseResponse reads the state in field 0. On 0 it stores the sync
 * version, sets the heartbeat interval and reports success; otherwise it reports an error and
 * shuts the connection. When inner is false, results go to the user's IM callback; when it is
 * true, they go to the inner connection listener.
 */
package com.sina.weibo.im;

import android.os.Build;
import android.text.TextUtils;

import com.sina.weibo.im.listener.IMConnectionListener;
import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

public class BindMessage extends PostMessageRequest {
	public static final String TAG = "BindMessage";
	/**
	 * Shared by all instances and built on first use, so the Build values are read once per
	 * process.
	 */
	public static String deviceInfo;
	public final HeartbeatCallback heartbeat;
	public int connectionType;
	public boolean inner = false;

	public boolean isInner() {
		return inner;
	}

	public BindMessage(IMClient imclient, boolean inner) {
		super(imclient);
		session = new PollRequestHeader(1, 1, context);
		this.heartbeat = IMClient.getInstance().getPushEngine()
				.getHeartbeatConfig();
		this.inner = inner;
	}

	private String getDeviceInfo() {
		// isEmpty covers both a null and an empty cache; the result has the form
		// MANUFACTURER/DEVICE/MODEL/BRAND/RELEASE/SDK_INT.
		if (TextUtils.isEmpty(deviceInfo)) {
			StringBuffer buf = new StringBuffer();

			buf.append(Build.MANUFACTURER).append("/")
					.append(Build.DEVICE).append("/")
					.append(Build.MODEL).append("/")
					.append(Build.BRAND).append("/")
					.append(Build.VERSION.RELEASE).append("/")
					.append(Build.VERSION.SDK_INT);
			deviceInfo = buf.toString();
		}
		return deviceInfo;
	}

	@Override
	public PostData pollResult(boolean firstTime) {
		String deviceInfo = getDeviceInfo();
		final int platform = 2;
		final int userId = 0;
		TlvMessage msg = new TlvMessage();
		msg.addOrUpdate(new ProtocolField("conn_type", 0, connectionType));
		msg.addOrUpdate(new ProtocolField("version", 2,
				IMConfig.protocolVersion));
		msg.addOrUpdate(new ProtocolField("platform", 4, platform));
		msg.addOrUpdate(new ProtocolField("model", 5, deviceInfo));
		msg.addOrUpdate(new ProtocolField("agent_user", 10, userId));
		PostData postParam = new PostData(this, session, msg, firstTime, true);
		markSendTime();
		return postParam;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	@Override
	public int parseResponse(int resultCode, ResponseHeader responseHeader,
			HashMap<Integer, Object> jo, PostData postResult) {
		// A null body returns before the finish time, the callbacks and logRecord, so no listener
		// hears about this reply.
		if (jo == null) {
			return 0;
		}

		markFinishTime();
		int state = ImUtils.getIntFromMap(jo, 0, 0);
		if (state == 0) // 成功
		{
			int interval = ImUtils.getIntFromMap(jo, 2, 0); // 获取心跳间隔
			long syncVersion = ImUtils.getLongFromMap(jo, 4, 0L);
			saveSyncVersion(syncVersion);
			// The server sends seconds; e.g. 270 becomes 270000 ms. A missing field gives 0.
			heartbeat.setInterval(interval * 1000);
			// Callbacks are posted to IMClient's main handler so they run on its thread rather
			// than the one parsing the reply.
			IMClient.getInstance().mainHandler().post(new Runnable() {

				@Override
				public void run() {

					if (!isInner()) {
						if (IMClient.getInstance().getIMCallBack() != null) {
							IMClient.getInstance().getIMCallBack().onSuccess();
						}
						IMClient.getInstance().setHasLoginedSuccess(true);
					} else {
						if (IMClient.getInstance().getInnerIMConnectionListener() != null) {
							IMClient.getInstance()
									.getInnerIMConnectionListener()
									.onRebindSucceeded();
						}
					}

				}
			});

		} else {
			IMClient.getInstance().mainHandler().post(new Runnable() {

				@Override
				public void run() {

					if (!isInner()) {
						if (IMClient.getInstance().getIMCallBack() != null) {
							IMClient.getInstance().getIMCallBack()
									.onError(3, "Bind Error");
						}
						IMClient.getInstance().connectorManager()
								.shutDownConnection();
						MyLog.d("", "首次建连发bind失败，断开长连接，同时回调给用户");
					} else {
						// The reconnector's listener is cleared before the connection is shut
						// down, and only afterwards is the inner listener told of the failure.
						if (IMClient.getInstance().getPushEngine().getReconnector() != null) {
							IMClient.getInstance().getPushEngine().getReconnector().setListener((IMConnectionListener)null);
						}
						IMClient.getInstance().connectorManager()
								.shutDownConnection();
						if (IMClient.getInstance().getInnerIMConnectionListener() != null) {
							IMClient.getInstance()
									.getInnerIMConnectionListener()
									.onRebindFailed();
						}
					}

				}
			});

		}
		logRecord("msg_bind", jo);
		return 0;
	}

	/**
	 * Versions of 0 or less are only logged. Otherwise, inside one transaction, the stored version
	 * is read. If the new one is at least as large, deleteRange runs and the new version is
	 * written by update, or by insert if the update fails. E.g. with 100 stored, 120 is stored and
	 * 90 changes nothing. If no stored version is found, nothing is written.
	 */
	private void saveSyncVersion(long syncVersion) {
		if (syncVersion <= 0) {
			MyLog.i("version", "BindMessage, syncVersion = " + syncVersion);
			return;
		}
		MessageDataSource dataSource = WBIMDataSource.getInstance();
		dataSource.beginTransaction();
		try {
			SyncVersionModel syncModel = SyncVersionModel.getInstance();
			MyLog.i("version", "BindMessage, syncVersion = " + syncVersion);
			// 查询最大版本号，
			if (dataSource.querySyncVersion(syncModel)) {
				long lastVersion = syncModel.getVersion();
				MyLog.i("version", "BindMessage, lastVersion = " + lastVersion);
				if (syncVersion >= lastVersion) {
					dataSource.deleteRange();
					// 更新版本号
					syncModel.setVersion(syncVersion);
					if (!dataSource.updateModel(syncModel)) {
						dataSource.insertModel(syncModel);
					}
				}
			}
			dataSource.setTransactionSuccessful();
		} catch (Exception e) {
			// An exception skips setTransactionSuccessful, so endTransaction in finally ends the
			// transaction without it being marked successful.
			MyLog.e("TEST", "" + e.toString());
		} finally {
			dataSource.endTransaction();
		}
	}

	@Override
	public String getName() {
		return BindMessage.TAG;
	}

}
