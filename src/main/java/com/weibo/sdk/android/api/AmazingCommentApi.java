package com.weibo.sdk.android.api;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

/** The amazing-comment service on the weibointl host (see VellefenRetrofitAPI.getGodCommentApi()). */
public interface AmazingCommentApi {
    /** Picks a comment as an amazing one ("comment_id", "status_id"): {"result": true}. */
    @FormUrlEncoded
    @POST("/portal.php?ct=comment&a=pick")
    Response pick(@FieldMap Map<String, Object> params);

    /**
     * The posts with amazing comments, paged ("type": amazing_comments most voted, _newer newest,
     * _mine the viewer's votes; "page", "count"): data = {statuses (each carrying its comments as
     * multi-entry type 103), amazing: the tabs [{type, name}], amazing_tips: {tips, icon}}.
     */
    @GET("/portal.php?ct=comment&a=amazing_list")
    Response list(@QueryMap Map<String, Object> params);
}
