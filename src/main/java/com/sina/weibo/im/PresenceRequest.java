/*
 * Builds a presence post that carries the locally stored sync version, and handles its reply,
 * which is only logged. pollResult reads the version through dataSource into the shared
 * SyncVersionModel and wraps it in a TLV message. parseResponse marks the finish time and records
 * the reply under "msg_presence".
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

public class PresenceRequest extends PostMessageRequest {

    public static final String TAG = "SyncMessage";

    public PresenceRequest(IMClient imclient) {
        super(imclient);
        session = new PollRequestHeader(3, 1, context);
        MyLog.d(TAG, "constructor, " + describe());
    }

    @Override
    public PostData pollResult(boolean isSecond) {

        long lastVersion = 0;
        SyncVersionModel syncVersionModel = SyncVersionModel.getInstance();
        // If the query fails, the version sent is 0.
        if (dataSource.querySyncVersion(syncVersionModel)) {
            lastVersion = syncVersionModel.getVersion();
        }
        MyLog.i("version", "PresenceMessage, lastVersion : " + lastVersion);

        TlvMessage postData = new TlvMessage();
        postData.addOrUpdate(new ProtocolField("sync_version", 0, lastVersion));

        PostData data = new PostData(this, session, postData, isSecond, true);
        markSendTime();
        return data;
    }

    @Override
    public void onTimeout() {
    }

    /**
     * Always returns 0. A null data map returns early, before markFinishTime and logRecord.
     * responseHeader must be non-null because the first log line reads it.
     */
    @Override
    public int parseResponse(int errorCode, ResponseHeader responseHeader,
                             HashMap<Integer, Object> data, PostData postData) {
        MyLog.d(TAG, "onSendResult, requestId=" + getType() + ", errorCode=" + responseHeader.getErrorCode());
        if (data == null) {
            return 0;
        }
        markFinishTime();
        int code = ImUtils.getIntFromMap(data, 0, 0);
        if (code == 0) {
            MyLog.d("tester01", "发送presence成功");
        }

        logRecord("msg_presence", data);
        return 0;
    }

    @Override
    public String getName() {
        return TAG;
    }

}
