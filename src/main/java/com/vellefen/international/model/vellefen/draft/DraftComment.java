package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;

/**
 * A comment on a post, or a reply to a comment (comment set), maybe also reposting the post
 * (commentAndRepost). taskType tells the screen that started it. Kind "comment".
 */
public class DraftComment extends Draft {
    private static final long serialVersionUID = 1L;

    protected Status status;
    /** The id of the post commented on, when it is set apart from the post (else the post's id). */
    protected long statusId;
    protected Comment comment;
    protected boolean commentAndRepost;
    protected int taskType;
    protected DraftBitmap draftBitmap;

    public DraftComment() {
        draftType = "comment";
    }

    @Override
    public IDraftDeliver getDraftDeliver() {
        return new DraftDeliverCommentImpl(this);
    }

    @Override
    protected UploadListener createCallback() {
        return new DraftCallback(this);
    }

    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public long getStatusId() { return statusId != 0 || status == null ? statusId : status.getId(); }
    public void setStatusId(long statusId) { this.statusId = statusId; }
    public Comment getComment() { return comment; }
    public void setComment(Comment comment) { this.comment = comment; }
    public boolean isCommentAndRepost() { return commentAndRepost; }
    public void setCommentAndRepost(boolean commentAndRepost) { this.commentAndRepost = commentAndRepost; }
    public int getTaskType() { return taskType; }
    public void setTaskType(int taskType) { this.taskType = taskType; }
    public DraftBitmap getDraftBitmap() { return draftBitmap; }
    public void setDraftBitmap(DraftBitmap draftBitmap) { this.draftBitmap = draftBitmap; }
}
