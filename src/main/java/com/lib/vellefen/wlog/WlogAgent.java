/*
 * Records how long screens stay open and which user actions happen, as actlog records, and uploads
 * each record on a background thread of its own. Activities and fragments call onResume and
 * onPause, or hiddenChanged for tabs. These calls store a start time in seconds on the screen
 * object and build an end record when the screen leaves. getBaseWlogCode fills the common fields,
 * getPageName maps the screen class to a page name and id through a static table, and
 * buildExtString packs timing, channel and network into a pipe-separated ext string. Every record
 * passes through _storeWlog, which checks a remote config flag, creates the log service lazily and
 * posts the record.
 */
package com.lib.vellefen.wlog;

import android.text.TextUtils;

import com.talrafen.ImageDetailActivity;
import com.talrafen.ImagesDetailFragment;
import com.talrafen.Util;
import com.sina.deviceidjnisdk.DeviceId;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.AllTopicsListActivity;
import com.vellefen.international.activity.AreaCodeSearchActivity;
import com.vellefen.international.activity.BaseFragmentActivity;
import com.vellefen.international.activity.BrowseSettingActivity;
import com.vellefen.international.activity.CardListByTypeActivity;
import com.vellefen.international.activity.CreateDmActivity;
import com.vellefen.international.activity.HotCommentTimelineActivity;
import com.vellefen.international.activity.LogoActivity;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.MsgPushSettingActivity;
import com.vellefen.international.activity.MyFavoritesActivity;
import com.vellefen.international.activity.NearbyActivity;
import com.vellefen.international.activity.OtherUserLikeActivity;
import com.vellefen.international.activity.SeaDraftsActivity;
import com.vellefen.international.activity.SeaMessageActivity;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.SettingActivity;
import com.vellefen.international.activity.SettingsSchemeActivity;
import com.vellefen.international.activity.SinaLoginMainActivity;
import com.vellefen.international.activity.SinaMessageLoginActivity;
import com.vellefen.international.activity.StarActivity;
import com.vellefen.international.activity.WebviewActivity;
import com.vellefen.international.activity.compose.LocationActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.compose.SeaMsgComposeActivity;
import com.vellefen.international.activity.detail.ProfileDetailActivity;
import com.vellefen.international.activity.profile.QrcodeActivity;
import com.vellefen.international.activity.profile.SearchMyWeiboActivity;
import com.vellefen.international.activity.scan.ScanWebActivity;
import com.vellefen.international.activity.setting.PrivacySettingsActivity;
import com.vellefen.international.activity.v4.MsgActivity;
import com.vellefen.international.activity.v4.PhotoPickActivity;
import com.vellefen.international.activity.v4.SearchHotActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.camera.CameraSendActivity;
import com.vellefen.international.flux.manager.UMConfig;
import com.vellefen.international.fragment.BaseFragment;
import com.vellefen.international.fragment.CardlistFragmentForVideo;
import com.vellefen.international.fragment.DiscoveryFragment;
import com.vellefen.international.fragment.FavorWebSiteFragment;
import com.vellefen.international.fragment.HotSearchFragment;
import com.vellefen.international.fragment.MeTabFragment;
import com.vellefen.international.fragment.SeaMessageAtStatusFragment;
import com.vellefen.international.fragment.SeaMessageCommentFragment;
import com.vellefen.international.fragment.SeaMessageFragment;
import com.vellefen.international.fragment.SeaMessageLikeFragment;
import com.vellefen.international.fragment.TopicAlbumFragment;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.mvp.v2.AboutActivity;
import com.vellefen.international.mvp.v2.AccountManagerActivity;
import com.vellefen.international.ui.amazingcomment.AmazingCommentFragment;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment;
import com.vellefen.international.ui.followtopicv2.FollowTopicV3Fragment;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.ui.indexv2.IndexV2Fragment;
import com.vellefen.international.ui.profile.ProfileFragment;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.ui.scanhistory.ScanHistoryActivity;
import com.vellefen.international.ui.seamessagedirectmsg.SeaMessageDirectMsgFragment;
import com.vellefen.international.ui.search.SearchActivity;
import com.vellefen.international.ui.search.SearchResultFragment;
import com.vellefen.international.ui.smallvideo.SmallVideoActivity;
import com.vellefen.international.ui.supertopic.SuperTopicFragment;
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity;
import com.vellefen.international.ui.videoseelater.VideoSeeLaterFragment;
import com.vellefen.international.ui.wordnearby.WordNearbyActivity;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.video.FullVideoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, so the page table and the lazily created log service are shared by every
 * caller in the process.
 */
public class WlogAgent {
    /**
     * Keyed by Class.getSimpleName(). Classes with the same simple name in different packages
     * therefore share one entry. Literal string keys are matched the same way, against the simple
     * name of whatever class is passed to getPageName.
     */
    private static final Map<String, WlogPageInfo> pageMap = new HashMap<>();
    /**
     * Sent with every upload as the appkey request parameter, and copied into each record by
     * getBaseWlogCode.
     */
    private static String appKey = "APP_KEY_PLACEHOLDER";
    private static String pubKey = "PUBLIC_KEY_PLACEHOLDER";
    /**
     * Declared volatile, so a thread that reads true also sees the logService assignment, which
     * initWLogAsNeeded makes before setting the flag.
     */
    private static volatile boolean isInit = false;
    /**
     * Null until initWLogAsNeeded runs on the first upload thread; it is read only inside
     * _storeWlog, after that call.
     */
    private static VellefenRetrofitAPI.InternationalLogService logService;

    static {
        // The table is filled once, at class initialization. A key put twice keeps only its last
        // value, because HashMap.put replaces the old one; this happens to BlockStatusActivity and
        // GroupsEditActivity further down.
        pageMap.put("PhotoAlbumActivity", new WlogPageInfo("个人相册", "", "", ""));
        pageMap.put(ProfileV2Activity.class.getSimpleName(), new WlogPageInfo("个人页", "30000698", "", ""));
        pageMap.put(ProfileFragment.class.getSimpleName(), new WlogPageInfo("个人页", "30000698", "", ""));
        pageMap.put(SearchActivity.class.getSimpleName(), new WlogPageInfo("搜索结果页", "30000692", "", ""));
        // An empty name here makes the activity overload of InitWlogInfoStart return before the
        // toast for this activity. End records for it still go out, with an empty uicode.
        pageMap.put(MainFragmentActivity.class.getSimpleName(), new WlogPageInfo("", "", "", ""));
        pageMap.put(LogoActivity.class.getSimpleName(), new WlogPageInfo("启动页", "30000717", "", ""));
        pageMap.put(SeaStatusDetailActivity.class.getSimpleName(), new WlogPageInfo("详情页", "30000716", "", ""));
        pageMap.put(FullVideoActivity.class.getSimpleName(), new WlogPageInfo("视频全屏播放页", "", "", ""));
        pageMap.put(SeaMsgComposeActivity.class.getSimpleName(), new WlogPageInfo("私信页", "30000674", "", ""));
        pageMap.put("FriendsActivity", new WlogPageInfo("关注页", "", "", ""));
        pageMap.put("FriendsInCommonActivity", new WlogPageInfo("共同关注页", "", "", ""));
        pageMap.put("FollowersActivity", new WlogPageInfo("粉丝页", "", "", ""));
        pageMap.put("FollowersBilateralActivity", new WlogPageInfo("相互关注页", "", "", ""));
        pageMap.put(SearchMyWeiboActivity.class.getSimpleName(), new WlogPageInfo("搜索个人微博页", "", "", ""));
        pageMap.put(QrcodeActivity.class.getSimpleName(), new WlogPageInfo("个人页二维码页", "", "", ""));
        pageMap.put(ScanWebActivity.class.getSimpleName(), new WlogPageInfo("二维码扫描页", "30000685", "", ""));
        pageMap.put(PhotoPickActivity.class.getSimpleName(), new WlogPageInfo("相册页", "", "", ""));
        pageMap.put(HotCommentTimelineActivity.class.getSimpleName(), new WlogPageInfo("评论盖楼页", "30000718", "", ""));
        pageMap.put("TopicsActivity", new WlogPageInfo("话题页", "", "", ""));
        pageMap.put(WebviewActivity.class.getSimpleName(), new WlogPageInfo("内置浏览器", "30000702", "", ""));
        pageMap.put(SearchHotActivity.class.getSimpleName(), new WlogPageInfo("热门搜索页", "30000693", "", ""));
        pageMap.put(AllTopicsListActivity.class.getSimpleName(), new WlogPageInfo("热门话题页", "30000695", "", ""));
        pageMap.put("SuperTopicWebViewActivity", new WlogPageInfo("内置浏览器", "", "", ""));
        pageMap.put(CardListByTypeActivity.class.getSimpleName(), new WlogPageInfo("榜单页", "30000664", "", ""));
        pageMap.put(SeaComposeActivity.class.getSimpleName(), new WlogPageInfo("微博发布页", "30000701", "", ""));
        pageMap.put("MentionUserSearchActivity", new WlogPageInfo("人页", "", "", ""));
        pageMap.put("SearchTopicActivity", new WlogPageInfo("搜索话题页", "", "", ""));
        pageMap.put("SelectShareRangeActivity", new WlogPageInfo("微博发送范围页", "", "", ""));
        pageMap.put(SeaDraftsActivity.class.getSimpleName(), new WlogPageInfo("草稿页", "30000686", "", ""));
        pageMap.put(SinaLoginMainActivity.class.getSimpleName(), new WlogPageInfo("登录页", "30000658", "", ""));
        pageMap.put("SmsLoginActivity", new WlogPageInfo("短信验证码登录或注册页", "30000659", "", ""));
        pageMap.put(AreaCodeSearchActivity.class.getSimpleName(), new WlogPageInfo("手机区号选择页", "30000720", "", ""));
        pageMap.put(ProfileDetailActivity.class.getSimpleName(), new WlogPageInfo("个人资料页", "", "", ""));
        pageMap.put("ProfileAvatarActivity", new WlogPageInfo("头像修改页", "", "", ""));
        pageMap.put(CameraSendActivity.class.getSimpleName(), new WlogPageInfo("拍照录像页", "", "", ""));
        pageMap.put(LocationActivity.class.getSimpleName(), new WlogPageInfo("地理位置选择页", "", "", ""));
        pageMap.put(SettingActivity.class.getSimpleName(), new WlogPageInfo("设置页", "30000677", "", ""));
        pageMap.put(AccountManagerActivity.class.getSimpleName(), new WlogPageInfo("帐号管理页", "30000678", "", ""));
        pageMap.put("DisplaySettingsActivity", new WlogPageInfo("显示设置页", "30000682", "", ""));
        pageMap.put(PrivacySettingsActivity.class.getSimpleName(), new WlogPageInfo("隐私设置页", "30000680", "", ""));
        pageMap.put("ShieldSettingActivity", new WlogPageInfo("屏蔽设置页", "", "", ""));
        pageMap.put("SearchUserActivity", new WlogPageInfo("用户搜索页", "", "", ""));
        pageMap.put(AboutActivity.class.getSimpleName(), new WlogPageInfo("关于页", "", "", ""));
        pageMap.put(MsgActivity.class.getSimpleName(), new WlogPageInfo("客服页", "30000709", "", ""));
        pageMap.put("GroupsEditActivity", new WlogPageInfo("分组编辑页", "", "", ""));
        pageMap.put("SearchUserForChatActivity", new WlogPageInfo("私信搜索用户页", "", "", ""));
        pageMap.put("BlockStatusActivity", new WlogPageInfo("屏蔽的微博页", "", "", ""));
        pageMap.put("SearchResultUsersActivity", new WlogPageInfo("搜索全部用户页", "", "", ""));
        pageMap.put(StarActivity.class.getSimpleName(), new WlogPageInfo("明星", "100038", "", ""));
        pageMap.put(IndexV2Fragment.class.getSimpleName(), new WlogPageInfo("首页关注", "30000660", "", ""));
        pageMap.put(DiscoveryFragment.class.getSimpleName(), new WlogPageInfo("首页视频", "30000662", "", ""));
        pageMap.put(DiscoveryTrendFragment.class.getSimpleName(), new WlogPageInfo("首页视频", "30000663", "首页-探索页", "30000662"));
        pageMap.put(HotWeiboFragment.class.getSimpleName(), new WlogPageInfo("推荐", "30000667", "首页-探索页", "30000662"));
        pageMap.put(CardlistFragmentForVideo.class.getSimpleName(), new WlogPageInfo("视频", "100009", "首页-探索页", "30000662"));
        pageMap.put(SeaMessageFragment.class.getSimpleName(), new WlogPageInfo("消息页", "30000664", "", ""));
        pageMap.put(SeaMessageAtStatusFragment.class.getSimpleName(), new WlogPageInfo("消息页", "30000669", "消息页", "30000664"));
        pageMap.put(SeaMessageCommentFragment.class.getSimpleName(), new WlogPageInfo("消息页", "30000670", "消息页", "30000664"));
        pageMap.put(SeaMessageLikeFragment.class.getSimpleName(), new WlogPageInfo("消息页", "30000671", "消息页", "30000664"));
        pageMap.put(SeaMessageDirectMsgFragment.class.getSimpleName(), new WlogPageInfo("消息页", "30000672", "消息页", "30000664"));
        pageMap.put(CreateDmActivity.class.getSimpleName(), new WlogPageInfo("创建私信", "30000675", "", ""));
        pageMap.put(MsgPushSettingActivity.class.getSimpleName(), new WlogPageInfo("消息设置", "30000679", "", ""));
        pageMap.put(BrowseSettingActivity.class.getSimpleName(), new WlogPageInfo("浏览设置", "30000681", "", ""));
        pageMap.put(VideoSeeLaterFragment.class.getSimpleName(), new WlogPageInfo("稍后再看", "30000687", "", ""));
        pageMap.put(ScanHistoryActivity.class.getSimpleName(), new WlogPageInfo("浏览记录页", "30000688", "", ""));
        pageMap.put(FollowTopicV3Fragment.class.getSimpleName(), new WlogPageInfo("关注话题", "30000689", "", ""));
        pageMap.put("VideoHistoryFragment", new WlogPageInfo("视频播放记录", "30000690", "", ""));
        pageMap.put(SearchResultFragment.class.getSimpleName(), new WlogPageInfo("搜索结果页", "30000694", "", ""));
        pageMap.put(SuperTopicFragment.class.getSimpleName(), new WlogPageInfo("超话落地页", "30000697", "", ""));
        pageMap.put(TopicAlbumFragment.class.getSimpleName(), new WlogPageInfo("相册", "30000699", "", ""));
        pageMap.put(VideoBlackLightActivity.class.getSimpleName(), new WlogPageInfo("视频黑灯流", "30000700", "0", ""));
        pageMap.put(OtherUserLikeActivity.class.getSimpleName(), new WlogPageInfo("我的赞", "30000704", "", ""));
        pageMap.put(MyFavoritesActivity.class.getSimpleName(), new WlogPageInfo("收藏", "30000705", "", ""));
        pageMap.put(FavorWebSiteFragment.class.getSimpleName(), new WlogPageInfo("网页收藏", "30000705", "", ""));
        pageMap.put(SettingsSchemeActivity.class.getSimpleName(), new WlogPageInfo("scheme", "30000703", "", ""));
        pageMap.put(CardlistFragmentV3Fragment.class.getSimpleName(), new WlogPageInfo("CardlistFragment", "", "", ""));
        pageMap.put(NearbyActivity.class.getSimpleName(), new WlogPageInfo("同城", "30000666", "", ""));
        pageMap.put("BlockStatusActivity", new WlogPageInfo("已屏蔽微博", "30000706", "", ""));
        pageMap.put("SplashActivity", new WlogPageInfo("微博广告", "30000657", "1", ""));
        pageMap.put("SplashGDTActivity", new WlogPageInfo(" 广点通广告", "30000657", "2", ""));
        pageMap.put("StrangerDirectMessageActivity", new WlogPageInfo(" 未关注人私信", "30000673", "", ""));
        pageMap.put("GroupsEditActivity", new WlogPageInfo(" 分组管理", "30000661", "", ""));
        pageMap.put(SmallVideoActivity.class.getSimpleName(), new WlogPageInfo(" 视频播放页", "30000700", "1", ""));
        pageMap.put("SearchSubStatusFragment", new WlogPageInfo("搜索结果页", "30000694", "", ""));
        pageMap.put("WordHotActivity", new WlogPageInfo("有梗推荐页", "30000736", "", ""));
        pageMap.put("WordDetailActivity", new WlogPageInfo("有梗详情", "30000737", "", ""));
        pageMap.put("WordSearchActivity", new WlogPageInfo("有梗搜索结果", "30000738", "", ""));
        pageMap.put(WordNearbyActivity.class.getSimpleName(), new WlogPageInfo("同名梗流", "30000741", "", ""));
        pageMap.put(AmazingCommentFragment.class.getSimpleName(), new WlogPageInfo("神评流", "30000743", "", ""));
        pageMap.put(HotSearchFragment.class.getSimpleName(), new WlogPageInfo("搜索页", "", "", ""));
        pageMap.put(MeTabFragment.class.getSimpleName(), new WlogPageInfo("我的", "", "", ""));
        pageMap.put(SinaMessageLoginActivity.class.getSimpleName(), new WlogPageInfo("手机号登录验证页", "", "", ""));
        pageMap.put(ImageDetailActivity.class.getSimpleName(), new WlogPageInfo("大图页", "", "", ""));
        pageMap.put(ImagesDetailFragment.class.getSimpleName(), new WlogPageInfo("大图页", "", "", ""));
        pageMap.put(SeaMessageActivity.class.getSimpleName(), new WlogPageInfo("消息箱", "", "", ""));
    }

    /**
     * Stores the start time in whole seconds on the activity. Every later duration subtracts it
     * from another seconds value, so both sides must keep the same unit.
     */
    public static void onResume(BaseFragmentActivity activity) {
        activity.setStart_time(System.currentTimeMillis() / 1000);
        // On resume no record is sent; the only possible effect is the accessibility welcome
        // toast.
        InitWlogInfoStart(activity, "start");
    }

    /**
     * The end record reads the start time set by onResume. If that value is still 0,
     * buildExtString leaves out the three time fields.
     */
    public static void onPause(BaseFragmentActivity activity) {
        InitWlogInfoEnd(activity, "end");
    }

    /**
     * Adds the seconds since the last start to the activity's running total, which InitWlogInfoEnd
     * later adds to its own span. Example: start 1000, called at 1030 with a total of 50, so the
     * total becomes 80.
     */
    public static void recodeUseTime(BaseFragmentActivity activity) {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long time = currentTimeMillis - activity.getStart_time();
        activity.setCurrent_userd_time(activity.getCurrent_userd_time() + time);
    }

    /**
     * Fragment variant. The fragment overload of InitWlogInfoEnd resets the start time to 0 after
     * logging, so a second pause without a resume sends nothing.
     */
    public static void onResume(BaseFragment activity) {
        activity.setStart_time(System.currentTimeMillis() / 1000);
        InitWlogInfoStart(activity, "start");
    }

    /**
     * A record is sent only if the fragment is visible, any parent fragment is visible, and a
     * start time is set.
     */
    public static void onPause(BaseFragment activity) {
        InitWlogInfoEnd(activity, "end");
    }

    /**
     * Used for tab switches. Showing the tab restarts the clock. Hiding it sends a tab end record
     * only if a start time is set, and InitWlogInfoForTABEnd then clears that time, so a second
     * hide sends nothing.
     */
    public static void hiddenChanged(BaseFragment activity, boolean hidden) {
        if (!hidden) {
            activity.setStart_time(System.currentTimeMillis() / 1000);
        } else {
            if (activity.getStart_time() != 0)
                InitWlogInfoForTABEnd(activity, "*** end");
        }
    }

    @Deprecated
    public static void InitWlogInfoStart(BaseFragmentActivity activity, String choice) {
        UIManager.getInstance().thePreActivity();
        // getPageName never returns null here. An unmapped class gets a generic non-empty name, so
        // it still reaches the top-activity check.
        WlogPageInfo info = getPageName(activity.getClass());
        String name = info.getCurrent_name();
        if (TextUtils.isEmpty(name))
            return;
        // Compares simple class names, so the toast appears only when this activity is UIManager's
        // top activity. theTopActivity() must not be null here, or this line throws.
        if (UIManager.getInstance().theTopActivity().getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
            AccessibilityHelper.showAccessibilityToast("欢迎来到" + name);
        }
    }

    public static void InitWlogInfoEnd(BaseFragmentActivity activity, String choice) {
        WlogCode code = getBaseWlogCode();
        // luicode becomes the page id of the previous fragment or activity, and only when
        // UIManager reports a previous activity. Otherwise it keeps the empty string set by
        // getBaseWlogCode.
        if (UIManager.getInstance().thePreActivity() != null)
            code.setLuicode(getPageName(UIManager.getInstance().getPreFragmentOrActivity()).getCurrent_id());
        WlogPageInfo info = getPageName(activity.getClass());
        String name = info.getCurrent_name();
        code.setUicode(info.getCurrent_id());
        long startTime = activity.getStart_time();
        long endTime = System.currentTimeMillis() / 1000;
        // useTime is the running total plus this span. Example: start 1000, end 1030, total 50
        // gives "flag:0|toForegroundTime:1000|toBackgroundTime:1030|useTime:80|fid:|" followed by
        // channel and netType.
        String ext = buildExtString(0, startTime, endTime, activity.getCurrent_userd_time() + (endTime - startTime), "");
        // For these two page ids, a second fid field holding the page's getPre_name() value is
        // appended after the fid field that buildExtString already wrote.
        if (info.getCurrent_id().equals("30000657")) {
            ext = ext + "fid:" + info.getPre_name() + "|";
        } else if (info.getCurrent_id().equals("30000700")) {
            ext = ext + "fid:" + info.getPre_name() + "|";
        }
        code.setExt(ext);
        code.setAct_code(WlogActCode.Wlog_Page_Time);
        // Pages whose name ends in ".ext" are never uploaded. None of the names in the table ends
        // that way.
        if (!name.endsWith(".ext")) {
            String string = code.toJson();
            // storeWLog takes the JSON first and the act code second, the reverse of _storeWlog's
            // parameter order.
            storeWLog(string, WlogActCode.Wlog_Page_Time);
        }
    }

    @Deprecated
    public static void InitWlogInfoStart(BaseFragment fragment, String choice) {
        // Sends nothing. The only visible effect is getPageName's debug line when the fragment's
        // class is unmapped.
        if (!fragment.isFragmentVisible()) {
            return;
        }
        UIManager.getInstance().thePreActivity();
        getPageName(fragment.getClass()).getCurrent_name();
        if (fragment.getmParentFragment() != null && !fragment.getmParentFragment().isFragmentVisible()) {
            return;
        }
    }

    public static void InitWlogInfoEnd(BaseFragment fragment, String choice) {
        if (!fragment.isFragmentVisible()) {
            return;
        }
        WlogCode code = getBaseWlogCode();
        if (UIManager.getInstance().thePreActivity() != null)
            code.setLuicode(getPageName(UIManager.getInstance().getPreFragmentOrActivity()).getCurrent_id());
        // The page lookup happens before the parent check below, so an unmapped class logs its
        // debug line even when nothing is sent.
        WlogPageInfo info = getPageName(fragment.getClass());
        String name = info.getCurrent_name();
        // only log while the parent fragment (if any) is visible
        if (fragment.getmParentFragment() != null && !fragment.getmParentFragment().isFragmentVisible()) {
            return;
        }
        // Holds the tab, type or group id from getCurrentFid; fragment types it does not handle
        // give "".
        String currentFid = getCurrentFid(fragment, "");
        code.setUicode(info.getCurrent_id());
        // A zero start time means the span was never started, or was already logged and cleared by
        // this method or InitWlogInfoForTABEnd, so nothing is sent.
        if (fragment.getStart_time() != 0) {
            long startTime = fragment.getStart_time();
            long endTime = System.currentTimeMillis() / 1000;
            // useTime here is just this span. The activity path, by contrast, adds the activity's
            // accumulated total.
            code.setExt(buildExtString(0, startTime, endTime, endTime - startTime, currentFid));
            code.setAct_code(WlogActCode.Wlog_Page_Time);
            if (!name.endsWith(".ext")) {
                String string = code.toJson();
                storeWLog(string, WlogActCode.Wlog_Page_Time);
            }
            // Reset even when the ".ext" check skipped the upload, so the span is used up either
            // way.
            fragment.setStart_time(0);
        }
    }

    /**
     * The instanceof chain is tested in order and the first match supplies the id. Numeric types
     * are turned into text by concatenation with "". Any other fragment returns current_fid
     * unchanged, and every caller here passes "".
     */
    private static String getCurrentFid(BaseFragment fragment, String current_fid) {
        if (fragment instanceof HotWeiboFragment) {
            current_fid = ((HotWeiboFragment) fragment).getOpenTab();
        } else if (fragment instanceof CardlistFragmentV3Fragment) {
            current_fid = ((CardlistFragmentV3Fragment) fragment).getOpenTab();
        } else if (fragment instanceof SuperTopicFragment) {
            current_fid = ((SuperTopicFragment) fragment).getOpenTab();
        } else if (fragment instanceof SeaMessageCommentFragment) {
            current_fid = "" + ((SeaMessageCommentFragment) fragment).getCurrentType();
        } else if (fragment instanceof SeaMessageAtStatusFragment) {
            current_fid = "" + ((SeaMessageAtStatusFragment) fragment).getCurrentType();
        } else if (fragment instanceof IndexV2Fragment) {
            // presenter must be non-null on IndexV2Fragment when this runs, or this line throws.
            current_fid = "" + ((IndexV2Fragment) fragment).presenter.getGroupId();
        } else if (fragment instanceof AmazingCommentFragment) {
            current_fid = ((AmazingCommentFragment) fragment).getOpenTab();
        }
        return current_fid;
    }

    @Deprecated
    public static void InitWlogInfoForTABStart(BaseFragment fragment, String choice) {
        UIManager.getInstance().thePreActivity();
        getPageName(fragment.getClass()).getCurrent_name();
    }

    /**
     * Unlike InitWlogInfoEnd, this checks neither visibility nor the start time; hiddenChanged
     * checks the start time before calling. Called with a start time of 0, it still sends a
     * record, and buildExtString omits the time fields.
     */
    public static void InitWlogInfoForTABEnd(BaseFragment fragment, String choice) {
        WlogCode code = getBaseWlogCode();
        if (UIManager.getInstance().thePreActivity() != null) {
            code.setLuicode(getPageName(UIManager.getInstance().getPreFragmentOrActivity()).getCurrent_id());
        }
        WlogPageInfo info = getPageName(fragment.getClass());
        String name = info.getCurrent_name();
        String currentFid = getCurrentFid(fragment, "");
        code.setUicode(info.getCurrent_id());
        long startTime = fragment.getStart_time();
        long endTime = System.currentTimeMillis() / 1000;
        // The span is measured from the time hiddenChanged or onResume last stored. Example: shown
        // at 2000, hidden at 2045, gives useTime 45.
        code.setExt(buildExtString(0, startTime, endTime, endTime - startTime, currentFid));
        code.setAct_code(WlogActCode.Wlog_Page_Time);
        if (!name.endsWith(".ext")) {
            String string = code.toJson();
            storeWLog(string, WlogActCode.Wlog_Page_Time);
        }
        fragment.setStart_time(0);
    }

    /**
     * Never returns null. A null class gets a new all-empty info. An unmapped class gets a new
     * info with a generic name and an empty id, after a debug line. A mapped class gets the shared
     * object from the table itself.
     */
    public static WlogPageInfo getPageName(Class clazz) {
        if (clazz == null) {
            return new WlogPageInfo("", "", "", "");
        }
        if (!pageMap.containsKey(clazz.getSimpleName())) {
            LogUtil.d("not found " + clazz);
            return new WlogPageInfo("新的页面", "", "", "");
        }
        return pageMap.get(clazz.getSimpleName());
    }

    /**
     * Builds "key:value|" pairs. Example: (0, 1000, 1030, 30, "7") gives
     * "flag:0|toForegroundTime:1000|toBackgroundTime:1030|useTime:30|fid:7|channel:…|netType:…|",
     * plus "read:true|" when accessibility is on. When toForeground is 0, the three time pairs are
     * left out.
     */
    public static String buildExtString(int flag, long toForeground, long toBackground, long userTime, String current_type) {
        StringBuffer str = new StringBuffer();
        str.append("flag").append(":").append(flag).append("|");
        // toBackground and userTime are not checked, so they are written whenever toForeground is
        // non-zero, even if they are 0 or negative.
        if (toForeground != 0) {
            str.append("toForegroundTime").append(":").append(toForeground).append("|");
            str.append("toBackgroundTime").append(":").append(toBackground).append("|");
            str.append("useTime").append(":").append(userTime).append("|");
        }
        str.append("fid").append(":").append(current_type).append("|");
        str.append("channel").append(":").append(ActivityUtils.getChannel()).append("|");
        str.append("netType").append(":").append(DeviceId.getNetworkType(WApplication.cContext)).append("|");
        if (Util.isAccessibilityEnabled(WApplication.cContext)) {
            str.append("read:").append(true).append("|");
        }
        return str.toString();
    }

    /**
     * Uses the same pipe format, without flag, times or fid but with a fixed version field. It
     * returns the StringBuffer itself so callers can append more pairs before turning it into a
     * String.
     */
    public static StringBuffer getBaseExtString() {

        StringBuffer str = new StringBuffer();
        str.append("channel").append(":").append(ActivityUtils.getChannel()).append("|");
        str.append("version").append(":").append(4640).append("|");
        str.append("netType").append(":").append(DeviceId.getNetworkType(WApplication.cContext)).append("|");
        if (Util.isAccessibilityEnabled(WApplication.cContext)) {
            str.append("read:").append(true).append("|");
        }
        return str;
    }

    /**
     * The parameters come as (record JSON, act code) and are passed on swapped to _storeWlog.
     */
    public static void storeWLog(String actlog, String current_ext) {
        _storeWlog(current_ext, actlog);
    }

    /**
     * Builds and sends an action record for the screen that UIManager reports as current, with the
     * given act code and ext string.
     */
    public static void storeWLogForAct(String current_ext, String exInfo) {
        WlogCode code = getBaseWlogCode();
        WlogPageInfo currentPage = getCurrentWlogPageInfo();
        if (currentPage != null) {
            // A page with a non-empty pre_id logs that parent id as uicode and its own id as fid.
            // Example: current_id A with pre_id B gives uicode B and fid A. Other pages log uicode
            // A, and fid stays empty.
            if (!currentPage.getPre_id().equals("")) {
                code.setFid(currentPage.getCurrent_id());
                code.setUicode(currentPage.getPre_id());
            } else {
                code.setUicode(currentPage.getCurrent_id());
            }
        }
        code.setAct_code(current_ext);
        code.setExt(exInfo);
        _storeWlog(current_ext, code.toJson());
    }

    private static void _storeWlog(String current_ext, String actlog) {
        // Both debug lines run even when the config flag is off.
        LogUtil.d(current_ext);
        LogUtil.d(actlog);
        try {
            // No thread starts and nothing is sent unless this remote config flag is true.
            // Exceptions from the flag lookup or from starting the thread are logged and go no
            // further.
            if (UMConfig.getConfigBool("BOOL_WEIBO_WLOG")) {
                final String actCode = current_ext;
                final String record = actlog;
                // Each record gets a thread of its own, so records can reach the server in any
                // order. initWLogAsNeeded runs first inside the thread, so the log service is
                // created away from the caller's thread on the first upload.
                new Thread(new Runnable() {
                    @Override
                    public synchronized void run() {
                        // The record goes to the log endpoint (portal.php a=log_acts); a failed
                        // upload is only logged, the record is not kept.
                        initWLogAsNeeded(actCode);
                        // The request carries three fields: the app key, the act code and the JSON
                        // record.
                        Map<String, Object> params = new HashMap<>();
                        params.put("appkey", appKey);
                        params.put("act_code", actCode);
                        params.put("actlog", record);
                        try {
                            logService.uploadLogMsg(params);
                        } catch (Throwable e) {
                            LogUtil.e(e);
                        }
                    }
                }).start();
            }
        } catch (Throwable error) {
            LogUtil.e(error);
        }
    }

    public static WlogPageInfo getCurrentWlogPageInfo() {
        // A null class from UIManager gives an all-empty info through getPageName, so the result
        // is never null.
        Class clazz = UIManager.getInstance().getCurrentFragmentOrActivity();
        return getPageName(clazz);
    }

    public static WlogCode getBaseWlogCode() {
        // A new record object is made on every call, so callers can change it freely before
        // calling toJson.
        WlogCode code = new WlogCode();
        code.setAct("actlog");
        // Time is in whole seconds, as a string, matching the start and end times in ext.
        code.setTime(System.currentTimeMillis() / 1000 + "");
        // Needs String.valueOf(WApplication.version) to have at least three characters, or
        // substring throws. Example: version 4640 gives "12" + "464" + "95010" = "1246495010".
        code.setFrom("12" + String.valueOf(WApplication.version).substring(0, 3) + "95010");
        code.setWm(ActivityUtils.getWMValue());
        // uid is "" when there is no current account or its uid is 0. Otherwise it is the numeric
        // uid as text.
        if (AccountsStore.getCurAccount() != null && AccountsStore.getCurAccount().getUid() != 0) {
            code.setUid("" + AccountsStore.getCurAccount().getUid());
        } else {
            code.setUid("");
        }
        code.setVersion("" + WApplication.version);
        // aid is read from the saved setting under the key "STR_AID".
        code.setAid(Setting.getInstance().loadString("STR_AID"));
        code.setAppKey(appKey);
        // Every remaining field starts as an empty string, so each caller sets only the fields its
        // record needs.
        code.setOldwm("");
        code.setAct_code("");
        code.setOid("");
        code.setUicode("");
        code.setFid("");
        code.setLfid("");
        code.setLuicode("");
        code.setCardid("");
        code.setLcardid("");
        code.setFeaturecode("");
        code.setExt("");
        // The device's local IP address is taken fresh for each record.
        code.setIp(DeviceId.getLocalIpAddress());
        return code;
    }

    /**
     * The fast path reads the volatile flag without locking. After the lock is taken, the flag is
     * checked again before initWLog runs, and the flag is set only after logService has been
     * assigned.
     */
    private static boolean initWLogAsNeeded(String current_ext) {
        if (!isInit) {
            synchronized (current_ext) {
                if (!isInit) {
                    initWLog();
                    isInit = true;
                }
            }
        }
        return isInit;
    }

    /** Where the records go: the log service of the app's API. */
    public static void initWLog() {
        // Replaces logService on every call; initWLogAsNeeded calls it only while isInit is false.
        logService = VellefenRetrofitAPI.getInternationalLogService();
    }


    /**
     * Holds the act codes. Each one goes into a record's act_code field and is also passed as the
     * act code argument of storeWLog, storeWLogForAct and _storeWlog.
     */
    public class WlogActCode {
        public static final String Wlog_Start = "5380";  //应用启动埋点（weibo_launcher）
        public static final String Wlog_Install = "5381";  //应用安装埋点（weibo_installapk）
        public static final String Wlog_App_Time = "5382"; //使用时长
        public static final String Wlog_Page_Time = "5383"; //每一个页面的停留时间
        public static final String Wlog_More = "5384";
        public static final String Wlog_Repost = "5385"; //转发
        public static final String Wlog_Comment = "5386"; //评论
        public static final String Wlog_Fav = "5387";  //收藏
        public static final String Wlog_Like = "5388";//赞
        public static final String Wlog_Follow = "5389";//关注埋点
        public static final String Wlog_Share = "5390";//分享埋点
        public static final String Wlog_Quick_Repost = "5391";//快速转发
        public static final String Wlog_Loadnew = "5392";//首页下拉刷新
        public static final String Wlog_Loadmore = "5393";//首页加载更多
        public static final String Wlog_Display_Weibo = "5394"; //首页微博显示条数
        public static final String Wlog_AD_OPEN = "5395";//是否开启广告
        public static final String Wlog_Click_Compose = "5396";//进入微博发布页
        public static final String Wlog_Search = "5397";//搜索埋点
        public static final String Wlog_SearchPage = "5398";//长按返回搜索页
        public static final String Wlog_Speed = "5399";//视频播放倍速
        public static final String Wlog_Sharpness = "5400";//视频播放清晰度
        public static final String Wlog_Play_btn = "5401";//清屏
        public static final String Wlog_DoubleSpeed = "5402";//点播倍速
        public static final String Wlog_Doandload = "5403";//下载
        public static final String Wlog_Full = "5404"; //全屏播放
        public static final String Wlog_See_later = "5405";//稍后再看
        public static final String Wlog_Touping = "5406"; //头条投屏
        public static final String Wlog_Open_video = "5407";//开启小视频
        public static final String Wlog_FeedBack = "5408";//反馈弹框的三个入口弹出
        public static final String Wlog_ChangeAccount = "5411";//失效账号点击取消按钮，自动切换时
        public static final String Wlog_Exit = "5411";//失效账号点击取消按钮，自动切换时
        public static final String Wlog_BlackTheme = "5412";//黑暗模式
        public static final String Wlog_Scheme = "5413"; //Scheme相关数据Wlog
        public static final String Wlog_SeePicture = "5414";//外显小图点击
        public static final String Wlog_NoSound = "5415";//免打扰
        public static final String Wlog_Translate = "5410";//翻译埋点


        /**** 神评流埋点 ****/

        public static final String Wlog_comment_tab = "5749"; //评论流切换
        public static final String Wlog_comment_pick = "5746"; // 神评/热评切换

        public static final String Wlog_comment_action_amazing = "5747"; // 神评点赞
        public static final String Wlog_comment_action_hate = "5748"; // 神评点差


        public static final String Wlog_comment_refresh = "5750"; //评论刷新

        public static final String Wlog_comment_more = "5805";
        public static final String Wlog_comment_help = "5806";  //神评答疑页曝光

    }

}
