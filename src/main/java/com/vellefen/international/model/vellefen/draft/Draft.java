package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.Account;

import java.io.Serializable;

/**
 * Something the user wrote and the app sends for them: a post ("weibo"), a repost ("repost") or a
 * comment ("comment"). It travels between screens as a Serializable extra ("draft"), is kept as a
 * draft when sending fails, and is sent by DraftUploadManager through its deliverer.
 */
public abstract class Draft implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String draftType;
    protected Account account;
    public long accountId;
    protected String text;
    /** The post being edited, for an edit; null for a new one. */
    protected Status editStatus;
    /** The id of the "sending" row shown in the timeline while it goes out; 0 before it has one. */
    protected long sendingId;
    public long createTime = System.currentTimeMillis();
    /** Why the last try to send it failed ("" before any failure). */
    public String failMsg = "";
    private transient volatile boolean cancel;
    private transient UploadListener callback;

    /** The deliverer that sends this kind of draft. */
    public abstract IDraftDeliver getDraftDeliver();

    /** The callback told how sending ended. */
    protected abstract UploadListener createCallback();

    public UploadListener getCallback() {
        if (callback == null) callback = createCallback();
        return callback;
    }

    public String getDraftType() { return draftType; }
    public Account getAccount() { return account; }
    public void setAccount(Account account) {
        this.account = account;
        if (account != null) accountId = account.getUid();
    }
    public long getAccountId() { return accountId; }
    public void setAccountId(long accountId) { this.accountId = accountId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Status getEditStatus() { return editStatus; }
    public void setEditStatus(Status editStatus) { this.editStatus = editStatus; }
    public String getFailMsg() { return failMsg; }
    public void setFailMsg(String failMsg) { this.failMsg = failMsg; }
    public long getSendingId() { return sendingId; }
    public void setSendingId(long sendingId) { this.sendingId = sendingId; }

    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }

    /** True once the user cancelled sending; the deliverer stops at its next step. */
    public boolean checkIsCanceled() { return cancel; }
}
