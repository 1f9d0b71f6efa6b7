package com.vellefen.international.flux.model;

import android.text.TextUtils;

import com.vellefen.international.model.sina.DirectMessage;

/**
 * A feedback message, with the picture it carries. The feedback screen (MsgActivity) shows the
 * conversation with the help desk in the direct-message bubbles, so it is a direct message: its id,
 * created_at and sender_id (the user's own messages: theirs; the desk's replies: another) are the
 * message's; content is its text and picUrl its picture.
 */
public class FeedbackEntry extends DirectMessage {
    public String content;
    public String picUrl;

    public String getContent() { return content; }
    public void setContent(String v) { this.content = v; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String v) { this.picUrl = v; }

    @Override
    public String getText() {
        return content;
    }

    /** Whose bubble as for any message; a message with a picture shows the picture. */
    @Override
    public void distinguishDMType() {
        super.distinguishDMType();
        viewType = TextUtils.isEmpty(picUrl) ? 1 : 2;
    }
}
