/*
 * Holds one card of any kind. card_type tells which of the many fields are filled, and the rest
 * stay at their defaults (null, 0). A card can hold other cards through card_group, group,
 * left_element and right_element, so readers walk nested cards, and nothing in the class bounds
 * that depth. The setters replace references without copying.
 */
package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import com.vellefen.international.model.CardVideoItem;
import com.vellefen.international.model.UserElement;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import java.util.List;

/** One card of a card list (search results, topic pages, profile tabs ...): its type and the content its type shows (a post, users, pictures, video items, sub cards, a link). */
public class Cards extends BaseType {
    /**
     * Nothing in this class ties a card_type value to the fields it fills; that mapping lives in
     * the code that reads the card.
     */
    public int card_type;
    public String card_type_name;
    public String itemid;
    public String scheme;
    public String desc;
    public String desc1;
    public String desc2;
    public String title;
    public String title_sub;
    public String pic;
    /**
     * Kept as a String like itemid and scheme, so an empty or null value is the caller's to check.
     */
    public String schemeContainerId;
    /**
     * These two ints default to 0 when never set, so zero and an absent value read the same.
     */
    public int searchDescMore;
    public int searchAboutCol;
    /**
     * Null unless the card carries a post.
     */
    public Status mblog;
    public User user;
    /**
     * Separate from user: a card may fill the single user, the list, or neither, so readers check
     * both.
     */
    public List<User> users;
    public List<UserElement> userElement;
    public List<PicsEntry> pics;
    /**
     * Both are nested card lists of the same type; each holds full Cards, so a group can hold more
     * groups.
     */
    public List<Cards> card_group;
    public List<Cards> group;
    public List<CardVideoItem> videoItems;
    /**
     * These two also point to full Cards, so they can carry any content a card can, including
     * nested groups.
     */
    public Cards left_element;
    public Cards right_element;
    public List<Button> buttons;
    /** A card list head's kind (1: a super topic's title card) and its data (for kind 1 a map with title, midtext). */
    public int head_type;
    /**
     * Typed Object, so a reader checks head_type and the value's type before casting; for other
     * kinds its shape isn't fixed here.
     */
    public Object headData;

    public int getCard_type() { return card_type; }
    public void setCard_type(int v) { this.card_type = v; }
    public String getCard_type_name() { return card_type_name; }
    public void setCard_type_name(String v) { this.card_type_name = v; }
    public String getItemid() { return itemid; }
    public void setItemid(String v) { this.itemid = v; }
    public String getScheme() { return scheme; }
    public void setScheme(String v) { this.scheme = v; }
    public String getDesc() { return desc; }
    public void setDesc(String v) { this.desc = v; }
    public String getDesc1() { return desc1; }
    public void setDesc1(String v) { this.desc1 = v; }
    public String getDesc2() { return desc2; }
    public void setDesc2(String v) { this.desc2 = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    public String getTitle_sub() { return title_sub; }
    public void setTitle_sub(String v) { this.title_sub = v; }
    public String getPic() { return pic; }
    public void setPic(String v) { this.pic = v; }
    public String getSchemeContainerId() { return schemeContainerId; }
    public void setSchemeContainerId(String v) { this.schemeContainerId = v; }
    public int getSearchDescMore() { return searchDescMore; }
    public void setSearchDescMore(int v) { this.searchDescMore = v; }
    public int getSearchAboutCol() { return searchAboutCol; }
    public void setSearchAboutCol(int v) { this.searchAboutCol = v; }
    public Status getMblog() { return mblog; }
    public void setMblog(Status v) { this.mblog = v; }
    public User getUser() { return user; }
    public void setUser(User v) { this.user = v; }
    public List<User> getUsers() { return users; }
    public void setUsers(List<User> v) { this.users = v; }
    public List<UserElement> getUserElement() { return userElement; }
    public void setUserElement(List<UserElement> v) { this.userElement = v; }
    public List<PicsEntry> getPics() { return pics; }
    public void setPics(List<PicsEntry> v) { this.pics = v; }
    public List<Cards> getCard_group() { return card_group; }
    public void setCard_group(List<Cards> v) { this.card_group = v; }
    public List<Cards> getGroup() { return group; }
    public void setGroup(List<Cards> v) { this.group = v; }
    public List<CardVideoItem> getVideoItems() { return videoItems; }
    public void setVideoItems(List<CardVideoItem> v) { this.videoItems = v; }
    public Cards getLeft_element() { return left_element; }
    public void setLeft_element(Cards v) { this.left_element = v; }
    public Cards getRight_element() { return right_element; }
    public void setRight_element(Cards v) { this.right_element = v; }
    public List<Button> getButtons() { return buttons; }
    public void setButtons(List<Button> v) { this.buttons = v; }

    /** A button of a card (e.g. a super topic's sign-in: name "签到" / "已签"). */
    public static class Button extends BaseType {
        public String type;
        public String name;
        public String scheme;
        /**
         * Typed Object, so its shape is whatever was filled in; a reader checks its type before
         * use.
         */
        public Object params;

        public String getName() { return name; }
        public String getScheme() { return scheme; }
    }
}
