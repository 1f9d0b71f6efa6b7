package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;
import java.util.Map;

/** The cookies a sign-in hands out, by domain (e.g. ".weibo.cn"); each value holds the cookie lines for that domain, one a line. */
public class AccountCookie extends BaseType {
    public Map<String,String> cookie;
    public long expires;

    public Map<String,String> getCookie() { return cookie; }
    public void setCookie(Map<String,String> v) { this.cookie = v; }
    public long getExpires() { return expires; }
    public void setExpires(long v) { this.expires = v; }
}
