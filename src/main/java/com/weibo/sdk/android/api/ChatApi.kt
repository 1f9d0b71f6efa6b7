/*
 * Declares the chat endpoints as a Retrofit 1 interface used through the proxy that Chat builds.
 * Every method blocks and returns the raw Response, so Chat wraps each one in fromCallable. Reads
 * use GET with a query map. Changes use POST with a form-encoded field map. Every method takes a
 * Referer header value as its second argument, and Chat always passes the same chat page address.
 */
package com.weibo.sdk.android.api

import retrofit.client.Response
import retrofit.http.FieldMap
import retrofit.http.FormUrlEncoded
import retrofit.http.GET
import retrofit.http.Header
import retrofit.http.POST
import retrofit.http.QueryMap

/**
 * Chat.call receives these methods as function references, so a new method must keep the (Map,
 * String) -> Response shape to be usable there.
 */
interface ChatApi {

    /**
     * Every value in the map is sent as a query parameter using its toString form.
     */
    @GET("/webim/2/direct_messages/contacts.json")
    fun ChatList(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @GET("/webim/2/notice_center/outer/push_settings.json")
    fun PushSetting(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @GET("/webim/2/direct_messages/conversation.json")
    fun ChatConversation(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @GET("/webim/2/direct_messages/public/conversation.json")
    fun ChatPublicConversation(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    /**
     * Takes since_mid and max_mid as cursors, unlike the since_id and max_id used by the
     * direct-message conversation endpoints.
     */
    @GET("/webim/groupchat/query_messages.json")
    fun GroupQueryMessage(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    /**
     * Shared by Chat.groupQuery, which uses a fixed id, and Chat.groupInfo, which takes the id and
     * member count as arguments.
     */
    @GET("/webim/groupchat/query_group.json")
    fun GroupQueryInfo(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    /**
     * FormUrlEncoded is required for FieldMap: the map becomes the POST body instead of the query
     * string.
     */
    @FormUrlEncoded
    @POST("/webim/groupchat/send_message.json")
    fun GroupSendMessage(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/2/direct_messages/new.json")
    fun ChatSend(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/delete_message.json")
    fun GroupDelMessage(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/2/direct_messages/destroy.json")
    fun ChatDel(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/recall.json")
    fun GroupRecall(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/clear_unread.json")
    fun GroupRecallClearUnread(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/2/direct_messages/recall.json")
    fun ChatRecall(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @GET("/webim/groupchat/query.json")
    fun GroupBulletin(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    /**
     * Chat.groupMembers pages through members with the cursor offset and count.
     */
    @GET("/webim/groupchat/query_member.json")
    fun GroupQueryMember(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @GET("/webim/groupchat/list.json")
    fun GroupList(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    /**
     * Expects the member uids as one comma-joined string, the form that Chat builds.
     */
    @FormUrlEncoded
    @POST("/webim/groupchat/create.json")
    fun GroupCreate(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/update.json")
    fun GroupUpdate(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/update_bulletin.json")
    fun GroupUpdateBulletin(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/add_member.json")
    fun GroupAddMember(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/remove_member.json")
    fun GroupRemoveMember(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/join.json")
    fun GroupJoin(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/quit.json")
    fun GroupQuit(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/groupchat/set_push.json")
    fun GroupSetPush(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    /**
     * Receives top as 1 or 0, converted from a Boolean in Chat.setTop.
     */
    @FormUrlEncoded
    @POST("/webim/2/direct_messages/set_top.json")
    fun ChatSetTop(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @GET("/webim/2/direct_messages/friends.json")
    fun ChatFriends(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @GET("/webim/2/direct_messages/search_users.json")
    fun ChatSearchUsers(@QueryMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/2/direct_messages/block.json")
    fun ChatBlock(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response

    @FormUrlEncoded
    @POST("/webim/2/direct_messages/unblock.json")
    fun ChatUnblock(@FieldMap parameters: Map<String, Any>, @Header("Referer") refer: String): Response
}
