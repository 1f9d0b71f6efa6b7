package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.io.IOException;

/**
 * The connected state: each call reads one pushed frame and hands it to the client. Returns 10
 * when handled, 9 with no user, 21 when it could not be parsed, and 12 when the socket failed.
 */
public class PushDataState implements Priority2 {
    public static final String TAG = "PushDataState";
    public static final int CODE_IO_ERROR = 12;

    public PushEngine owner;

    public PushDataState(PushEngine owner) {
        this.owner = owner;
    }

    @Override
    public int getPriority() {
        byte[] frame;
        try {
            frame = owner.getReconnector().readPacket();
        } catch (IOException e) {
            MyLog.e(TAG, "read push frame failed: " + e.getMessage());
            return CODE_IO_ERROR;
        }
        return owner.getClient().onMessageCome(frame);
    }
}
