package com.vellefen.international.model.sina;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.draft.DraftComment;
import com.vellefen.international.model.vellefen.draft.DraftUploadManager;

/**
 * The row of a comment still being sent: built from its draft, shown with its author and text
 * and "sending" (or why it failed) until the server's comment replaces it. A failed one can be
 * sent again.
 */
public class SendingComment extends Comment {
    public final transient DraftComment draft;

    public SendingComment(DraftComment draft) {
        this.draft = draft;
        if (draft.getSendingId() == 0) draft.setSendingId(System.currentTimeMillis());
        id = draft.getSendingId();
        idstr = String.valueOf(id);
        text = draft.getText();
        status = draft.getStatus();
        user = draft.getAccount() != null && draft.getAccount().getUser() != null
                ? draft.getAccount().getUser() : AccountsStore.getCurUser();
    }

    /** Sending failed (the draft holds why). */
    public boolean isFail() {
        return draft.getFailMsg() != null && !draft.getFailMsg().isEmpty();
    }

    /** What the row shows in place of the time: "Sending…", or why it failed. */
    public String getStateStr() {
        return isFail() ? draft.getFailMsg() : WApplication.cContext.getString(R.string.sending);
    }

    /** Sends the comment again. */
    public void reSend() {
        draft.setFailMsg("");
        draft.setCancel(false);
        DraftUploadManager.getInstance().uploadDraft(draft);
    }
}
