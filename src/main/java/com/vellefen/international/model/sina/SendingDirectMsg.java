/*
 * A direct message created on this device and shown while it is being sent. The constructor copies
 * the typed text, the picture path and both users into the inherited DirectMessage fields, so the
 * row draws like a message from the server. changeState then moves it through the STATE_* values.
 * The overrides count a picture still on disk as an image before any upload.
 */
package com.vellefen.international.model.sina;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A direct message the current user is sending: its text or picture (imagePath, then the uploaded
 * fid) and where it stands (sendState 0 sending, 1 failed, 2 sent).
 */
public class SendingDirectMsg extends DirectMessage {
    public static final int STATE_SENDING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_SENT = 2;

    public String content;
    public String fid;
    public String imagePath;
    public User toUser;
    public User fromUser;
    /**
     * New messages start as sending; changeState accepts any int, and isFail matches only
     * STATE_FAILED.
     */
    public int sendState = STATE_SENDING;

    public SendingDirectMsg() {
    }

    public SendingDirectMsg(String content, String imagePath, User toUser, User fromUser) {
        this.content = content;
        this.imagePath = imagePath;
        this.toUser = toUser;
        this.fromUser = fromUser;
        setText(content);
        setSender(fromUser);
        if (fromUser != null) sender_id = fromUser.id;
        if (toUser != null) recipient_id = toUser.id;
        att_file_name = imagePath;
        // Locale.US keeps the day and month names in English whatever the device language, in the
        // same pattern as created_at from the API.
        created_at = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
        dmType = 1;
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public User getToUser() { return toUser; }
    public void setToUser(User toUser) { this.toUser = toUser; }
    public int getSendState() { return sendState; }

    /** The sender's id, or null when it is not known. */
    public Long getFrom_uid() {
        // Uses fromUser's id first, then sender_id when it is non-zero, else null; the boxed Long
        // lets callers tell an unknown sender from id 0.
        return fromUser != null ? Long.valueOf(fromUser.id) : sender_id != 0 ? Long.valueOf(sender_id) : null;
    }

    public void changeState(int state) {
        this.sendState = state;
    }

    public boolean isFail() {
        return sendState == STATE_FAILED;
    }

    @Override
    public void distinguishDMType() {
        dmType = 1;
        // Gives viewType 2 when a local picture path is set, else 1; the uploaded fid is not
        // looked at here.
        viewType = imagePath != null && !imagePath.isEmpty() ? 2 : 1;
    }

    @Override
    public boolean isDmHasImage() {
        return (imagePath != null && !imagePath.isEmpty()) || super.isDmHasImage();
    }
}
