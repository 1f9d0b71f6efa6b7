/*
 * Carries one link's details as public fields, each with a getter and setter that pass the value
 * through unchanged. Nothing is derived or checked, so anything the answer leaves out stays null,
 * false or 0.
 */
package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** A short link found in a status text, with what it points to. */
public class UrlStruct extends BaseType {
    /**
     * The url fields are independent of each other: no getter falls back from one to another, so
     * callers choose which one to show and must handle each being null.
     */
    public String short_url;
    public String ori_url;
    public String long_url;
    public String url_title;
    public String url_type_pic;
    public String page_id;
    public String object_type;
    /**
     * result defaults to false and url_type to 0 when unset, so an absent value cannot be told
     * apart from a real false or zero.
     */
    public boolean result;
    public int url_type;

    public String getShort_url() { return short_url; }
    public void setShort_url(String v) { this.short_url = v; }
    public String getOri_url() { return ori_url; }
    public void setOri_url(String v) { this.ori_url = v; }
    public String getLong_url() { return long_url; }
    public void setLong_url(String v) { this.long_url = v; }
    public String getUrl_title() { return url_title; }
    public void setUrl_title(String v) { this.url_title = v; }
    public String getUrl_type_pic() { return url_type_pic; }
    public void setUrl_type_pic(String v) { this.url_type_pic = v; }
    public String getPage_id() { return page_id; }
    public void setPage_id(String v) { this.page_id = v; }
    public String getObject_type() { return object_type; }
    public void setObject_type(String v) { this.object_type = v; }
    public boolean isResult() { return result; }
    public void setResult(boolean v) { this.result = v; }
    public int getUrl_type() { return url_type; }
    public void setUrl_type(int v) { this.url_type = v; }
}
