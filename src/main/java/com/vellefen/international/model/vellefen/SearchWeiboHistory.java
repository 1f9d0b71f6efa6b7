package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;

/** One past search: the keywords and when they were searched. */
public class SearchWeiboHistory extends BaseType {
    /** The row's id; negative for the action rows (-1 clear all, -2 show all). */
    public int id;
    public String keywords;
    public long time;

    public int getId() { return id; }
    public void setId(int v) { this.id = v; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String v) { this.keywords = v; }
    public long getTime() { return time; }
    public void setTime(long v) { this.time = v; }
}
