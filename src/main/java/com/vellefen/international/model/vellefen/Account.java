/*
 * Holds a stored account's identity and session as public fields with plain accessors. The only
 * logic derives the token from the credential and the uid as text. Draft.setAccount copies the
 * numeric uid into the draft's accountId. DraftBitmap.uploadImage turns it into a string to look
 * up the picture ids this account has already uploaded.
 */
package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;
import com.vellefen.international.model.sina.User;

/** A signed-in account as stored on the device: who it is, its session (gsid, s value, cookie, token) and how it signed in. */
public class Account extends BaseType {
    /**
     * A primitive, so it reads 0 when never set. getUidStr and the lookups keyed by it then use
     * "0" rather than failing.
     */
    public long uid;
    public String name;
    public String gsid;
    public String sValue;
    public String loginId;
    public String loginPwd;
    public String loginSValue;
    public AccountCookie cookie;
    public AccountCredential credential;
    public User user;

    public long getUid() { return uid; }
    public void setUid(long v) { this.uid = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getGsid() { return gsid; }
    public void setGsid(String v) { this.gsid = v; }
    public String getSValue() { return sValue; }
    public void setSValue(String v) { this.sValue = v; }
    public String getLoginId() { return loginId; }
    public void setLoginId(String v) { this.loginId = v; }
    public String getLoginPwd() { return loginPwd; }
    public void setLoginPwd(String v) { this.loginPwd = v; }
    public String getLoginSValue() { return loginSValue; }
    public void setLoginSValue(String v) { this.loginSValue = v; }
    public AccountCookie getCookie() { return cookie; }
    public void setCookie(AccountCookie v) { this.cookie = v; }
    public AccountCredential getCredential() { return credential; }
    public void setCredential(AccountCredential v) { this.credential = v; }
    public User getUser() { return user; }
    public void setUser(User v) { this.user = v; }

    public Account() {
    }

    /** The OAuth token, or null when the sign-in gave none. */
    public String getAccessToken() {
        // The token is held only in the credential. With no credential this returns null instead
        // of throwing, so callers must check for null before using it.
        return credential == null ? null : credential.accessToken;
    }

    /**
     * Always gives a decimal string, never null or empty. For example, uid 0 gives "0".
     */
    public String getUidStr() {
        return String.valueOf(uid);
    }
}
