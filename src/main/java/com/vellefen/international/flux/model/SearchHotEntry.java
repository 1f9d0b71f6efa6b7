package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;

/** One entry of the hot search list: its words, rank (pic_id), heat (number), kind (type, e.g. "topic"), its badge (icon) and picture. */
public class SearchHotEntry extends BaseType {
    public String title;
    public String pic;
    public int pic_id;
    public long number;
    public String type;
    public String icon;
    public String scheme;

    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    public String getPic() { return pic; }
    public void setPic(String v) { this.pic = v; }
    public int getPic_id() { return pic_id; }
    public void setPic_id(int v) { this.pic_id = v; }
    public long getNumber() { return number; }
    public void setNumber(long v) { this.number = v; }
    public String getType() { return type; }
    public void setType(String v) { this.type = v; }
    public String getIcon() { return icon; }
    public void setIcon(String v) { this.icon = v; }
    public String getScheme() { return scheme; }
    public void setScheme(String v) { this.scheme = v; }
}
