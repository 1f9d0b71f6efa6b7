package com.vellefen.international.model;

/** Who may comment a post: comments at all, picture comments, and the privilege level shown. */
public class CommentAllow extends BaseType {
    public boolean allowComment;
    public boolean picCmtIn;
    public int commentPrivilege;

    public boolean isAllowComment() { return allowComment; }
    public void setAllowComment(boolean v) { this.allowComment = v; }
    public boolean isPicCmtIn() { return picCmtIn; }
    public void setPicCmtIn(boolean v) { this.picCmtIn = v; }
    public int getCommentPrivilege() { return commentPrivilege; }
    public void setCommentPrivilege(int v) { this.commentPrivilege = v; }
}
