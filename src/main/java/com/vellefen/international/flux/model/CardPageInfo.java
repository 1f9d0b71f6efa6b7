/*
 * Holds a topic page's head as public fields with getter and setter pairs. Each setter replaces
 * the field's reference without copying, and nothing in the class checks that fields agree with
 * each other, so a reader picks what to draw from whichever fields are filled.
 */
package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import java.util.List;
import java.util.Map;

/** The page info of a topic page: names, pictures, the kind of topic (super, talk, picture), follow state and the buttons and cards of its head. */
public class CardPageInfo extends BaseType {
    public String oid;
    public String page_title;
    public String page_type_name;
    public String page_attr;
    public String portrait;
    public String portrait_hd;
    public String background_client;
    /** The head's info lines: each {title, icon} (the first: the topic's line with its level icon, the second: followers). */
    public List<Map<String, String>> desc_more_new;
    /**
     * A plain int with no named values in this class; it stays 0 until set.
     */
    public int follow_relation;
    /**
     * These three flags are independent, and nothing here stops more than one from being true.
     * Their accessors are named isSuper/setSuper and so on, so bean-style lookup sees properties
     * named super, talk and pic rather than isSuper.
     */
    public boolean isSuper;
    public boolean isTalk;
    public boolean isPic;
    /**
     * Untyped values: whoever reads a key has to check and cast its value.
     */
    public Map<String,Object> bottom_card;
    /**
     * Null when the page has no such button.
     */
    public RightButton right_button;
    /**
     * Same name as CardListInfo's head cards but a different element type (CardListHead, holding
     * channel_list), so the two can't be swapped.
     */
    public List<CardListHead> cardlist_head_cards;
    /**
     * A long id, 0 until set.
     */
    public long since_id;

    public String getOid() { return oid; }
    public void setOid(String v) { this.oid = v; }
    public String getPage_title() { return page_title; }
    public void setPage_title(String v) { this.page_title = v; }
    public String getPage_type_name() { return page_type_name; }
    public void setPage_type_name(String v) { this.page_type_name = v; }
    public String getPage_attr() { return page_attr; }
    public void setPage_attr(String v) { this.page_attr = v; }
    public String getPortrait() { return portrait; }
    public void setPortrait(String v) { this.portrait = v; }
    public String getPortrait_hd() { return portrait_hd; }
    public void setPortrait_hd(String v) { this.portrait_hd = v; }
    public String getBackground_client() { return background_client; }
    public void setBackground_client(String v) { this.background_client = v; }
    public List<Map<String, String>> getDesc_more_new() { return desc_more_new; }
    public void setDesc_more_new(List<Map<String, String>> v) { this.desc_more_new = v; }
    public int getFollow_relation() { return follow_relation; }
    public void setFollow_relation(int v) { this.follow_relation = v; }
    public boolean isSuper() { return isSuper; }
    public void setSuper(boolean v) { this.isSuper = v; }
    public boolean isTalk() { return isTalk; }
    public void setTalk(boolean v) { this.isTalk = v; }
    public boolean isPic() { return isPic; }
    public void setPic(boolean v) { this.isPic = v; }
    public Map<String,Object> getBottom_card() { return bottom_card; }
    public void setBottom_card(Map<String,Object> v) { this.bottom_card = v; }
    public RightButton getRight_button() { return right_button; }
    public void setRight_button(RightButton v) { this.right_button = v; }
    public List<CardListHead> getCardlist_head_cards() { return cardlist_head_cards; }
    public void setCardlist_head_cards(List<CardListHead> v) { this.cardlist_head_cards = v; }
    public long getSince_id() { return since_id; }
    public void setSince_id(long v) { this.since_id = v; }

    /** The button at the head's end (a super topic's sign-in: name "签到", or the streak "连续签到N天"). */
    public static class RightButton extends BaseType {
        public String name;
        public String type;
        public String scheme;

        public String getName() { return name; }
        public String getType() { return type; }
        public String getScheme() { return scheme; }
    }
}
