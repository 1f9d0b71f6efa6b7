package com.weibo.sdk.android.api;

/** The amazing-comment service on the weibointl host (see VellefenRetrofitAPI.getGodCommentApi()). */
public interface AmazingCommentApi {
}
