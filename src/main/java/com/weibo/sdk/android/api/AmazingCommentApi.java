package com.weibo.sdk.android.api;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.GET;

/** The amazing-comment service on the weibointl host (see VellefenRetrofitAPI.getGodCommentApi()). */
public interface AmazingCommentApi {
    /** Picks a comment as an amazing one ("comment_id", "status_id"): {"result": true}. */
    @FormUrlEncoded
    @POST("/portal.php?ct=comment&a=pick")
    Response pick(@FieldMap Map<String, Object> params);

    /**
     * Amazing comments of one kind ("type": amazing_comments the most picked, amazing_comments_newer
     * the newest, amazing_comments_mine the viewer's picks; page, count): {comments:[Comment with its status]}.
     */
    @GET("/portal.php?ct=comment&a=list")
    Response list(@QueryMap Map<String, Object> params);
}
