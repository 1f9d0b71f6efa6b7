/*
 * Holds one album picture in several sizes as public fields with getter and setter pairs. The
 * setters replace values as they are, and which url a view loads is left to the code that shows
 * it.
 */
package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import com.vellefen.international.model.sina.Status;

/** A picture of a user's or topic's album: its sizes, the post it belongs to and the album's total. */
public class PicsEntry extends BaseType {
    public String pic_id;
    /**
     * Four url fields kept side by side; any of them may be null, so a reader that wants one size
     * has to fall back when it is missing.
     */
    public String pic_small;
    public String pic_middle;
    public String pic_big;
    public String pic;
    public String desc1;
    public String desc2;
    public String scheme;
    /**
     * The album's total, repeated on each picture rather than kept once, so any entry of a page
     * can give it; it is 0 until set.
     */
    public int total;
    /**
     * Null when the picture carries no post.
     */
    public Status mblog;

    public String getPic_id() { return pic_id; }
    public void setPic_id(String v) { this.pic_id = v; }
    public String getPic_small() { return pic_small; }
    public void setPic_small(String v) { this.pic_small = v; }
    public String getPic_middle() { return pic_middle; }
    public void setPic_middle(String v) { this.pic_middle = v; }
    public String getPic_big() { return pic_big; }
    public void setPic_big(String v) { this.pic_big = v; }
    public String getPic() { return pic; }
    public void setPic(String v) { this.pic = v; }
    public String getDesc1() { return desc1; }
    public void setDesc1(String v) { this.desc1 = v; }
    public String getDesc2() { return desc2; }
    public void setDesc2(String v) { this.desc2 = v; }
    public String getScheme() { return scheme; }
    public void setScheme(String v) { this.scheme = v; }
    public int getTotal() { return total; }
    public void setTotal(int v) { this.total = v; }
    public Status getMblog() { return mblog; }
    public void setMblog(Status v) { this.mblog = v; }
}
