package com.weibo.sdk.android.api;

import com.jakewharton.retrofit.Ok3Client;
import com.vellefen.international.model.vellefen.draft.UploadListener;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.MyOkHttp;

import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PartMap;
import retrofit.http.POST;
import retrofit.http.QueryMap;

/**
 * The API: sign-in, timelines, posts, favourites, unread counts, users. Paths are named
 * after the calls. Synchronous calls return the raw answer for the Rx transformers of the api
 * package; asynchronous ones end in a callback.
 */
public class SinaRetrofitAPI {
    static final String SINA_BASE_URL = "https://api.weibo.cn";

    private static final WeiboSinaService weiboSinaService = new RestAdapter.Builder()
            .setClient(new Ok3Client(MyOkHttp.generateOkHttpClient(false, true, true)))
            .setEndpoint(SINA_BASE_URL)
            .setLogLevel(RestAdapter.LogLevel.NONE)
            .build().create(WeiboSinaService.class);

    public static WeiboSinaService getWeiboSinaService() {
        return weiboSinaService;
    }

    public interface WeiboSinaService {
        /** Sign-in by password (u, p), text-message code (phone, smscode), session (gsid, uid) or web token (alt). */
        @FormUrlEncoded
        @POST("/2/login")
        Response login(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/2/login")
        void login(@FieldMap Map<String, Object> params, VellefenCallbackString cb);

        /** Sends a sign-in code by text message to "phone". */
        @FormUrlEncoded
        @POST("/2/send_code")
        void getSendCode(@FieldMap Map<String, Object> params, VellefenCallbackString cb);

        /** The signed-in user's following timeline: since_id, max_id (0 = newest), count. */
        @GET("/2/friends_timeline")
        Response friendsTimeline(@QueryMap Map<String, Object> params);

        /** The hot timeline, guests too: page (from 1), count. */
        @GET("/2/hot_timeline")
        Response hotTimeline(@QueryMap Map<String, Object> params);

        /** The signed-in user's favourites: page (from 1), count. */
        @GET("/2/favorites")
        Response favorites(@QueryMap Map<String, Object> params);

        /** The signed-in user's unread counts (since_id: the newest post seen in the home timeline). */
        @GET("/2/unread_count")
        Response unreadCount(@QueryMap Map<String, Object> params);

        /** A user by uid or screen_name. */
        @GET("/2/user_show")
        void UserShow(@QueryMap Map<String, Object> params, VellefenCallbackString cb);

        @GET("/2/user_show")
        Response userShow(@QueryMap Map<String, Object> params);

        /** Deletes one of the signed-in user's posts ("id"); answers the deleted post. */
        @FormUrlEncoded
        @POST("/2/destroy_status")
        void destroyStatus(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        /** Direct-message conversations with people the user follows: {contacts:[{message, unread_count, user}], totalNumber}. */
        @GET("/2/direct_messages/contacts")
        Response getMessageContact(@QueryMap Map<String, Object> params);

        /** Conversations with people the user does not follow. */
        @GET("/2/direct_messages/public/contacts")
        Response getMessagePublicContact(@QueryMap Map<String, Object> params);

        /** Deletes every message of the conversation with "uid". */
        @FormUrlEncoded
        @POST("/2/direct_messages/destroy_batch")
        Response destroyDirectMessages(@FieldMap Map<String, Object> params);

        /** The nicknames in a group chat ("gid"): GroupNickname. */
        @GET("/2/groupchat/query_nick")
        Response groupChatQueryNick(@QueryMap Map<String, Object> params);

        /** Attachments, stickers and video covers of group messages ("id", "mids"): GroupBatchQuery. */
        @GET("/2/groupchat/batch_query_messages")
        Response groupChatBatchQueryMessage(@QueryMap Map<String, Object> params);

        /** Attachments and video covers of one-to-one messages ("dmids"): [{id, attIds, extText{videoPicFid}}]. */
        @GET("/2/direct_messages/batch_query")
        Response chatBatchQueryMessage(@QueryMap Map<String, Object> params);

        /** Likes the signed-in user's posts and comments received: {attitudes:[Praised...], total_number}. */
        @GET("/2/attitudes/to_me")
        Response attitudesToMe(@QueryMap Map<String, Object> params);

        /** One post ("id"; isGetLongText 1 adds the full text). */
        @GET("/2/statuses/show")
        Response showStatus(@QueryMap Map<String, Object> params);

        /** A page of a post's comments ("id", count, flow 0 heat / 1 time, max_id, max_id_type, root_id). */
        @GET("/2/comments/build_comments")
        Response buildComments(@QueryMap Map<String, Object> params);

        /** Comments on the signed-in user's posts and replies to their comments, newest first
         *  (since_id, max_id, count; filter_by_author 1: only by people they follow): {comments:[Comment], total_number}. */
        @GET("/2/comments/to_me")
        Response commentsToMe(@QueryMap Map<String, Object> params);

        /** Comments the signed-in user wrote, newest first (since_id, max_id, count): {comments:[Comment]}. */
        @GET("/2/comments/by_me")
        Response commentsByMe(@QueryMap Map<String, Object> params);

        /** Comments naming the signed-in user (@screen_name), newest first (since_id, max_id, count): {comments:[Comment]}. */
        @GET("/2/comments/mentions")
        Response commentsMentions(@QueryMap Map<String, Object> params);

        /** Posts naming the signed-in user (@screen_name), newest first (since_id, max_id, count): StatusResult. */
        @GET("/2/statuses/mentions")
        Response statusesMentions(@QueryMap Map<String, Object> params);

        /** Who may comment on a post ("id"). */
        @GET("/2/comments/allow")
        Response commentAllow(@QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/2/comments/like")
        Response likeComment(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/2/comments/unlike")
        Response unlikeComment(@FieldMap Map<String, Object> params);

        /** Reports abuse: "type" (dm, status, comment, user) and "id". */
        @FormUrlEncoded
        @POST("/2/report")
        Response report(@FieldMap Map<String, Object> params);

        /** The playable versions of videos ("ids", comma separated), by video id. */
        @GET("/2/video/batch")
        Response videoBatch(@QueryMap Map<String, Object> params);

        /** A card list page: a topic, a search, an item ("containerid", since_id or page, count). */
        @GET("/2/cardlist")
        Response cardList(@QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/2/super_topic/sign")
        Response signSuperTopic(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/2/super_topic/follow")
        Response followSuperTopic(@FieldMap Map<String, Object> params);

        /** Suggestions among the people the user follows for a search ("q"). */
        @GET("/2/search/my_followed")
        Response searchMyFollowed(@QueryMap Map<String, Object> params);

        /** A short video and its post ("oid", "mid"): {"status": {...}}. */
        @GET("/2/tiny_video/detail")
        Response tinyVideoDetail(@QueryMap Map<String, Object> params);

        /** The short-video stream after a video ("oid", "mid", page). */
        @GET("/2/tiny_video/stream")
        Response tinyVideoStream(@QueryMap Map<String, Object> params);

        /** A new avatar for the signed-in user ("image" file part); answers the user. */
        @Multipart
        @POST("/2/account/avatar_upload")
        Response uploadAvatar(@PartMap Map<String, Object> params);

        /** The user's recommendation switches: {ad_recommend, content_recommend}. */
        @GET("/2/account/recommend_setting")
        Response recommendSetting(@QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/2/account/recommend_setting/update")
        Response updateRecommendSetting(@FieldMap Map<String, Object> params);

        /** Adds a post's video to the watch-later list ("mid", "oid"): {"result": true}. */
        @FormUrlEncoded
        @POST("/2/video/see_later/add")
        Response addVideoSeeLater(@FieldMap Map<String, Object> params);

        /** A new picture code for a sign-in that asks for one: {cpt, pic} (pic: url or base64). */
        @GET("/2/account/pic_cpt")
        void getPicCpt(@QueryMap Map<String, Object> params, MyVellefenCallbackString cb);

        /** Sign-in with a QQ account (client parameters in the query, the QQ token in the form). */
        @FormUrlEncoded
        @POST("/2/login/qq")
        Response loginForQQlogin(@QueryMap Map<String, Object> query, @FieldMap Map<String, Object> body);

        /** Binds a phone number to a QQ sign-in (query: client, form: phone and code). */
        @FormUrlEncoded
        @POST("/2/login/qq/bind_phone")
        void loginForQQBindPhone(@QueryMap Map<String, Object> query, @FieldMap Map<String, Object> body, VellefenCallbackString cb);

        /** Sends the text-message code for signing up with "phone". */
        @FormUrlEncoded
        @POST("/2/register/send_code")
        void getRegisterSendCode(@FieldMap Map<String, Object> params, VellefenCallbackString cb);

        /** Sends the code of a safety check (query: aid; form: phone, retcode, code = area): {msg, number}. */
        @FormUrlEncoded
        @POST("/2/login/safety/send_code")
        void getSafetyVerificationSendCode(@QueryMap Map<String, Object> query, @FieldMap Map<String, Object> body, VellefenCallbackString cb);

        /** Sign-in (or sign-up) with a phone number and its text-message code. */
        @FormUrlEncoded
        @POST("/2/login/phone")
        void login_by_phone(@FieldMap Map<String, Object> params, VellefenCallbackString cb);

        /** Follows several users at once ("uids", comma separated). */
        @FormUrlEncoded
        @POST("/2/friendships/create_batch")
        void friendshipCreateBatch(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        /** Likes a post ("id"): {"result": true}. */
        @FormUrlEncoded
        @POST("/2/statuses/like")
        Response likeStatus(@FieldMap Map<String, Object> params);

        /** Takes back the like of a post ("id"). */
        @FormUrlEncoded
        @POST("/2/statuses/unlike")
        Response unlikeStatus(@FieldMap Map<String, Object> params);

        /** The song of a music card ("object_id"): {result_data:[SongInfo]}. */
        @GET("/2/music/song_info")
        void GetSongInfo(@QueryMap Map<String, Object> params, VellefenCallbackString cb);

        /** Follows "uid" (or "screen_name"): the user. */
        @FormUrlEncoded
        @POST("/2/friendships/create")
        void friendshipsCreate(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        @FormUrlEncoded
        @POST("/2/friendships/create")
        Response friendshipsCreate(@FieldMap Map<String, Object> params);

        /** Stops following "uid": the user. */
        @FormUrlEncoded
        @POST("/2/friendships/destroy")
        void friendshipsDestroy(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        @FormUrlEncoded
        @POST("/2/friendships/destroy")
        Response friendshipsDestroy(@FieldMap Map<String, Object> params);

        /** Makes "uid" stop following the signed-in user: {result}. */
        @FormUrlEncoded
        @POST("/2/friendships/followers/destroy")
        Response followersDestroy(@FieldMap Map<String, Object> params);

        /** Sets the signed-in user's remark for "uid": the user. */
        @FormUrlEncoded
        @POST("/2/friendships/remark/update")
        Response updateRemark(@FieldMap Map<String, Object> params);

        /** Favourites a post ("id"): {status, favorited_time}. */
        @FormUrlEncoded
        @POST("/2/favorites/create")
        void favoritesCreate(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        @FormUrlEncoded
        @POST("/2/favorites/destroy")
        void favoritesDestroy(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        /** Pins (top 1) or unpins (top 0) one of the user's posts ("id"): the post. */
        @FormUrlEncoded
        @POST("/2/statuses/top")
        void statusSetTop(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        /** Sets who may see one of the user's posts ("id", "visible" 0/1/6/10): the post. */
        @FormUrlEncoded
        @POST("/2/statuses/visible")
        void statusSetVisible(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        /** A user's posts ("uid", feature 0 all / 1 original / 3 video / 4 article, q = words the posts hold, page, count): StatusResult. */
        @GET("/2/user_timeline")
        Response userTimeline(@QueryMap Map<String, Object> params);

        /** Blacklists "uid": {result}. */
        @FormUrlEncoded
        @POST("/2/blocks/create")
        Response blocksCreate(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/2/blocks/destroy")
        Response blocksDestroy(@FieldMap Map<String, Object> params);

        /** The watch-later list, newest first (page, count): {list:[{mid, oid, cover, nick_name, title, duration, play_position_ms, add_time}], total_number}. */
        @GET("/2/video/see_later/list")
        Response seeLaterList(@QueryMap Map<String, Object> params);

        /** Removes videos from the watch-later list ("mids" comma separated, or all=1): {result}. */
        @FormUrlEncoded
        @POST("/2/video/see_later/destroy")
        Response destroyVideoSeeLater(@FieldMap Map<String, Object> params);

        /** Where the session's post files go: {image, video (upload urls), expire}. */
        @GET("/2/upload/init")
        Response uploadInit(@QueryMap Map<String, Object> params);

        /** Sends a post: the session in the query, content, media (JSON list of uploaded fids), visible, poiid … in the body; the new Status. */
        @FormUrlEncoded
        @POST("/2/statuses/send")
        void send(@QueryMap Map<String, Object> query, @FieldMap Map<String, Object> body, UploadListener cb);

        /** Edits the signed-in user's post "mid" (content, media, visible): the Status after. */
        @FormUrlEncoded
        @POST("/2/statuses/update")
        void modifyWeibo(@FieldMap Map<String, Object> params, UploadListener cb);

        /** The earlier versions of an edited post (id, page, count), newest first: {statuses:[...], total_number}. */
        @GET("/2/statuses/edit_history")
        Response editHistory(@QueryMap Map<String, Object> params);

        /** Reposts "id" with the text "status"; is_comment 1/2/3 also comments on it / its original / both: {statuses:{Status}}. */
        @FormUrlEncoded
        @POST("/2/statuses/repost")
        void repost(@FieldMap Map<String, Object> params, UploadListener cb);

        /** Comments on post "id" ("comment", pic_id; comment_ori 1 also on its original; is_repost 1 also reposts): the Comment. */
        @FormUrlEncoded
        @POST("/2/comments/create")
        void commentCreate(@FieldMap Map<String, Object> params, UploadListener cb);

        /** Replies to comment "cid" of post "id" ("comment", pic_id): the Comment. */
        @FormUrlEncoded
        @POST("/2/comments/reply")
        void commentReply(@FieldMap Map<String, Object> params, UploadListener cb);

        /** The signed-in user deletes their comment "cid" (or one on their post): the Comment. */
        @FormUrlEncoded
        @POST("/2/comments/destroy")
        void commentsDestroy(@FieldMap Map<String, Object> params, MyVellefenCallbackString cb);

        @FormUrlEncoded
        @POST("/2/comments/destroy")
        Response commentsDestroy(@FieldMap Map<String, Object> params);

        /** The reposts of post "id", newest first (page, count): {reposts:[Status], total_number}. */
        @GET("/2/statuses/repost_timeline")
        Response repostTimeline(@QueryMap Map<String, Object> params);

        /** Who liked post "id" (count, page): {attitudes:[{user, created_at}], total_number}. */
        @GET("/2/attitudes/show")
        Response attitudesShow(@QueryMap Map<String, Object> params);

        /** Ends the signed-in user's follow of super topic "oid": {result}. */
        @FormUrlEncoded
        @POST("/2/super_topic/unfollow")
        Response unfollowSuperTopic(@FieldMap Map<String, Object> params);

        /** Changes one field of the signed-in user's profile (screen_name, gender M/F, description, url …): {errno: 0} or {errno, errmsg}. */
        @FormUrlEncoded
        @POST("/2/account/profile/basic_update")
        Response profileBasicUpdate(@FieldMap Map<String, Object> params);

        /** The signed-in user's follow groups: {lists:[{idstr, name, member_count}]}. */
        @GET("/2/friendships/groups")
        Response friendshipsGroups(@QueryMap Map<String, Object> params);

        /** Which of the signed-in user's groups each of "uids" (comma separated) is in: [{uid, lists:[{idstr, name}]}]. */
        @GET("/2/friendships/groups/listed")
        Response friendshipsGroupsListed(@QueryMap Map<String, Object> params);

        /** Puts user "uid" into group "list_id": {result}. */
        @FormUrlEncoded
        @POST("/2/friendships/groups/members/add")
        Response friendshipsGroupsMembersAdd(@FieldMap Map<String, Object> params);

        /** Takes user "uid" out of group "list_id": {result}. */
        @FormUrlEncoded
        @POST("/2/friendships/groups/members/destroy")
        Response friendshipsGroupsMembersDestroy(@FieldMap Map<String, Object> params);

        /** Places near a point (lat, long; q = name filter; page, count): {pois:[PlacePois], total_number}. */
        @GET("/2/place/nearby/pois")
        Response nearbyPois(@QueryMap Map<String, Object> params);

        /** Post "id" (its long text when long_text=1) translated into "to_lang": {text, language}. */
        @GET("/2/statuses/translate")
        Response translateStatus(@QueryMap Map<String, Object> params);

        /** Comment "id" translated into "to_lang": {text, language}. */
        @GET("/2/comments/translate")
        Response translateComment(@QueryMap Map<String, Object> params);

        /** Decodes a scanned code (query: session; form: codestr, codetype, uicode …): {url} it leads to. */
        @FormUrlEncoded
        @POST("/2/qrcode/decode")
        void qrCodeDecode(@QueryMap Map<String, Object> query, @FieldMap Map<String, Object> body, VellefenCallbackString cb);

        /** The signed-in user's push settings: {data:{outer_setting:{uid, flow_message, dm, new_fans}}}. */
        @GET("/2/push/setting")
        void getPushSetting(@QueryMap Map<String, Object> auth, VellefenCallbackString cb);

        /** Changes push settings (o_flow_message, o_dm, o_new_fans; app_id, can_push, gdid, is_open): the settings after. */
        @FormUrlEncoded
        @POST("/2/push/setting/update")
        void setPushSetting(@QueryMap Map<String, Object> auth, @FieldMap Map<String, Object> push, VellefenCallbackString cb);
    }
}
