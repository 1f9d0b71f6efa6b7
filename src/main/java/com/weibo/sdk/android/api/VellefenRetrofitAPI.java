/*
 * Builds one Retrofit 1 proxy per group of remote calls when the class loads, and hands the
 * proxies out through static getters. A single OkHttpClient is shared by every RestAdapter, and
 * each adapter binds one endpoint constant to one annotated interface. Callers invoke the
 * interface methods, and Retrofit turns each method's annotations and parameter maps into an HTTP
 * request. Methods that end in a callback run asynchronously and report through it, while methods
 * returning Response block the calling thread. No call order is needed beyond class
 * initialization, which runs on the first call to a getter or the first read of newService.
 */
package com.weibo.sdk.android.api;

import com.jakewharton.retrofit.Ok3Client;
import com.vellefen.international.model.vellefen.draft.UploadListener;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.MyOkHttp;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Interface methods below carry a redundant public modifier, which Java permits; the suppression
 * only quiets the inspection warning about it.
 */
@SuppressWarnings({"UnnecessaryInterfaceModifier"})
public class VellefenRetrofitAPI {
    // Public and a compile-time constant, so other classes reading it get the value inlined and do
    // not trigger this class's static initializer.
    public static final String QBOX_BASEURL = "http://vellefen.dn.qbox.me";
    // Endpoint for the deprecated VellefenService adapter. Like the other endpoint constants
    // except QBOX_BASEURL it is private, so these hosts can be changed only in this class.
    private static final String VELLEFEN_BASE_URL = "http://vellefen3.vellefen.cc";
    private static final String VELLEFEN_NEW_BASE_URL = "http://weicoapi.vellefen.cc";
    // Used only by the LocalService adapter.
    private static final String LOCAL_BASE_URL = "http://10.222.69.196";

    // Path constants for the VellefenService annotations. Annotation values must be compile-time
    // constants, so these must stay static final String literals. An inner class may declare them
    // because they are constant variables, and the enclosing class can read them even though they
    // are private.
    @SuppressWarnings("unused")
    class URL {
        private static final String API_UPDATE_INFO = "/v3/version";
        private static final String API_USER_CHANNEL_LIST = "/v3/user_channel";
        private static final String API_USER_CHANNEL_TIME_LINE = "/v3/user_channel/timeline";
        private static final String API_USER_CHANNEL_TIME_UPDATE = "/v3/user_channel/update";
        private static final String API_USER_CHANNEL_TOP_TIME_LINE = "/v3/channel/top_timeline";
        private static final String API_HOT_TOPIC = "/v3/hot/topic";
        private static final String API_HOT_WEIBO = "/v3/hot/weibo";
        private static final String API_CHANNEL_LIST = "/v3/channel";
        private static final String API_USER_FEED_BACK = "/v3/feedback/create";
        private static final String API_THEME_LIST = "/v3/skin";
        private static final String API_TEMPER_LIST = "/v3/temper";
        private static final String API_QBOX_GLOBAL_CONTROLLER = "/com.vellefen.international.android.control.json";
        private static final String API_VELLEFEN_CHANNELS_LIST = "/channels/list";
    }

    // Each proxy field is assigned exactly once in the static block. If any builder throws there,
    // class initialization fails with ExceptionInInitializerError, and later uses of the class
    // throw NoClassDefFoundError.
    private static final VellefenService service;
    private static final LocalService localService;
    // Public as well as returned by getNewService, so callers reach the same instance either way.
    public static final VellefenNewService newService;
    private static final InternationalService internationalService;
    private static final InternationDazibanService internationalDazibanService;
    private static final InternationalLogService internationalLogService;
    private static final InternationalUploadService internationalUploadService;
    private static final WordApi wordApi;
    // Named in constant style unlike its siblings, yet it is an ordinary proxy built like the
    // others and returned by getGodCommentApi.
    private static final AmazingCommentApi AMAZING_COMMENT_API;

    // Shared by internationalService, wordApi and AMAZING_COMMENT_API, so three separate adapters
    // point at this one host.
    private static final String VELLEFEN_INTERNATIONAL_BASE_URL = "https://weibointl.api.weibo.cn";
    private static final String VELLEFEN_INTERNATIONAL_LOG_URL = "https://weicolog.api.weibo.cn";
    // Holds the same string as VELLEFEN_INTERNATIONAL_BASE_URL, so upload requests currently reach
    // that host too; editing one constant does not change the other.
    private static final String VELLEFEN_INTERNATIONAL_UPLOAD_URL = "https://weibointl.api.weibo.cn";
    private static final String VELLEFEN_INTERNATIONAL_SHARE_URL = "http://vellefen.api.weibo.com";

    static {
        // Built once and shared. Every adapter below wraps this same OkHttpClient, so they share
        // its connection pool, its dispatcher and whatever settings MyOkHttp gave it.
        OkHttpClient client = MyOkHttp.generateOkHttpClient(false, true);

        // Each adapter gets its own Ok3Client, which adapts the OkHttp 3 client to Retrofit 1's
        // Client interface. LogLevel.NONE means Retrofit logs neither requests nor responses, here
        // and for every adapter below.
        service = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(VELLEFEN_BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(VellefenService.class);

        // create checks only the interface type itself. Each method's annotations are parsed when
        // that method is first invoked, so a bad path or a misplaced callback shows up at call
        // time, not here.
        newService = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(VELLEFEN_NEW_BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(VellefenNewService.class);

        localService = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(LOCAL_BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(LocalService.class);

        // Same pattern as the adapters above; the blocks can be reordered, since none reads
        // another's result.
        internationalService = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(VELLEFEN_INTERNATIONAL_BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(InternationalService.class);

        // Uses the share endpoint; every path in InternationDazibanService adds its own directory
        // segment in front of portal.php.
        internationalDazibanService = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(VELLEFEN_INTERNATIONAL_SHARE_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(InternationDazibanService.class);

        internationalLogService = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(VELLEFEN_INTERNATIONAL_LOG_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(InternationalLogService.class);

        internationalUploadService = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(VELLEFEN_INTERNATIONAL_UPLOAD_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(InternationalUploadService.class);

        // wordApi and the comment API below reuse the international base endpoint but get adapters
        // of their own, each proxy bound to its own interface.
        wordApi = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(VELLEFEN_INTERNATIONAL_BASE_URL)             //API请求域名
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(WordApi.class);

        AMAZING_COMMENT_API = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(VELLEFEN_INTERNATIONAL_BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(AmazingCommentApi.class);
    }

    // Returns the same instance as the public newService field.
    public static VellefenNewService getNewService() {
        return newService;
    }


    // Still built in the static block and handed out by getService despite the deprecation. Every
    // method here is asynchronous: Retrofit 1 treats a void method's last parameter as its
    // callback, so VellefenCallbackString has to be a Retrofit Callback.
    @Deprecated
    public interface VellefenService {

        /**
         * QueryMap entries are appended as query parameters, each value turned into text; an empty
         * map gives the bare path.
         */
        @GET(URL.API_USER_CHANNEL_LIST)
        public void getUserChannelList(@QueryMap Map<String, String> param, VellefenCallbackString response);

        @GET(URL.API_USER_CHANNEL_TIME_LINE)
        public void getUserChannelTimeLine(@QueryMap Map<String, String> param, VellefenCallbackString response);

        @GET(URL.API_USER_CHANNEL_TOP_TIME_LINE)
        public void getTopChannelTimeLine(@QueryMap Map<String, String> param, VellefenCallbackString response);

        /**
         * FormUrlEncoded with FieldMap sends the map as an application/x-www-form-urlencoded body
         * instead of as query parameters.
         */
        @FormUrlEncoded
        @POST(URL.API_USER_CHANNEL_TIME_UPDATE)
        public void updateUserChannels(@FieldMap Map<String, String> param, VellefenCallbackString response);

        /**
         * CheckNewVersion and GetUpdateInfo both request API_UPDATE_INFO with the same parameter
         * shape, so either one reaches the same resource.
         */
        @GET(URL.API_UPDATE_INFO)
        public void CheckNewVersion(@QueryMap Map<String, String> param, VellefenCallbackString response);

        /**
         * The callback is the only parameter, so the request is the bare path with no query.
         */
        @GET(URL.API_HOT_TOPIC)
        public void getHotTopics(VellefenCallbackString response);

        @GET(URL.API_HOT_WEIBO)
        public void getHotWeibos(@QueryMap Map<String, String> param, VellefenCallbackString response);

        @GET(URL.API_CHANNEL_LIST)
        public void GetChannelList(@QueryMap Map<String, String> param, VellefenCallbackString response);

        @FormUrlEncoded
        @POST(URL.API_USER_FEED_BACK)
        public void feedBack(@FieldMap Map<String, String> param, VellefenCallbackString response);

        @GET(URL.API_THEME_LIST)
        public void GetNewTheme(@QueryMap Map<String, String> param, VellefenCallbackString response);

        @GET(URL.API_TEMPER_LIST)
        public void getNewTemper(@QueryMap Map<String, String> param, VellefenCallbackString response);


        @GET(URL.API_UPDATE_INFO)
        public void GetUpdateInfo(@QueryMap Map<String, String> param, VellefenCallbackString response);

    }

    // Every method here targets one portal.php script. The action is chosen either by a query
    // string fixed in the annotation or by entries the caller puts in the map. Object map values
    // are turned into text through toString.
    public interface VellefenNewService {

        /**
         * The path carries no fixed action, so the map alone decides what the server does; this
         * one and vellefenLogin depend entirely on the keys callers supply.
         */
        @GET("/portal.php")
        public void likeOrUnlike(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        /**
         * A query string fixed in a POST path stays in the URL while the map goes into the form
         * body, so the action selector and the data travel separately.
         */
        @FormUrlEncoded
        @POST("/portal.php?a=users_liked_of_weibo")
        public void likeUsersList(@FieldMap Map<String, Object> param, VellefenCallbackString cb);

        /**
         * Same path as InternationalLogService.getBehaviorTargeting, but this request goes to a
         * different endpoint.
         */
        @FormUrlEncoded
        @POST("/portal.php?a=log_act")
        public void getBehaviorTargeting(@FieldMap Map<String, Object> param, VellefenCallbackString cb);

        @FormUrlEncoded
        @POST("/portal.php")
        public void vellefenLogin(@FieldMap Map<String, Object> param, VellefenCallbackString cb);
    }


    // Mixes asynchronous methods with synchronous ones that return Response. The synchronous ones
    // block the calling thread, which on Android must not be the main thread.
    public interface LocalService {

        @GET("/Desktop/gohttp/emjo.json")
        public void updateEmjo(VellefenCallbackString cb);

        @GET("/feedback/")
        public void getFeedback(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @FormUrlEncoded
        @POST("/feedback/")
        public void sendFeedback(@FieldMap Map<String, Object> param, VellefenCallbackString cb);


        /**
         * Multipart with PartMap sends each map entry as its own part. TypedOutput values such as
         * files are sent as they are, and other values are converted.
         */
        @Multipart
        @POST("/feedback/upload")
        public void uploadFeedback(@PartMap Map<String, Object> param, VellefenCallbackString cb);

        /**
         * Path puts the URL-encoded userId argument in place of {userId}. In a synchronous call
         * like this, a network or HTTP failure arrives as a thrown RetrofitError rather than
         * through a callback.
         */
        @GET("/action/{userId}/add")
        public Response addSuperTopicCover(@Path("userId") String userId, @QueryMap Map<String, Object> param);

        @GET("/action/{userId}")
        public Response getSuperTopicCover(@Path("userId") String userId, @QueryMap Map<String, Object> param);
    }


    // Most methods target portal.php on the international host: the controller and action are
    // fixed in the annotation's query string, and the caller's data comes from the map. The
    // controller key is ct in some paths and c in others, each sent exactly as written. Several
    // actions come twice, as a callback overload and a Response overload with the same name; Java
    // allows this because the parameter lists differ.
    @SuppressWarnings("unused")
    public interface InternationalService {


        /**
         * Asynchronous form: it returns at once and reports on the callback. With no executors set
         * on the adapter, Retrofit 1 runs that callback on the Android main thread.
         */
        @GET("/portal.php?ct=feed&a=discover")
        public void getSquares(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        /**
         * Synchronous twin of the call above: it sends the same request but returns the raw
         * Response on the calling thread.
         */
        @GET("/portal.php?ct=feed&a=discover")
        public Response getSquares(@QueryMap Map<String, Object> param);

        /**
         * The keyword argument is sent as a query parameter named keyword next to the map entries.
         * If the map also holds a keyword entry, the parameter is sent twice.
         */
        @GET("/portal.php?ct=feed&a=stars_search")
        public void searchStarList(@QueryMap Map<String, Object> param, @Query("keyword") String keyword, VellefenCallbackString cb);

        /**
         * The int is written as text, so page 2 yields page=2 in the URL after the fixed ct and a
         * parameters and the map entries.
         */
        @GET("/portal.php?ct=feed&a=stars_list")
        public void getStarList(@QueryMap Map<String, Object> param, @Query("page") int page, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=user_upgrade")
        public void checkUpdate(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        /**
         * Takes MyVellefenCallbackString instead of VellefenCallbackString. As the last parameter
         * of a void method it too has to be a Retrofit Callback.
         */
        @GET("/portal.php?ct=user&a=user_center")
        public void getSetting(@QueryMap Map<String, Object> param, MyVellefenCallbackString cb);

        @GET("/portal.php?ct=feed&a=trends")
        public void getTrendsInfo(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=feed&a=trends")
        public Response getTrendsInfo(@QueryMap Map<String, Object> param);

        @GET("/portal.php?ct=user&a=cover_show")
        public void loadUserCover(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=cover_show")
        public Response loadUserCover(@QueryMap Map<String, Object> param);

        @GET("/portal.php?ct=ad&a=get_coopen_ads")
        public void openAdSetting(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=feed&a=people_recommend")
        public void getRecommendUser(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=register_follow")
        public void getRecommendUserIds(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=block")
        public void uploadBlock(@QueryMap Map<String, Object> param, MyVellefenCallbackString cb);

        @GET("/portal.php?ct=log&a=log_funny_video")
        public Response logFunnyVideo(@QueryMap Map<String, Object> param);

        @GET("/portal.php?ct=feed&a=funny_video")
        public Response getFunnyVideoTimeline(@QueryMap Map<String, Object> param);


        @GET("/portal.php?ct=feed&a=contribution")
        public Response getContributeList(@QueryMap Map<String, Object> param);

        @GET("/portal.php?ct=log&a=user_contribution")
        public Response uploadContribute(@QueryMap Map<String, Object> param);


        /**
         * The result goes to an UploadListener. Being the last parameter of a void method, it has
         * to be a Retrofit Callback.
         */
        @Multipart
        @POST("/portal.php?ct=user&a=upload_gps")
        public void uploadGps(@PartMap Map<String, Object> param, UploadListener l);

        @Multipart
        @POST("/portal.php?ct=log&a=shen_ping")
        public void uploadShareCommentInfo(@PartMap Map<String, Object> param, VellefenCallbackString cb);

        /**
         * Sends ct=log to the international base host, while InternationalLogService.uploadLogMsg
         * sends ct=overseas to the log host.
         */
        @FormUrlEncoded
        @POST("/portal.php?a=log_acts&ct=log")
        public void uploadLogMsg(@FieldMap Map<String, Object> param, VellefenCallbackString cb);

        /**
         * Shares its name with LocalService.addSuperTopicCover, but here the user is identified by
         * map entries rather than by a path segment.
         */
        @GET("/portal.php?c=user&a=super_topic_setting")
        public Response addSuperTopicCover(@QueryMap Map<String, Object> param);

        @GET("/portal.php?c=user&a=super_topic_show")
        public Response getSuperTopicCover(@QueryMap Map<String, Object> param);

        @FormUrlEncoded
        @POST("/portal.php?a=android_debug")
        public Response uploadAndroidDebug(@FieldMap Map<String, Object> param);

        @GET("/portal.php?ct=ad&a=sad")
        public Response sadData(@QueryMap Map<String, Object> param);

        @FormUrlEncoded
        @POST("/portal.php?ct=user&a=web_bookmark_add")
        public void addFavorWebsite(@FieldMap Map<String, Object> param, VellefenCallbackString cb);

        @FormUrlEncoded
        @POST("/portal.php?ct=user&a=web_bookmark_delete")
        public void removeFavorWebsite(@FieldMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=web_bookmark_list")
        public void listFavorWebsite(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        /**
         * The Long becomes a user_id query parameter alongside the map entries; a null userId
         * leaves that parameter out.
         */
        @GET("/portal.php?ct=util&a=user_customize")
        public Response getWeiboRecommendConfig(@Query("user_id") Long userId, @QueryMap Map<String, Object> param);


        @GET("/portal.php?ct=util&a=user_customize_setting")
        public Response setWeiboRecommendConfig(@QueryMap Map<String, Object> param);

        @GET("/portal.php?c=user&a=user_footprint_new")
        public Response getFootPrint(@QueryMap Map<String, Object> param);

        @GET("/portal.php?c=user&a=del_footprint")
        public Response clearFootPrint(@QueryMap Map<String, Object> param);

        @GET("/portal.php?c=user&a=forbid_footprint")
        public Response forbidFootPrint(@QueryMap Map<String, Object> param);

        @GET("/portal.php?c=util&a=doutu_imgs")
        public void loadDoutuImgs(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=block_like_list_show")
        public void isShowUserLike(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=block_like_list_show")
        public Response isShowUserLike(@QueryMap Map<String, Object> param);

        @GET("/portal.php?ct=user&a=block_like_list_setting")
        public void settingShowMyLikes(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=util&a=expression_all")
        public Response updateEmoji(@QueryMap Map<String, Object> param);

        @GET("/portal.php?c=user&a=recommend_on_login")
        public void getRecommendUserList(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=upload_google_token")
        public void uploadGoogleToken(@QueryMap Map<String, Object> param, VellefenCallbackString cb);


        /**
         * Offered both asynchronously and synchronously. Here the fixed query string lists a
         * before ct, and its order is kept as written.
         */
        @GET("/portal.php?a=get_topic_weibo&ct=feed")
        public void getAllHotTopic(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?a=get_topic_weibo&ct=feed")
        public Response getAllHotTopic(@QueryMap Map<String, Object> param);

        @GET("/portal.php?c=log&a=log_hot_search_users")
        public void uploadProfileLog(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?a=search_topic&ct=feed")
        public Response getSearchHotTopic(@QueryMap Map<String, Object> param);

        @GET("/portal.php?a=search_hot&ct=feed")
        public Response getSearchHotPoint(@QueryMap Map<String, Object> param);

        /**
         * searchUser and searchStatus differ only in the fixed action, so the search text and
         * paging must come from the map.
         */
        @GET("/portal.php?ct=weibo&a=search_people")
        public void searchUser(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=weibo&a=search_weibo")
        public void searchStatus(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=weibo&a=view_profile")
        public void viewProfile(@QueryMap Map<String, Object> param, MyVellefenCallbackString cb);

        /**
         * Shares the cover_setting action with InternationalUploadService.uploadCover. This one is
         * a GET under ct=user with no file body, while the upload is a multipart POST under
         * ct=upload.
         */
        @GET("/portal.php?ct=user&a=cover_setting")
        public Response setDefaultCover(@QueryMap Map<String, Object> param);

        @GET("/portal.php?ct=user&a=cover_setting")
        public void setDefaultCover(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=log&a=report_zf")
        public void repostWeiboRepost(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/portal.php?ct=user&a=get_user_preference")
        public void getUserPreference(@QueryMap Map<String, Object> param, MyVellefenCallbackString cb);

    }

    // Multipart-only service on the upload endpoint, with one blocking method and one asynchronous
    // method.
    @SuppressWarnings("unused")
    public interface InternationalUploadService {

        @Multipart
        @POST("/portal.php?ct=upload&a=cover_setting")
        public Response uploadCover(@PartMap Map<String, Object> param);

        /**
         * Has the same name as LocalService.uploadFeedback, but it posts to the upload_pic action
         * on another host and reports to an UploadListener.
         */
        @Multipart
        @POST("/portal.php?ct=upload&a=upload_pic")
        public void uploadFeedback(@PartMap Map<String, Object> param, UploadListener l);
    }

    // Every path starts with the daziban directory before portal.php, so these requests reach a
    // different script path on the share host.
    @SuppressWarnings("unused")
    public interface InternationDazibanService {
        /**
         * The Response overload below makes the same request without the deprecation, but it
         * blocks its caller.
         */
        @Deprecated
        @GET("/daziban/portal.php?c=user&a=open_app")
        public void openApp(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/daziban/portal.php?c=user&a=open_app")
        public Response openApp(@QueryMap Map<String, Object> param);

        @GET("/daziban/portal.php?a=get_share_url&ct=weibo")
        public void getShareLink(@QueryMap Map<String, Object> param, VellefenCallbackString cb);

        @GET("/daziban/portal.php?ct=user&a=get_feedback")
        public void getFeedBackList(@QueryMap Map<String, Object> param, MyVellefenCallbackString cb);

        /**
         * Sent with GET, so every map entry ends up in the URL query string; the Response overload
         * below makes the same request synchronously.
         */
        @GET("/daziban/portal.php?ct=user&a=feedback")
        public void sendFeedBack(@QueryMap Map<String, Object> param, MyVellefenCallbackString cb);

        @GET("/daziban/portal.php?ct=user&a=feedback")
        public Response sendFeedBack(@QueryMap Map<String, Object> param);


        @GET("/daziban/portal.php?ct=user&a=unfeedbacks")
        public void unFeedbacks(@QueryMap Map<String, Object> param, MyVellefenCallbackString cb);

        /**
         * Multipart POST in which each map entry becomes one part of the request body.
         */
        @Multipart
        @POST("/daziban/portal.php?ct=user&a=login")
        public void uploadUserInfo(@PartMap Map<String, Object> param, VellefenCallbackString cb);
    }

    // Bound to the log endpoint. Both uploadLogMsg overloads send the same form request, one
    // reporting to a callback and one returning Response.
    public interface InternationalLogService {
        @FormUrlEncoded
        @POST("/portal.php?a=log_acts&ct=overseas")
        public void uploadLogMsg(@FieldMap Map<String, Object> param, VellefenCallbackString cb);

        @FormUrlEncoded
        @POST("/portal.php?a=log_acts&ct=overseas")
        public Response uploadLogMsg(@FieldMap Map<String, Object> param);

        /**
         * Posts the log_act action to the log host; VellefenNewService has a method with the same
         * name and path that is bound to a different endpoint.
         */
        @FormUrlEncoded
        @POST("/portal.php?a=log_act")
        public void getBehaviorTargeting(@FieldMap Map<String, Object> param, VellefenCallbackString cb);

    }

    // The getters only return proxies built in the static block. The first call to any of them
    // runs that block, and every later call returns the same instance.
    public static VellefenService getService() {
        return service;
    }

    public static LocalService getLocalService() {
        return localService;
    }

    public static InternationalService getInternationalService() {
        return internationalService;
    }

    public static InternationDazibanService getInternationalDazibanService() {
        return internationalDazibanService;
    }

    public static InternationalLogService getInternationalLogService() {
        return internationalLogService;
    }

    public static InternationalUploadService getInternationalUploadService() {
        return internationalUploadService;
    }

    public static WordApi getWordApi() {
        return wordApi;
    }

    // Returns AMAZING_COMMENT_API; the getter's name differs from the field's, but both refer to
    // the same proxy.
    public static AmazingCommentApi getGodCommentApi() {
        return AMAZING_COMMENT_API;
    }
}
