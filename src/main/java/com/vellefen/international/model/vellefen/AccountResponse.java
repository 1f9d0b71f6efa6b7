/*
 * Receives the answer of a sign-in call as public fields with plain accessors. Nothing is
 * validated, so an accepted and a refused answer share this one shape. Callers tell them apart by
 * errno and errmsg and by whether the session fields (gsid, cookie, oauth) are set.
 */
package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;
import com.vellefen.international.model.sina.User;
import java.util.Map;

/** The answer of the sign-in calls: the user and the session (gsid, cookie, oauth), or errno/errmsg when refused. */
public class AccountResponse extends BaseType {
    public long uid;
    public String screen_name;
    public String gsid;
    public User user;
    public AccountCookie cookie;
    public OAuth oauth;
    /**
     * A primitive, so it reads 0 when the answer carries no code.
     */
    public int errno;
    public String errmsg;
    public String errurl;
    /**
     * Keeps any extra object as an untyped map, so callers must cast each value they read.
     */
    public Map<String,Object> annotations;

    public long getUid() { return uid; }
    public void setUid(long v) { this.uid = v; }
    public String getScreen_name() { return screen_name; }
    public void setScreen_name(String v) { this.screen_name = v; }
    public String getGsid() { return gsid; }
    public void setGsid(String v) { this.gsid = v; }
    public User getUser() { return user; }
    public void setUser(User v) { this.user = v; }
    public AccountCookie getCookie() { return cookie; }
    public void setCookie(AccountCookie v) { this.cookie = v; }
    public OAuth getOauth() { return oauth; }
    public void setOauth(OAuth v) { this.oauth = v; }
    public int getErrno() { return errno; }
    public void setErrno(int v) { this.errno = v; }
    public String getErrmsg() { return errmsg; }
    public void setErrmsg(String v) { this.errmsg = v; }
    public String getErrurl() { return errurl; }
    public void setErrurl(String v) { this.errurl = v; }
    public Map<String,Object> getAnnotations() { return annotations; }
    public void setAnnotations(Map<String,Object> v) { this.annotations = v; }

    /** "oauth": the token the sign-in issued, with its issue time and lifetime. */
    public static class OAuth extends BaseType {
        public String access_token;
        /**
         * Both numbers are kept exactly as given. Nothing here adds them together or converts
         * their units.
         */
        public long expires;
        public long issued_at;

        public String getAccess_token() { return access_token; }
        public long getExpires() { return expires; }
        public long getIssued_at() { return issued_at; }
    }
}
