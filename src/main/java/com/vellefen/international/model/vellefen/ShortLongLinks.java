package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;

/** A short link of a post and the address it stands for. */
public class ShortLongLinks extends BaseType {
    public String shortUrl;
    public String longUrl;

    public ShortLongLinks(String shortUrl, String longUrl) {
        this.shortUrl = shortUrl;
        this.longUrl = longUrl;
    }
}
