/*
 * Sends an empty TLV heartbeat and acts on the reply. A zero code records the last active time and
 * re-arms alarm 3 for one heartbeat interval. A non-zero code, an incomplete reply or a timeout
 * makes the push engine reconnect.
 */
package com.sina.weibo.im;

import android.os.SystemClock;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

public class HeartbeatMessage extends PostMessageRequest {

    public static final String TAG = "HeartbeatMessage";

    public final PushEngine pushEngine;

    public HeartbeatMessage(IMClient imClient) {
        super(imClient);
        pushEngine = imClient.getPushEngine();
        session = new PollRequestHeader(1, 0, context);
    }

    @Override
    public PostData pollResult(boolean isBySocket) {
        // The body is left empty, and markSendTime is called while the PostData is built, so the
        // round trip that markFinishTime closes starts here.
        TlvMessage body = new TlvMessage();
        PostData postData = new PostData(this, session, body, isBySocket, true);
        markSendTime();
        return postData;
    }

    @Override
    public String getName() {
        return TAG;
    }
    
    @Override
    public void onTimeout() {
        super.onTimeout();
        pushEngine.reconnect();
    }

    private void onHeartbeatError(int code, String desc) {
        MyLog.e(TAG, "sendHeartBeat error, code = " + code + ", desc = " + desc);
        MyLog.d("imtrace", "发送心跳失败，执行重连");
        pushEngine.reconnect();
    }

    private void onHeartbeatSuccess() {
        MyLog.d("imtrace", "发送心跳成功");
        // 记录最后一次心跳成功的时间
        pushEngine.setLastActiveTime(SystemClock.elapsedRealtime());
        // Cancelling first leaves only one pending alarm with id 3; at elapsed time 1000000 ms
        // with an interval of 30000 ms it fires at 1030000.
        IMClient.getInstance().getAlarmManager().cancelAlarm(3);
        long date = SystemClock.elapsedRealtime() + IMClient.getInstance().getPushEngine().getHeartbeatConfig().getInterval();
        IMClient.getInstance().getAlarmManager()
                .setAlarm(3, IMClient.getInstance().getPushEngine().getHeartbeatConfig().getInterval(), date);

    }

    @Override
    public int parseResponse(int type, ResponseHeader header, HashMap<Integer, Object> body, PostData postData) {
        markFinishTime();
        // A missing code defaults to -1 and so counts as an error, as does any reply without type
        // 0, a header and a body.
        if (type == 0 && header != null && body != null) {
            int code = (int) ImUtils.getLongFromMap(body, 0, -1L);
            String desc = ImUtils.getStringFromMap(body, 1);
            if (code == 0) {
                onHeartbeatSuccess();
            } else {
                onHeartbeatError(code, desc);
            }
        } else {
            onHeartbeatError(1, "no error.");
        }
        logRecord("msg_heartbeat", body);
        // Returns 0 whatever the outcome, so callers cannot tell success from error through this
        // value.
        return 0;
    }

    @Override
    public long getTimeoutNanos() {
        // 5 seconds expressed in nanoseconds.
        return 5000000000L;
    }

}
