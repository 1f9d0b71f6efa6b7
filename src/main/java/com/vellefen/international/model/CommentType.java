package com.vellefen.international.model;

/** The actions of a comment's menu. */
public enum CommentType {
    COPY, COMMENT, REPOST, TRANSLATE, DELETE, REPORT
}
