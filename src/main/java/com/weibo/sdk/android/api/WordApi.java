package com.weibo.sdk.android.api;

/** The word-card service on the weibointl host (see VellefenRetrofitAPI.getWordApi()). */
public interface WordApi {
}
