/*
 * Gathers the app's fixed strings and integers into one outer class and four nested static
 * holders, so other code can refer to each value by name. The outer fields hold third-party app
 * identifiers and secrets, an authorization scope list, URL schemes and web addresses. SettingKey
 * supplies key names for locally cached settings, UmengKey supplies analytics event names, DiffKey
 * supplies seven status flag keys, and RequestCode supplies two integer request codes. There are
 * no methods and no instance state, and every field except passwordUrl and regUrl is static final,
 * so reading a value needs no object and no call order.
 */
package com.vellefen.international.utility;

/**
 * Every member is static, so no instance is ever needed. The nested classes are static as well, so
 * KeyUtil.SettingKey.ACCOUNT resolves without an outer object. Java copies static final String and
 * int constants into each class that reads them, so after changing any value here, every reading
 * class must be rebuilt to see it.
 */
public class KeyUtil {
    /**
     * SINA_APP_KEY and SINA_APP_SECRET form one credential pair, used alongside REDIRECT_URL and
     * SCOPE below. Replace both together, or the key and secret will not match.
     */
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

    public static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * The scopes are joined by commas with no spaces. Every piece except the last ends in a comma,
     * so the three pieces join with no gap and no doubled comma. When adding a scope, keep that
     * comma on each line but the final one, or two scope names run together.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";


    public static final String VELLEFEN_C_VALUE = "bigword";
    public static final String APP_FROM = "YOUR_APP_FROM";


    /**
     * APP_INTL_SCHEME and APP_SCHEME are bare lowercase words with no colon or slashes, so
     * anything that builds a URI from them must add the separator itself.
     */
    public static final String APP_INTL_SCHEME = "weibointernational";
    public static final String APP_SCHEME = "weibocare";


    /**
     * APP_QQ_KEY is a single value, whereas the Umeng entries below come as a key and secret pair.
     */
    public static final String APP_QQ_KEY = "YOUR_QQ_APP_KEY";
    /**
     * APP_UMENG_KEY and APP_UMENG_SECRET go together, like the push pairs further down; rotate
     * them as a unit.
     */
    public static final String APP_UMENG_KEY = "YOUR_UMENG_APP_KEY";
    public static final String APP_UMENG_SECRET = "YOUR_UMENG_APP_SECRET";

    /**
     * APP_GAODE is a lone API key with no secret beside it.
     */
    public static final String APP_GAODE = "YOUR_GAODE_API_KEY";


    /**
     * This address already carries a query string with two parameters, so any extra parameter must
     * be appended with '&', not '?'.
     */
    public static final String APP_LINK = "https://vellefen.api.weibo.cn/daziban/portal.php?ct=util&a=download";

    /**
     * Each push vendor takes two values: an ID and a key for Xiaomi, and a key and a secret for
     * Oppo. All four are independent constants, so nothing checks that a pair belongs together.
     */
    public static final String APP_PUSH_XIAOMI_ID = "YOUR_XIAOMI_PUSH_APP_ID";
    public static final String APP_PUSH_XIAOMI_KEY = "YOUR_XIAOMI_PUSH_APP_KEY";
    public static final String APP_PUSH_OPPO_KEY = "YOUR_OPPO_PUSH_APP_KEY";
    public static final String APP_PUSH_OPPO_SECRET = "YOUR_OPPO_PUSH_APP_SECRET";


    public static final String SINA_WLOG_PUD_KEY = "YOUR_SINA_WLOG_PUB_KEY";

    /**本地变量缓存**/
    public static class SettingKey {

        /**
         * Each value in this class is a storage key name, and data is matched on the string, not
         * the field name. Renaming a field is harmless, but editing its string means anything
         * cached under the old string is no longer found. The BOOL_, INT_, STR_, LONG_ and JSON_
         * prefixes are only part of the text; nothing here enforces the value type.
         */
        public static final String IS_SHOW_MY_LIKE="IS_SHOW_MY_LIKE";
        /**
         * The value differs from the field name: it is lowercase and starts with key_. ACCOUNT,
         * WEIBO_BLOCKED and HOT_SEARCH follow the same style, so searching stored data for the
         * field name will miss these keys.
         */
        public static final String NETWORK_DEBUG = "key_network_debug";
        public static final String TRANSLATION_SETTING = "TRANSLATION_SETTING";
        public static final String TRANSLATION_TEXT_SETTING = "TRANSLATION_TEXT_SETTING";
        public static final String WLOG_TCP = "WLOG_TCP";
        public static final String STR_VELLEFEN_COVER = "STR_VELLEFEN_COVER";
        public static final String BOOL_CHAT_V3 = "BOOL_CHAT_V3";
        public static final String BOOL_CODE_WRAP = "BOOL_CODE_WRAP";
        public static final String BOOL_WEIBO_WLOG = "BOOL_WEIBO_WLOG";
        public static final String BOOL_WEIBO_CONTENT = "BOOL_WEIBO_CONTENT";
        public static final String BOOL_SLIDE_ENABLE = "BOOL_SLIDE_ENABLE";
        public static final String BOOL_WEIBO_AGREEMENT = "BOOL_WEIBO_AGREEMENT";
        public static final String BOOL_VIDEO_ERROR_JSON = "BOOL_VIDEO_ERROR_JSON";
        public static final String BOOL_HTTP2_ENABLE = "BOOL_HTTP2_ENABLE";
        public static final String BOOL_DISABLE_COCKROACH = "BOOL_DISABLE_COCKROACH";
        public static final String BOOL_DISABLE_SINA_URL = "BOOL_DISABLE_SINA_URL";
        public static final String BOOL_FILTER_SEARCH_RESULT = "BOOL_FILTER_SEARCH_RESULT";
        public static final String BOOL_API_ERROR_JSON = "BOOL_API_ERROR_JSON";
        public static final String BOOL_WEIBO_AD = "BOOL_WEIBO_AD";
        public static final String JSON_AD_IN_VIDEO_BLACK = "JSON_AD_IN_VIDEO_BLACK";
        public static final String INT_VIDEO_SHARPNESS = "INT_VIDEO_SHARPNESS";
        public static final String BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE = "BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE";
        public static final String BOOL_HTTPDNS_ENABLE = "BOOL_HTTPDNS_ENABLE";
        public static final String BOOL_HTTPDNS_WEIBO_ENABLE = "BOOL_HTTPDNS_WEIBO_ENABLE";
        /**
         * The string ends in _1 while the field name does not. For example, a flag saved under
         * "BOOL_AGREE_PRIVACY_1" is read back only through this exact value, and changing the
         * suffix makes any earlier answer unreadable through this field.
         */
        public static final String BOOL_AGREE_PRIVACY = "BOOL_AGREE_PRIVACY_1";
        public static final String BOOL_AUTO_PLAY_IN_WIFI = "BOOL_AUTO_PLAY_IN_WIFI";
        public static final String BOOL_FULL_SCREEN = "BOOL_FULL_SCREEN";
        /**
         * The STR_ prefix marks only the key text; the code here does not fix what kind of string
         * is kept under it.
         */
        public static final String STR_AID = "STR_AID";
        /**
         * Unlike most keys in this class, the value is lowercase and does not match the field
         * name's case. Lookups compare exact strings, so "STR_WEIBO_COOKIES" would be a different
         * key.
         */
        public static final String STR_WEIBO_COOKIES = "str_weibo_cookies";

        /**
         * The camera REQUESTED and DENY flags are separate keys, so whether a request was made and
         * whether it was refused are recorded independently. Clearing one does not reset the
         * other.
         */
        public static final String BOOL_PERMISSION_CAMERA_REQUESTED = "BOOL_PERMISSION_CAMERA_REQUESTED";
        public static final String BOOL_PERMISSION_CAMERA_DENY = "BOOL_PERMISSION_CAMERA_DENY";
        /**
         * The nearby and phone-state DENY flags have no matching REQUESTED key in this class,
         * unlike the camera flags above.
         */
        public static final String BOOL_PERMISSION_NEARBY_DENY = "BOOL_PERMISSION_NEARBY_DENY";
        public static final String LONG_LAST_PERMISSION_DEVICE = "LONG_LAST_PERMISSION_DEVICE";
        public static final String BOOL_PERMISSION_PHONE_STATE_DENY = "BOOL_PERMISSION_PHONE_STATE_DENY";



        public static final String BOOL_ARITCLE_PARSE = "BOOL_ARITCLE_PARSE";
        public static final String BOOL_ISDOMESTICUSER = "BOOL_ISDOMESTICUSER";
        public static final String STR_COUNTRY = "STR_COUNTRY";
        public static final String INT_SAD_VERSION = "INT_SAD_VERSION";
        public static final String INT_WATERMARK_CONFIG = "INT_WATERMARK_CONFIG";
        /**
         * Compare this value with its field name before reusing the key text elsewhere, because
         * lookups require the string to match exactly, character for character.
         */
        public static final String BOOL_WATERMARK_REMOVE = "BOOL_WATERMARK_REMOVE ";
        public static final String STR_CONFIG_DESC = "STR_CONFIG_DESC";
        public static final String BOOL_SAD_ENABLE = "BOOL_SAD_ENABLE";
        public static final String STR_LOCATION_ID = "STR_LOCATION_ID";
        public static final String BOOL_HOST_ERROR = "BOOL_HOST_ERROR";
        /**
         * The value starts with G_, as do TIMELINE_IMAGE_HIDE and TIMELINE_AUTO_NIGHT_MODE. That
         * prefix is part of the key, so it must stay when the text is copied.
         */
        public static final String STR_LAST_TAGS_V2 = "G_last_tags_v2";
        public static final String LONG_FEED_RELOAD_DURATION = "LONG_FEED_RELOAD_DURATION";

        /**
         * The offline flags are split between this block and the BOOL_OFFLINE_IMAGE and
         * BOOL_OFFLINE_VIDEO pair further down. Each is its own key, so setting one implies
         * nothing about the others.
         */
        public static final String BOOL_OFFLINE_DONE = "BOOL_OFFLINE_DONE";
        public static final String BOOL_OFFLINE_TIMELINE = "BOOL_OFFLINE_TIMELINE";
        public static final String BOOL_OFFLINE_HOT = "BOOL_OFFLINE_HOT";
        public static final String BOOL_OFFLINE_FUNNY = "BOOL_OFFLINE_FUNNY";
        public static final String BOOL_UNREAD_DM_TIPS = "BOOL_UNREAD_DM_TIPS" ;
        public static final String BOOL_UNREAD_TIMELINE_FIRST = "BOOL_UNREAD_TIMELINE_FIRST";
        public static final String BOOL_TIMELINE_NO = "BOOL_TIMELINE_NO";
        /**
         * Like NETWORK_DEBUG, the value uses the lowercase key_ style rather than the field name,
         * so the field name and the stored text differ.
         */
        public static final String WEIBO_BLOCKED = "key_blocked_weiobo";
        public static final String HOT_SEARCH = "key_hot_search";
        public static final String JSON_SHARE_WORD = "JSON_SHARE_WORD";
        public static final String JSON_SEARCH_HOT = "JSON_SEARCH_HOT";
        /**
         * This is a LONG_ field whose string is lowercase and worded differently from the field
         * name, so stored data holds the lowercase text.
         */
        public static final String LONG_TIMELINE_FIRST_LOAD_SUCCESS = "long_timeline_first_load_successed";
        public static final String BOOL_ENABLE_INDEX_V2 = "BOOL_ENABLE_INDEX_V2";

        public static final String BOOL_OFFLINE_IMAGE = "BOOL_OFFLINE_IMAGE";
        public static final String BOOL_OFFLINE_VIDEO = "BOOL_OFFLINE_VIDEO";

        /**
         * The value is G_keyTimelineImageHide, which is camel case after the G_ prefix, unlike the
         * uppercase style around it.
         */
        public static final String TIMELINE_IMAGE_HIDE = "G_keyTimelineImageHide";
        public static final String BOOL_HOW_CONTRIBUTE_CLICKED = "BOOL_HOW_CONTRIBUTE_CLICKED";
        public static final String LONG_LAST_REFRESH_CONTRIBUTE = "LONG_LAST_REFRESH_CONTRIBUTE";
        /**
         * The key text must match exactly when read back, so compare the value with its field name
         * before typing the key out elsewhere.
         */
        public static final String LONG_LAST_REFRESH_COOKIES = "LONG_LAST_REFRESH_COOKIES ";
        public static final String BOOL_WORD_REQUESTED = "BOOL_WORD_REQUESTED";
        public static final String BOOL_SHOW_PROFILE_LIKE = "BOOL_SHOW_PROFILE_LIKE";
        public static final String BOOL_REPOST_FAST = "BOOL_REPOST_FAST";
        /**
         * The value has no BOOL_ prefix and is lowercase, unlike the BOOL_ fields beside it.
         */
        public static final String BOOL_WORD_SEARCH_OPEN = "word_search_open";//打开搜索查询搜索词
        public static final String LONG_LOCATION_ID = "LONG_LOCATION_ID";
        /**
         * The value is mixed case. Keys are compared exactly, so changing its case would create a
         * new, empty entry; the same holds for STR_Browsing_history, STR_SHOW_RECOMMEND_miaowu and
         * the two DAILY_benefit keys.
         */
        public static final String STR_Miaowu_URL = "STR_Miaowu_URL";
        public static final String STR_Browsing_history = "STR_Browsing_history";
        public static final String BOOL_SHOW_SUPER_TOPIC = "BOOL_SHOW_SUPER_TOPIC";
        public static final String STR_SUPER_TOPIC = "STR_SUPER_TOPIC";
        /**
         * The string ends in _V2 while the field name does not, so anything cached under the
         * unsuffixed text is not read through this field.
         */
        public static final String BOOL_SMALL_VIDEO_TIPS = "BOOL_SMALL_VIDEO_TIPS_V2";
        public static final String STR_SHOW_RECOMMEND_miaowu = "STR_SHOW_RECOMMEND_miaowu";
        public static final String BOOL_SHOW_BLOCK = "BOOL_SHOW_BLOCK";
        public static final String BOOL_SHOW_DAILY_benefit = "BOOL_SHOW_DAILY_benefit";
        public static final String STR_DAILY_benefit = "STR_DAILY_benefit";
        /**
         * BOOL_SMALL_VIDEO_V2 carries V2 in both the name and the value, unlike
         * BOOL_SMALL_VIDEO_TIPS, whose suffix appears only in the value.
         */
        public static final String BOOL_SMALL_VIDEO_V2 = "BOOL_SMALL_VIDEO_V2";

        public static final String BOOL_HELP_MENU_FIRST_SHOWN = "BOOL_HELP_MENU_FIRST_SHOWN";
        public static final String BOOL_VIDEO_HISTORY_FIRST_SHOWN = "BOOL_VIDEO_HISTORY_FIRST_SHOWN";
        public static final String STR_SET_EUPRIVATY = "STR_SET_EUPRIVATY";
        /** vellefen account **/
        public static final String ACCOUNT = "key_account";
        /** 保存声音设置 */
        public static final String BOOL_ENABLE_SOUND = "BOOL_ENABLE_SOUND";
        /** 转发微博 @某人*/
        public static final String SET_REPOST_WEIBO = "SET_REPOST_WEIBO";
        /** 保存当前读取的数据库版本号*/
        public static final String UPDATE_DRAFTS_VERSION = "UPDATE_DRAFTS_VERSION";

        /**夜间模式**/
        public static final String INT_CODE_THEME = "INT_CODE_THEME";
        /**
         * Like TIMELINE_IMAGE_HIDE, this key keeps the G_ prefix and camel case in its value.
         */
        public static final String TIMELINE_AUTO_NIGHT_MODE = "G_keyTimelineAutoNightMode";
        /**seting manage switch**/
        public static final String BOOL_ENABLE_AD_WRONG_TRIGGER = "BOOL_ENABLE_AD_WRONG_TRIGGER";

        /**
         * The message keys mix types: five are BOOL_ and the fans and notify keys are INT_. The
         * prefix is only text, so each reader must use the value type that was written under the
         * key.
         */
        public static final String BOOL_MSG_STATUS = "BOOL_MSG_STATUS";
        public static final String BOOL_MSG_LIKE = "BOOL_MSG_LIKE";
        public static final String BOOL_MSG_SP_ATTENTION = "BOOL_MSG_SP_ATTENTION";
        public static final String BOOL_MSG_FRIENDS = "BOOL_MSG_FRIENDS";
        public static final String BOOL_MSG_DM = "BOOL_MSG_DM";
        public static final String INT_MSG_FANS = "INT_MSG_FANS";
        public static final String INT_MSG_NOTIFY = "INT_MSG_NOTIFY";

        /**
         * Both cache keys lack a type prefix, so the key text alone does not show what is stored.
         */
        public static final String CACHE_NEARBY_USER = "CACHE_NEARBY_USER";
        public static final String CACHE_NEARBY_STATUS = "CACHE_NEARBY_STATUS";

        /** 视屏收藏夹第一次长按弹窗 */
        public static final String BOOL_FAVOR_WEBSITE_FIRST_SHOWN = "BOOL_FAVOR_WEBSITE_FIRST_SHOWN";
        /** 视屏收藏夹第一次点击添加 */
        public static final String BOOL_FAVOR_WEBSITE_FIRST_ADD = "BOOL_FAVOR_WEBSITE_FIRST_ADD";
        /** 视屏网站收藏开关 */
        public static final String BOOL_FAVOR_WEBSITE_ENABLE = "BOOL_FAVOR_WEBSITE_ENABLE";

        /**
         * BOOL_FOLLOW_IWEIBO and INT_FOLLOWD_IWEIBO are separate keys with different prefixes, so
         * each holds its own value.
         */
        public static final String BOOL_FOLLOW_IWEIBO = "BOOL_FOLLOW_IWEIBO";
        public static final String INT_FOLLOWD_IWEIBO = "INT_FOLLOWD_IWEIBO";

        public static final String INT_SCORE_TIME = "INT_SCORE_TIME";

        /** 全文模式下不显示关注 */
        public static final String BOOL_OMIT_FOLLOW = "BOOL_OMIT_FOLLOW";

        public static final String BOOL_TIPS_VIDEO_TOUPING = "BOOL_TIPS_VIDEO_TOUPING";

        public static final String BOOL_UVE_FEED_AD_BLOCK = "BOOL_UVE_FEED_AD_BLOCK";

        public static final String INT_UVE_AD_SPACE_FAT = "INT_UVE_AD_SPACE_FAT";

        public static final String BOOL_TIPS_REPOST_FAST = "BOOL_TIPS_REPOST_FAST";
        public static final String INT_FOLLOW_MAX_FANS_COUNT = "INT_FOLLOW_MAX_FANS_COUNT";
        /**
         * LOGIN_ACTION_BUTTON has no type prefix, unlike most keys in this class.
         */
        public static final String LOGIN_ACTION_BUTTON = "LOGIN_ACTION_BUTTON";

        public static final String BOOL_MULTIIMAGE_V2 = "BOOL_MULTIIMAGE_V2";
        /**追粉和围观好友升级后的提示*/
        public static final String BOOL_SHEN_PING_TIPS_DISPLAY = "BOOL_SHEN_PING_TIPS_DISPLAY";
        /**
         * BOOL_SHEN_PING, BOOL_SHEN_PING_PERMISSION, BOOL_SHEN_PING_PICKED and the TIPS_DISPLAY
         * key above share a stem but are four independent flags.
         */
        public static final String BOOL_SHEN_PING = "BOOL_SHEN_PING";
        public static final String BOOL_SHEN_PING_PERMISSION = "BOOL_SHEN_PING_PERMISSION";
        public static final String BOOL_SHEN_PING_PICKED = "BOOL_SHEN_PING_PICKED";

        public static final String BOOL_FUNNY_VIDEO_CONTRIBUTE = "BOOL_FUNNY_VIDEO_CONTRIBUTE";
    }

    /**
     * Each value is an analytics event identifier, and the string, not the field name, is the
     * identifier. Most fields add an Event_ prefix that the value drops. A few values keep it,
     * such as those of Event_see_later_clear, Event_click_translate_status and Event_intl_source,
     * so never derive a value from a field name.
     */
    public static class UmengKey {
        public static final String Event_open_image = "open_image";
        public static final String Event_open_main = "open_main";
        public static final String Event_open_intro = "open_intro";
        public static final String Event_open_slide = "open_slide";
        public static final String Event_open_profile = "open_profile";
        public static final String Event_open_weibo_login = "open_weibo_login";
        public static final String Event_open_area = "open_area";
        public static final String Event_open_video = "open_video";
        public static final String Event_open_full_video = "open_full_video";
        public static final String Event_open_phone_login = "open_phone_login";
        public static final String Event_open_video_tab = "open_video_tab";
        public static final String Event_open_group_dm = "open_group_dm";
        public static final String Event_open_status_detail = "open_status_detail";
        public static final String Event_open_super_topic = "open_super_topic";
        public static final String Event_open_comment_compose = "open_comment_compose";
        public static final String  Event_host_error = "host_error";
        public static final String Event_open_video_end = "open_video_end";
        public static final String Event_open_ttarticle = "open_ttarticle";
        public static final String Event_open_act_blacklist = "open_blacklist";
        public static final String Event_open_act_privacy = "open_privacy";
        public static final String Event_open_view_history = "open_view_history";
        public static final String Event_watch_video_time = "watch_video_time";
        public static final String Event_click_area = "click_area";
        public static final String Event_click_tmail_shop = "click_tmail_shop";
        public static final String Event_click_weibo_shop = "click_weibo_shop";
        public static final String Event_click_hot_timeline_tab = "click_hot_timeline_tab";
        public static final String Event_refresh_home_timeline = "refhresh_home_timeline";
        public static final String Event_refresh_group_timeline = "refresh_group_timeline";
        public static final String Event_comment_bottomsheet = "comment_bottomsheet";
        /**
         * The touping events cover three stages (connect, play and search), each with a fail and a
         * success event, plus a click event. Add any new stage as a fail and success pair to keep
         * the set uniform.
         */
        public static final String Event_touping_click = "touping_click";
        public static final String Event_touping_connect_fail = "touping_connect_fail";
        public static final String Event_touping_connect_success = "touping_connect_success";
        public static final String Event_touping_play_fail = "touping_play_fail";
        public static final String Event_touping_play_success = "touping_play_success";
        public static final String Event_touping_search_fail = "touping_search_fail";
        public static final String Event_touping_search_success = "touping_search_success";
        public static final String Event_share_status = "share_status";
        public static final String Event_share_image = "share_image";
        public static final String Event_choose_login = "choose_login";
        public static final String Event_do_add_emoji = "do_add_emoji";
        public static final String Event_search_tab_select = "search_tab_select";
        public static final String Event_feed_hot_weibo = "feed_hot_weibo";
        public static final String Event_longclick_user_showDialog = "longclick_user_showDialog";
        public static final String Event_longclick_topic_showDialog = "longclick_topic_showDialog";
        public static final String Event_create_weibo = "create_weibo";
        public static final String Event_delete_search_single = "delete_search_single";
        public static final String Event_delete_search_all = "delete_search_all";
        public static final String Event_open_logo = "open_logo";
        /**
         * The type and cardType events come in exposure and click pairs, so adding a new kind
         * means adding both events.
         */
        public static final String Event_status_type_exposure = "status_type_exposure";
        public static final String Event_status_type_click = "status_type_click";
        public static final String Event_status_cardType_click = "status_cardType_click";
        public static final String Event_status_cardType_exposure = "status_cardType_exposure";
        public static final String Event_follow_user = "follow_user";
        public static final String Event_feed_hot_video = "feed_hot_video";
        public static final String Event_feed_funny_videos = "feed_funny_videos";
        public static final String Event_do_send_weibo = "do_send_weibo";
        /**
         * event amazing comment **
         */
        public static final String Event_amazing_comment_tab = "amazing_comment_tab";
        public static final String Event_amazing_comment_action = "amazing_comment_action";
        public static final String Event_amazing_comment_help = "amazing_comment_help";
        public static final String Event_amazing_comment_more = "amazing_comment_more";
        public static final String Event_amazing_comment_pick = "amazing_comment_pick";
        public static final String Event_amazing_comment_load = "amazing_comment_load";


        public static final String Event_see_later_open_video = "see_later_open_video";
        public static final String Event_see_later_select_mode = "see_later_select_mode";
        /**
         * These two values keep the Event_ prefix, unlike the see_later values around them, so
         * filtering on "see_later_" alone misses them.
         */
        public static final String Event_see_later_clear = "Event_see_later_clear";
        public static final String Event_see_later_add_in_video = "Event_see_later_add_in_video";
        public static final String Event_see_later_watched = "see_later_watched";
        public static final String Event_feed_toplist = "feed_toplist";
        public static final String Event_feed_funny_video_play = "feed_funny_video_play";

        public static final String Event_trend_video = "trend_video";

        /**
         * 个人中心设置bar
         * **/
        public static final String Event_open_notification_tab = "open_notification_tab";
        public static final String Event_open_home_tab = "open_home_tab";
        public static final String Event_open_discovery_tab = "open_discovery_tab";
        public static final String Event_compose_btn = "compose_btn";
        /**
         * 登录引导页
         * **/
        public static final String Event_click_intro_login = "click_intro_login";
        public static final String Event_click_intro_unlogin = "click_intro_unlogin";
        /**
         * 登录页点击埋点
         * **/
        public static final String Event_click_login = "click_login";
        /**
         * click_login_result is a separate event from click_login, so a login attempt and its
         * outcome are two distinct identifiers.
         */
        public static final String Event_click_login_result = "click_login_result";
        public static final String Event_guide_register_event = "guide_register_event";
        public static final String Event_guide_login_event = "guide_login_event";
        public static final String Event_send_verify_code = "send_verify_code";


        public static final String Event_feed_star = "feed_star";
        public static final String Event_feed_search = "feed_search";


        /**
         * Each slide item click has a logged-in variant and an unlogin variant with its own
         * string.
         */
        public static final String Event_click_slide_item = "click_slide_item";
        public static final String Event_click_slide_item_unlogin = "click_slide_item_unlogin";

        public static final String Event_click_resend_verification = "click_resend_verification";
        public static final String Event_no_tel_priv = "no_tel_priv";

        public static final String Event_group_toggle = "group_toggle";

        public static final String  Event_open_weibo_compose = "open_weibo_compose";
        //浏览底部里面查找好友
        public static final String  Event_open_search_all = "open_search_all";
        //浏览底部 查找微博
        public static final String  Event_open_search_weibo = "open_search_weibo";

        //浏览底部查看我的微博
        public static final String  Event_open_search_myweibo = "open_search_myweibo";

        /**
         * The value starts with a lowercase event_ prefix, as do the values of Event_sad_display
         * and Event_theme_night, which differs from the Event_ capitalisation used elsewhere.
         */
        public static final String  Event_install_weibo = "event_install_weibo";

        public static final String Event_click_timeline_status = "click_timeline_status";
        public static final String Event_click_timeline_action = "click_timeline_action";
        public static final String  Event_click_hot_image = "click_hot_image";
        public static final String Event_repost_fast = "repost_fast";
        public static final String Event_click_float_top = "click_float_top";
        public static final String Event_user_group_key = "user_group_key";
        public static final String Event_browse_setting_order = "browse_setting_order";
        public static final String Event_black_video_volume = "black_video_volume";


        /**
         * This is the only value here ending in an underscore.
         */
        public static final String Event_app_ad_id = "app_ad_android_id_";

        public static final String Event_kaiping_ad = "kaiping_ad";
        public static final String Event_open_setting_weibo_content = "open_setting_weibo_content";
        public static final String Event_open_setting_watermark = "open_setting_watermark";
        public static final String Event_open_setting_display_like = "open_setting_display_like";
        public static final String Event_open_setting_weibo_ad = "open_setting_weibo_ad";


        public static final String  Event_open_setting_browsing_history = "open_setting_browsing_history";
        /**
         * The value, article_recommend_list, shares no word with the field name, so searches by
         * field name will not find it in recorded data.
         */
        public static final String Event_recommend_ad="article_recommend_list";


        public static final String  Event_like_quick_reply = "like_quick_reply";
        public static final String  Event_click_bottom_action = "click_bottom_action";
        public static final String  Event_open_repost_compose = "open_repost_compose";
        public static final String  Event_click_diy_emoji = "click_diy_emoji";
        public static final String  Event_click_create = "click_create";

        /**
         * The browse_setting_ values share that prefix with Event_browse_setting_order further up,
         * so all of them can be matched by one string prefix.
         */
        public static final String Event_browse_setting_slide = "browse_setting_slide";
        public static final String Event_browse_setting_autoplay_wifi = "browse_setting_autoplay_wifi";
        public static final String Event_browse_setting_sharpness = "browse_setting_sharpness";
        public static final String Event_browse_setting_fullscreen = "browse_setting_fullscreen";
        public static final String Event_browse_setting_fastpost = "browse_setting_fastpost";
        /**
         * The sharpness and speed player events each come as a click and toggle pair, two per
         * control.
         */
        public static final String Event_player_click_sharpness = "player_click_sharpness";
        public static final String Event_player_toggle_sharpness = "player_toggle_sharpness";
        public static final String Event_player_toggle_speed = "player_toggle_speed";
        public static final String Event_player_click_speed = "player_click_speed";


        public static final String Event_video_black_display = "video_black_display";
        public static final String Event_sad_display = "event_sad_display";

        public static final String Event_video_load_more = "video_load_more";
        public static final String Event_video_small_play_btn = "video_small_play_btn";
        public static final String Event_video_small_seek = "video_small_seek";
        public static final String Event_video_small_toggle = "video_small_toggle";
        public static final String Event_theme_night = "event_theme_night";
        /**
         * The field names do not mirror the values: Event_do_diy_emoji maps to do_add_diy_emoji
         * and Event_download_diy_emoji to do_download_diy_emoji.
         */
        public static final String Event_download_diy_emoji = "do_download_diy_emoji";
        public static final String Event_do_diy_emoji = "do_add_diy_emoji";
        public static final String Event_scan_video_history = "scan_video_history";
        public static final String Event_scan_video_seeLater = "scan_video_seeLater";

        public static final String Event_translate_image = "translate_image";

        public static final String Event_sogou_logo_show = "sogou_logo_show";
        public static final String Event_click_translate_status = "Event_click_translate_status";
        public static final String Event_open_agreement = "open_agreement";

        public static final String Event_request_translate_status = "Event_request_translate_status";
        /**
         * The three variants below end in _translate_status, like this one, but begin with feed_,
         * image_ and detail_ instead of sogou_, so a filter on the sogou_ prefix catches only this
         * first event.
         */
        public static final String Event_sogou_translate_status = "sogou_translate_status";
        public static final String Event_sogou_translate_status_feed = "feed_translate_status";
        public static final String Event_sogou_translate_status_image = "image_translate_status";
        public static final String Event_sogou_translate_status_detail = "detail_translate_status";

        public static final String Event_intl_source = "Event_intl_source";
        public static final String Event_search_main_type = "Event_search_main_type";

        public static final String Event_click_comment_quick = "click_comment_quick";
        /**
         * The value starts with weibo_, which the field name lacks, so it appears in recorded data
         * under a different prefix.
         */
        public static final String Event_compose_click_send = "weibo_compose_click_send";
        public static final String Event_topic_sign_in = "topic_sign_in";
    }

    /**
     * Each of the seven values is identical to its field name, so here, unlike in SettingKey, the
     * name and the string can be read as the same.
     */
    public static class DiffKey {
        public static final String BOOL_STATUS_PIC = "BOOL_STATUS_PIC";
        public static final String BOOL_STATUS_FAV = "BOOL_STATUS_FAV";
        public static final String BOOL_STATUS_TEXT = "BOOL_STATUS_TEXT";
        public static final String BOOL_STATUS_LIKE = "BOOL_STATUS_LIKE";
        public static final String BOOL_STATUS_VOTE = "BOOL_STATUS_VOTE";
        public static final String BOOL_STATUS_SP = "BOOL_STATUS_SP";
        public static final String BOOL_STATUS_REMARK = "BOOL_STATUS_REMARK";
    }

    /**
     * The two codes are distinct, consecutive integers, so a result handler can tell which request
     * returned. Any new code must use an unused value, or two requests become indistinguishable.
     */
    public static class RequestCode {
        public static final int REQUEST_SIAN_AUTH = 10001;
        public static final int REQUEST_CODE_LOCATION_SETTINGS = 10002;
    }

    /**
     * Unlike every other field in this class, passwordUrl and regUrl are not final. Any code can
     * reassign them, every later reader sees the new address, and their values are not inlined
     * into the classes that read them.
     */
    public static String passwordUrl = "https://m.weibo.cn/setting/forgotpwd?vt=4&wm=ig_0001_index";
    /**
     * Because regUrl is a mutable static, two reads can return different addresses if an
     * assignment happens in between.
     */
    public static String regUrl = "https://weibo.cn/dpool/ttt/h5/reg.php";
}
