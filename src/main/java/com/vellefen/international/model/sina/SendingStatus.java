package com.vellefen.international.model.sina;

import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.draft.Draft;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The timeline row of a post still being sent: built from its draft (the draft gets the row's
 * id as its sendingId), shown with its author and text until the server's post replaces it.
 */
public class SendingStatus extends Status {
    public final transient Draft draft;
    private String failMsg;

    public SendingStatus(Draft draft) {
        this.draft = draft;
        if (draft.getSendingId() == 0) draft.setSendingId(System.currentTimeMillis());
        id = draft.getSendingId();
        idstr = String.valueOf(id);
        text = draft.getText();
        user = draft.getAccount() != null && draft.getAccount().getUser() != null
                ? draft.getAccount().getUser() : AccountsStore.getCurUser();
        created_at = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
        retweeted_status = draft.getEditStatus() != null ? draft.getEditStatus().retweeted_status : null;
        failMsg = draft.getFailMsg();
    }

    @Override
    public boolean isSending() {
        return true;
    }

    /** Why sending failed, or "" while it is still going. */
    public String getFailMsg() {
        return failMsg == null ? "" : failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
        draft.setFailMsg(failMsg);
    }
}
