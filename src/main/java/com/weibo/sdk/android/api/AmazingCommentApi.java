package com.weibo.sdk.android.api;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/** The amazing-comment service on the weibointl host (see VellefenRetrofitAPI.getGodCommentApi()). */
public interface AmazingCommentApi {
    /** Picks a comment as an amazing one ("comment_id", "status_id"): {"result": true}. */
    @FormUrlEncoded
    @POST("/portal.php?ct=comment&a=pick")
    Response pick(@FieldMap Map<String, Object> params);
}
