/*
 * Holds the head of a search result list; the setters replace the whole field, including the list
 * reference, without copying.
 */
package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import java.util.List;

/** The head of a search result list: its title, description, portrait and head cards. */
public class CardListInfo extends BaseType {
    public String cardlist_title;
    public String desc;
    public String portrait;
    /**
     * Typed as Cards, while CardPageInfo has a field of the same name typed as CardListHead; it
     * stays null until set, so readers check it first.
     */
    public List<Cards> cardlist_head_cards;
    /**
     * A long id, 0 until set, so an unset id can't be told from a zero id.
     */
    public long since_id;
    /**
     * An int count that defaults to 0 when never filled.
     */
    public int total;

    public String getCardlist_title() { return cardlist_title; }
    public void setCardlist_title(String v) { this.cardlist_title = v; }
    public String getDesc() { return desc; }
    public void setDesc(String v) { this.desc = v; }
    public String getPortrait() { return portrait; }
    public void setPortrait(String v) { this.portrait = v; }
    public List<Cards> getCardlist_head_cards() { return cardlist_head_cards; }
    public void setCardlist_head_cards(List<Cards> v) { this.cardlist_head_cards = v; }
    public long getSince_id() { return since_id; }
    public void setSince_id(long v) { this.since_id = v; }
    public int getTotal() { return total; }
    public void setTotal(int v) { this.total = v; }
}
