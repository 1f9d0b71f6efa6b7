package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import com.vellefen.international.model.sina.User;
import java.util.List;

/** The suggestions while typing a search: recommend cards, each a keyword or a user. */
public class SinaSearchRecommend extends BaseType {
    public List<RecommendCard> cards;

    public List<RecommendCard> getCards() { return cards; }
    public void setCards(List<RecommendCard> v) { this.cards = v; }

    /** One suggestion as the server wraps it: {"card": {...}}. */
    public static class RecommendCard extends BaseType {
        public RecommendData card;

        public RecommendData getCard() { return card; }
    }

    /** A suggested keyword, or a suggested user (isUser). */
    public static class RecommendData extends BaseType {
        public String key;
        public boolean isUser;
        public User user;
        public String scheme;

        public String getKey() { return key; }
        public boolean isUser() { return isUser; }
        public User getUser() { return user; }
    }
}
