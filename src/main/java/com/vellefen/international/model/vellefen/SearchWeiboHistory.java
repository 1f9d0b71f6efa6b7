package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;

/** One past search: the keywords and when they were searched. */
public class SearchWeiboHistory extends BaseType {
    public String keywords;
    public long time;

    public String getKeywords() { return keywords; }
    public void setKeywords(String v) { this.keywords = v; }
    public long getTime() { return time; }
    public void setTime(long v) { this.time = v; }
}
