/*
 * Holds the fields of one linked card: ids, url, title, description, picture, three content lines,
 * type fields and timestamps. It also holds a MediaInfo for playable media, a PicInfo for picture
 * sizes, sub cards and a BirthCardInfo. Every field has a plain getter and setter, and the class
 * makes no choice between them, so the reader decides from type or object_type which parts to use.
 */
package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;
import com.vellefen.international.model.BirthCardInfo;
import java.util.List;
import java.util.Map;

/** The card a status links to (video, article, topic, vote, web page, audio ...), from "page_info". */
public class PageInfo extends BaseType {
    /**
     * The ids are Strings, so values with letters or too large for a number pass through
     * unchanged.
     */
    public String page_id;
    public String page_url;
    public String page_title;
    public String page_desc;
    public String page_pic;
    public String object_id;
    public String object_type;
    /**
     * content1 to content3 are separate fields; none falls back to another when empty.
     */
    public String content1;
    public String content2;
    public String content3;
    public String tips;
    public String type_icon;
    public String source_type;
    /**
     * Both times are raw strings and are not parsed into dates here.
     */
    public String created_time;
    public String updated_time;
    /**
     * Both are ints, so they read 0 when the answer leaves them out.
     */
    public int act_status;
    public int type;
    public MediaInfo media_info;
    public PicInfo pic_info;
    /**
     * No constructor fills cards, so it stays null rather than empty unless it is set.
     */
    public List<SubPageInfo> cards;
    public BirthCardInfo birthCardInfo;

    public String getPage_id() { return page_id; }
    public void setPage_id(String v) { this.page_id = v; }
    public String getPage_url() { return page_url; }
    public void setPage_url(String v) { this.page_url = v; }
    public String getPage_title() { return page_title; }
    public void setPage_title(String v) { this.page_title = v; }
    public String getPage_desc() { return page_desc; }
    public void setPage_desc(String v) { this.page_desc = v; }
    public String getPage_pic() { return page_pic; }
    public void setPage_pic(String v) { this.page_pic = v; }
    public String getObject_id() { return object_id; }
    public void setObject_id(String v) { this.object_id = v; }
    public String getObject_type() { return object_type; }
    public void setObject_type(String v) { this.object_type = v; }
    public String getContent1() { return content1; }
    public void setContent1(String v) { this.content1 = v; }
    public String getContent2() { return content2; }
    public void setContent2(String v) { this.content2 = v; }
    public String getContent3() { return content3; }
    public void setContent3(String v) { this.content3 = v; }
    public String getTips() { return tips; }
    public void setTips(String v) { this.tips = v; }
    public String getType_icon() { return type_icon; }
    public void setType_icon(String v) { this.type_icon = v; }
    public String getSource_type() { return source_type; }
    public void setSource_type(String v) { this.source_type = v; }
    public String getCreated_time() { return created_time; }
    public void setCreated_time(String v) { this.created_time = v; }
    public String getUpdated_time() { return updated_time; }
    public void setUpdated_time(String v) { this.updated_time = v; }
    public int getAct_status() { return act_status; }
    public void setAct_status(int v) { this.act_status = v; }
    public int getType() { return type; }
    public void setType(int v) { this.type = v; }
    public MediaInfo getMedia_info() { return media_info; }
    public void setMedia_info(MediaInfo v) { this.media_info = v; }
    public PicInfo getPic_info() { return pic_info; }
    public void setPic_info(PicInfo v) { this.pic_info = v; }
    public List<SubPageInfo> getCards() { return cards; }
    public void setCards(List<SubPageInfo> v) { this.cards = v; }
    public BirthCardInfo getBirthCardInfo() { return birthCardInfo; }
    public void setBirthCardInfo(BirthCardInfo v) { this.birthCardInfo = v; }

    /** The picture sizes of a page card: "pic_info": {"pic_big": {...}, "pic_middle": ..., "pic_small": ...}. */
    public static class PicInfo extends BaseType {
        /**
         * Any of the three sizes may be null, and PicInfo offers no fallback between them, so the
         * caller must choose one and check it.
         */
        public PicType pic_big;
        public PicType pic_middle;
        public PicType pic_small;

        public PicType getPic_big() { return pic_big; }
        public PicType getPic_middle() { return pic_middle; }
        public PicType getPic_small() { return pic_small; }
    }
}
