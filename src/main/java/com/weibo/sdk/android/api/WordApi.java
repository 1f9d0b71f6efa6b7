package com.weibo.sdk.android.api;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

/** The word-card service on the weibointl host (see VellefenRetrofitAPI.getWordApi()). */
public interface WordApi {
    /** Records an action on a word card ("word_id", "action": share, repost ...). */
    @FormUrlEncoded
    @POST("/portal.php?ct=word&a=action")
    Response action(@FieldMap Map<String, Object> params);

    /** Proposes the text of a word card ("content"): {"result": true}. */
    @FormUrlEncoded
    @POST("/portal.php?ct=word&a=edit")
    Response edit(@FieldMap Map<String, Object> params);

    /** The word cards whose title or text holds "q", best first: {retcode, data:[WordEntry]}. */
    @GET("/portal.php?ct=word&a=search")
    Response search(@QueryMap Map<String, Object> params);
}
