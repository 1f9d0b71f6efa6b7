package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;

/** One square of the discover page: its kind and the card list it opens. */
public class DiscoverySquare extends BaseType {
    public String type;
    public String category_name;
    public String category_url;
    public String url;
    public String pic;

    public DiscoverySquare() {
    }

    /** A square the app opens by itself, e.g. the hot page: name, card-list code, type and url. */
    public DiscoverySquare(String category_name, String category_url, String type, String url) {
        this.category_name = category_name;
        this.category_url = category_url;
        this.type = type;
        this.url = url;
    }

    public String getType() { return type; }
    public void setType(String v) { this.type = v; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String v) { this.category_name = v; }
    public String getCategory_url() { return category_url; }
    public void setCategory_url(String v) { this.category_url = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { this.url = v; }
    public String getPic() { return pic; }
    public void setPic(String v) { this.pic = v; }
}
