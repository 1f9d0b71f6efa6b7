package com.vellefen.international.model.tags;

import com.vellefen.international.model.sina.Comment;

/** What a view of a comment row holds on to (as its tag): the comment and its position in the list. */
public class CommentViewTag {
    public Comment comment;
    public int position;

    public Comment getComment() { return comment; }
    public void setComment(Comment v) { this.comment = v; }
    public int getPosition() { return position; }
    public void setPosition(int v) { this.position = v; }

    public CommentViewTag(Comment comment, int position) {
        this.comment = comment;
        this.position = position;
    }
}
