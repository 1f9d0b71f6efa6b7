package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import java.util.List;

/** A card list page: its cards, the head info of a search (cardlistInfo) or of a topic page (pageInfo). */
public class CardListResult extends BaseType {
    public List<Cards> cards;
    public CardListInfo cardlistInfo;
    public CardPageInfo pageInfo;

    public List<Cards> getCards() { return cards; }
    public void setCards(List<Cards> v) { this.cards = v; }
    public CardListInfo getCardlistInfo() { return cardlistInfo; }
    public void setCardlistInfo(CardListInfo v) { this.cardlistInfo = v; }
    public CardPageInfo getPageInfo() { return pageInfo; }
    public void setPageInfo(CardPageInfo v) { this.pageInfo = v; }
}
