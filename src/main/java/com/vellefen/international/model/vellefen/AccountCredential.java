package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;

/** The OAuth token of a signed-in account; expiryDate is issued_at + expires as the sign-in answer gives them. */
public class AccountCredential extends BaseType {
    public String uid;
    public String accessToken;
    public long expiryDate;
    public boolean expired;

    public String getUid() { return uid; }
    public void setUid(String v) { this.uid = v; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String v) { this.accessToken = v; }
    public long getExpiryDate() { return expiryDate; }
    public void setExpiryDate(long v) { this.expiryDate = v; }
    public boolean isExpired() { return expired; }
    public void setExpired(boolean v) { this.expired = v; }

    public AccountCredential() {
    }

    public AccountCredential(String uid) {
        this.uid = uid;
    }
}
