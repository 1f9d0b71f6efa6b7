package com.vellefen.international.network;

/** The posting API of a signed-in user, bound to the OAuth token of the account it posts for. */
public class WeiboPostApi {
    private final String accessToken;

    public WeiboPostApi(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
