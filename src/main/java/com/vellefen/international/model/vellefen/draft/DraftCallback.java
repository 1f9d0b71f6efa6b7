package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.flux.Events;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.JsonUtil;

import de.greenrobot.event.EventBus;

/**
 * How sending a draft ended. Sent: the draft leaves the drafts box and the screens get the
 * server's post (new post, repost: StatusSendResultEvent for its sending row; edit: the post is
 * updated) or hear the comment went out. Failed: the draft keeps the reason and goes to the drafts
 * box, and the screens hear it failed. Either way the upload manager lets go of it.
 */
public class DraftCallback extends UploadListener {
    /** What was sent: a post (or edit), a comment, a repost. */
    public static final int KIND_WEIBO = 1;
    public static final int KIND_REPOST = 2;
    public static final int KIND_COMMENT = 3;

    protected final Draft draft;

    public DraftCallback(Draft draft) {
        this.draft = draft;
    }

    private int kindOfDraft() {
        if (draft instanceof DraftComment) return KIND_COMMENT;
        if (draft instanceof DraftRepost) return KIND_REPOST;
        return KIND_WEIBO;
    }

    @Override
    public void uploadSuccess(String response, Object id) {
        uploadSuccess(response, id, kindOfDraft());
    }

    /** [response]: the server's post (KIND_WEIBO, KIND_REPOST) or comment (KIND_COMMENT). */
    public void uploadSuccess(String response, Object id, int kind) {
        DataCache.deleteDraft(draft);
        draft.setFailMsg("");
        if (kind == KIND_COMMENT) {
            EventBus.getDefault().post(new Events.StatusDetailCmtSendEvent(false));
        } else {
            Status status = JsonUtil.getInstance().fromJsonSafe(response, Status.class);
            if (draft.getEditStatus() != null && status != null) {
                EventBus.getDefault().post(new Events.HomeTimelineNeedUpdateStatusEvent(status));
            }
            EventBus.getDefault().post(new Events.StatusSendResultEvent(draft.getSendingId(), status, null));
        }
        DraftUploadManager.getInstance().uploadFinish(draft);
    }

    @Override
    public void uploadFail(VellefenException e) {
        String msg = e == null || e.getMessage() == null ? "" : e.getMessage();
        draft.setFailMsg(msg);
        if (!draft.isCancel()) DataCache.saveDraft(draft);
        if (draft instanceof DraftComment) {
            EventBus.getDefault().post(new Events.StatusDetailCmtSendEvent(true));
        } else {
            EventBus.getDefault().post(new Events.StatusSendResultEvent(draft.getSendingId(), null, e));
        }
        if (!msg.isEmpty()) UIManager.showSystemToast(msg);
        DraftUploadManager.getInstance().uploadFinish(draft);
    }
}
