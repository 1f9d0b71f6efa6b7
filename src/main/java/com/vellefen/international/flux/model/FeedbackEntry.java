package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;

/** A feedback message, with the picture it carries. */
public class FeedbackEntry extends BaseType {
    public String id;
    public String content;
    public String picUrl;
    public String created_at;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }
    public String getContent() { return content; }
    public void setContent(String v) { this.content = v; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String v) { this.picUrl = v; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String v) { this.created_at = v; }
}
