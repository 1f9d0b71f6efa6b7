package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** A group (or page) a post is shared into: its name and the page object id the post names. */
public class Group extends BaseType {
    public String id;
    public String name;
    public String page_objectid;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPage_objectid() { return page_objectid; }
    public void setPage_objectid(String page_objectid) { this.page_objectid = page_objectid; }
}
