/*
 * Runs the four-tab main screen and its navigation drawer, handling tab switching, drawer menu
 * actions, account switching, update dialogs, camera capture and scheme jumps. onCreate builds the
 * views in a fixed order (initView, initListener, initResourceAndColor, initData) and only then
 * registers as a sticky EventBus subscriber, so handlers fired by sticky events at registration
 * find their views in place. Tab state lives in cFTabHost and is mirrored in cMemorryTab by the
 * tab-change listener; the tab click handlers compare against cMemorryTab to choose between
 * refreshing the current tab and switching to another. Jumps requested by new intents are stored
 * in cJumpTo and applied through a debounced PublishSubject once the current tab's fragment
 * exists, while tab schemes go through parseScheme and changeTab with short retry delays.
 * Receivers, listeners, jobs and the EventBus registration set up during onCreate are released in
 * onDestroy.
 */
package com.vellefen.international.activity;

import android.app.DownloadManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.reflect.TypeToken;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.lib.vellefen.wlog.WlogAgent;
import com.lib.vellefen.wlog.WlogCode;
import com.talrafen.Util;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.wbs.utils.LogUtils;
import com.sina.wbs.utils.ToastUtils;
import com.sina.weibo.core.WbSdk;
import com.sina.weibocare.R;
import com.zalsabex.listener.ILoaderListener;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.zalsabex.loader.SkinManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.weibo.sdk.android.ObserverAdapter;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.profile.ProfileEmptyActivity;
import com.vellefen.international.activity.scan.ScanWebActivity;
import com.vellefen.international.activity.v4.FeedBackActivity;
import com.vellefen.international.activity.v4.MsgActivity;
import com.vellefen.international.activity.v4.PhotoPickActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.api.RxUtilKt;
import com.vellefen.international.browser.BrowserHelper;
import com.vellefen.international.camera.CameraSendActivity;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.Func;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.action.DiscoveryFragmentAction;
import com.vellefen.international.flux.action.OpenAppAction;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.flux.model.UpdateConfig;
import com.vellefen.international.flux.model.VellefenEntry;
import com.vellefen.international.fragment.BaseTabFragment;
import com.vellefen.international.fragment.HotSearchFragment;
import com.vellefen.international.fragment.ITab;
import com.vellefen.international.fragment.MainFragment;
import com.vellefen.international.fragment.MeTabFragment;
import com.vellefen.international.fragment.SeaMessageFragment;
import com.vellefen.international.lib.andfix.ApkUtil;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.IDownloadManager;
import com.vellefen.international.manager.INetworkManager;
import com.vellefen.international.manager.ManagerFactory;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.manager.preferences.WIPreferences;
import com.vellefen.international.model.sina.UnreadMsg;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.UpdateEntry;
import com.vellefen.international.model.vellefen.UpdateInfo;
import com.vellefen.international.model.vellefen.draft.DraftBitmap;
import com.vellefen.international.model.vellefen.draft.DraftVideo;
import com.vellefen.international.model.vellefen.draft.DraftWeibo;
import com.vellefen.international.mvp.v2.AboutActivity;
import com.vellefen.international.mvp.v2.AccountManagerActivity;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.other.MsgPullManager;
import com.vellefen.international.other.MsgPullManagerKt;
import com.vellefen.international.other.UpdateDownloadManager;
import com.vellefen.international.service.AudioPlayService;
import com.vellefen.international.service.MyJobService;
import com.vellefen.international.service.VellefenNewMsgPullService;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment;
import com.vellefen.international.ui.indexv2.IndexV2Fragment;
import com.vellefen.international.ui.locationhelper.ILocation;
import com.vellefen.international.ui.locationhelper.LocationHelper;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.ui.scanhistory.ScanHistoryActivity;
import com.vellefen.international.ui.search.SearchActivity;
import com.vellefen.international.ui.videoseelater.VideoSeeLaterActivity;
import com.vellefen.international.util.Scheme;
import com.vellefen.international.service.ScreenBrightnessManager;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.FileUtil;
import com.vellefen.international.utility.GetFileSizeUtil;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.MyGlideListener;
import com.vellefen.international.utility.NotificationHelper;
import com.vellefen.international.utility.ParamsUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.utility.VellefenViewUtils;
import com.vellefen.international.video.JCVideoPlayerVellefen;
import com.vellefen.international.view.BottomTabItemView;
import com.vellefen.international.view.FragmentTabHost;
import com.vellefen.international.view.MySimpleRecycleAdapter;
import com.vellefen.international.view.RecyclerViewHolder;

import de.greenrobot.event.EventBus;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Besides the lifecycle callbacks, each public onEventMainThread method is an EventBus handler
 * found by its name; they run on the main thread and receive events only between registerSticky in
 * onCreate and unregister in onDestroy.
 */
public class MainFragmentActivity extends BaseFragmentActivity {

    public static final int MSG_COLOR_START = 2;
    public static final int MSG_COLOR_STOP = 3;
    /**
     * Tab indices follow the order in which initView adds mBottomTabItemList entries: 0 HOME
     * (MainFragment), 1 VIDEO (DiscoveryTrendFragment), 2 SEARCH (HotSearchFragment), 3 MINE
     * (MeTabFragment), so the MESSAGE and PROFILE names refer to the search and me tabs.
     */
    public static final int TAB_INDEX_ID = 0;
    public static final int TAB_VIDEO_ID = 1;
    public static final int TAB_MESSAGE_ID = 2;
    public static final int TAB_PROFILE_ID = 3;

    private DrawerLayout mDrawerLayout;
    private TextView mUserName;
    private ImageView mUserAvatar;
    private TextView mToupingTips;
    private NavigationView navigationView;
    private MenuItem navDraftsItem;
    private MenuItem navCacheItem;
    private MenuItem navProfileItem;
    private MenuItem navFeedbackItem;
    private MenuItem navBrowsingItem;
    private View cTabBarLayout;
    private View mProfileCover;
    private ImageView drawerHeaderArrow;
    private MenuItem navChangeTheme;
    private FragmentTabHost cFTabHost;
    private RecyclerView accountsRecyclerView;
    private View mHeaderUnlogin;
    private View mHeaderUnloginBtn;
    private View mShadow;
    private View mHeader;
    private FragmentManager cFragmentManager;
    private TextView cNewHomeNum;
    private TextView cNewMineNum;
    protected View cTabHomeLayout;
    protected View cTabMineLayout;
    protected View cTabSearchLayout;
    protected View cTabVideoLayout;
    private boolean isActive;
    private ILocation mLocationClient;
    // 进入小菜单的时间,包括了统计用户在后台的时间
    long toForegroundTime;
    public Handler handler = new Handler();
    private int lastX = 0;
    /**
     * Holds the bottom tabs in display order; initView fills it and attaches a BottomTabItemView
     * to each entry, and initFragmentTabHost, getTabItemView and initResourceAndColor read it
     * back.
     */
    private List<BottomTabItem> mBottomTabItemList = new ArrayList<>();

    /**
     * Keeps cMemorryTab equal to the tab the host now shows; the switch copies only the ids 0 to
     * 3, so an index outside that range leaves the previous value. After recording it, the
     * listener announces the page for accessibility through readCurrentPage.
     */
    private TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            switch (getCurrentTabId()) {
                case TAB_INDEX_ID:
                    cMemorryTab = TAB_INDEX_ID;
                    break;
                case TAB_VIDEO_ID:
                    cMemorryTab = TAB_VIDEO_ID;
                    break;
                case TAB_MESSAGE_ID:
                    cMemorryTab = TAB_MESSAGE_ID;
                    break;
                case TAB_PROFILE_ID:
                    cMemorryTab = TAB_PROFILE_ID;
                    break;
            }
            readCurrentPage();
        }
    };
    private int getCurrentTabId() {
        return cFTabHost.getCurrentTab();
    }
    /**
     * Delegates to the tab host, which reports the change to mTabChangeListener; cMemorryTab is
     * updated through that path, not here.
     */
    private void setCurrentTabId(int page) {
        cFTabHost.setCurrentTab(page);
    }


    /**
     * Speaks a welcome message for the current tab, but only when UIManager reports this activity
     * as the top one, matched by local class name. With another screen on top, or no top activity
     * known (name stays empty), nothing is announced. It runs on every tab change and on each
     * resume after the first.
     */
    private void readCurrentPage() {
        FragmentActivity activity = UIManager.getInstance().theTopActivity();
        String name = "";
        if (null != activity) {
            name = activity.getLocalClassName();
        }
        LogUtil.d("liwei33: name: " + name + ", current: " + getLocalClassName());
        if (!getLocalClassName().equals(name)) {
            return;
        }
        switch (getCurrentTabId()) {
            case TAB_INDEX_ID:
                AccessibilityHelper.showAccessibilityToast("欢迎来到首页");
                break;
            case TAB_VIDEO_ID:
                AccessibilityHelper.showAccessibilityToast("欢迎来到视频页");
                break;
            case TAB_MESSAGE_ID:
                AccessibilityHelper.showAccessibilityToast("欢迎来到搜索页");
                break;
            case TAB_PROFILE_ID:
                AccessibilityHelper.showAccessibilityToast("欢迎来到我的页面");
                break;
        }
    }

    public int getcJumpToWithMessageType() {
        return cJumpToWithMessageType;
    }

    private MainFragmentActivity cMainActivity = this;
    private CommonBroadcastReceiver cCommonReceiver;
    /**
     * The last tab index seen by mTabChangeListener, -1 until the first change. The click handlers
     * compare it with the tapped tab to choose between refreshing and switching.
     */
    private int cMemorryTab = -1;
    /**
     * The pending target tab set by onNewIntent. The initJump subscriber applies it and resets it
     * to -1, and -1 means there is nothing to do.
     */
    private int cJumpTo = -1;
    /**
     * The message kind from the last notification intent. The initJump subscriber reads it to pick
     * which page of SeaMessageFragment to open; it is -1 when cleared.
     */
    private int cJumpToWithMessageType = -1;
    /**
     * Static, so the three-second debounce in changeTheme holds across every instance of this
     * activity.
     */
    private static long lastThemeChange;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so anything reading it during base-class creation
        // sees false.
        changeStatusBar = false;
        super.onCreate(savedInstanceState);
        // Offers night or day mode when the room's light stays dark or bright (if the setting is on).
        ScreenBrightnessManager.register(this);
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);


        // The listener is kept in mTouchExplorationListener so that onDestroy can remove it from
        // the same system service; its callback only logs.
        accessibilityManager.addTouchExplorationStateChangeListener(mTouchExplorationListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
            @Override
            public void onTouchExplorationStateChanged(boolean enabled) {
                LogUtils.e("onTouchExplorationStateChanged: " + enabled);
            }
        });
        KotlinUtilKt.registerColor();
        // checkSystemTheme returns false, so creation always continues past this point.
        if (checkSystemTheme()) {
            return;
        }
        getWindow().getDecorView().setBackgroundDrawable(null);

        UIManager.getInstance().cMainActivity = MainFragmentActivity.this;
        UmengAgent.onEvent(me, "open_main");
        UmengAgent.onEvent(me, "no_tel_priv");


        // The job component and intent are created under the same condition that onDestroy checks
        // before stopping mJobIntent. scheduleJob builds its JobInfo from mServiceComponent.
        if (scheduleJob_on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mServiceComponent = new ComponentName(this, MyJobService.class);
            mJobIntent = new Intent(this, MyJobService.class);
        }

        OpenAppAction.getInstance().downloadSetting();
        OpenAppAction.getInstance().openAdSetting(AccountsStore.getCurUser());
        getSetting();
        // The EU consent check runs only while no agreement is stored under the current user's id.
        if (!UIManager.hasAgreeEUPrivaty(AccountsStore.getCurUserId() + ""))
            checkEUAgree(AccountsStore.getCurUser());
        registerReceiver();
        startServices();
        this.isActive = true;
        initView();
        initListener();
        initResourceAndColor();
        initData();
        // Registration comes after all the view setup, so stored sticky events of the handled
        // types, delivered during this call, find the drawer and tab views ready.
        EventBus.getDefault().registerSticky(this);
        initOnFirstOpenOrNot();
        uploadLocationIfNeed();
        Setting.getInstance().saveLong("key_update_session", System.currentTimeMillis());
        WApplication.initNetCore();
        KotlinUtilKt.followIWeibo(true);

        initRecoverActivity();
        if (SkinManager.getInstance().isNightSkin()) {
            UmengAgent.onEvent(me, "event_theme_night", "theme_night");
        }
        UmengAgent.onEvent(me, "event_install_weibo", WbSdk.isWbInstalled(me) ? "1" : "0");
        if (getIntent() != null) {
            // A push scheme takes precedence over STR_SCHEME. After weiboIntlScheme the method
            // returns, so on this path the accessibility flag on the tab host below is not set.
            String pushScheme = getIntent().getStringExtra("push_scheme");
            if (!TextUtils.isEmpty(pushScheme)) {
                try {
                    weiboIntlScheme(pushScheme);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }
            // STR_SCHEME carries a full URI for parseScheme, which acts only on URIs whose host is
            // tab.
            String wbScheme = getIntent().getStringExtra("STR_SCHEME");
            if (wbScheme != null) {
                parseScheme(Uri.parse(wbScheme));
            }
        }

        cFTabHost.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * 新浪微博的的intl scheme
     */
    private void weiboIntlScheme(String pushScheme) throws UnsupportedEncodingException {
        // Expects the form name?key=value: the part before the first ? picks the target, and the
        // text between the first and second = after it is the argument. Example: search?key=a%20b
        // opens SearchActivity with the decoded key "a b", and detail?id=123 opens status 123. The
        // detail and userprofile arguments must be decimal numbers for Long.parseLong, and an
        // unknown name starts nothing.
        String[] split = pushScheme.split("\\?");
        String str2 = split[1].split("=")[1];
        switch (split[0]) {
            case "search":
                Intent intent1 = new Intent(me, SearchActivity.class);
                intent1.putExtra("key_search_key", URLDecoder.decode(str2, "utf-8"));
                me.startActivity(intent1);
                break;
            case "detail":
                Intent intent3 = new Intent(me, SeaStatusDetailActivity.class);
                intent3.putExtra("status_id", Long.parseLong(str2));
                me.startActivity(intent3);
                break;
            case "userprofile":
                Intent intent4 = new Intent(me, ProfileV2Activity.class);
                intent4.putExtra("user_id", Long.parseLong(str2));
                me.startActivity(intent4);
                break;
            case "topic":
                String topicName = URLDecoder.decode(str2, "utf-8");
                // The topic id is looked up by the decoded name in WApplication.cTopicCache and
                // passed on with the name.
                String topicId = WApplication.cTopicCache.get(topicName);
                UIManager.getInstance().showTopicActivity(topicName, topicId, me);
                break;
            case "browser":
                UIManager.openWebview(str2);
                break;
        }
    }

    private void checkEUAgree(final User user) {
        // Reads the current user's location. When it contains a space and splits into at least two
        // words, only the second word is kept, so "X Y Z" becomes "Y". That word is looked up in
        // Constant.EU_country, and the same index in Constant.EU_Code gives the code for the
        // consent dialog. An empty location, or one not in the list, shows nothing.
        String loc = AccountsStore.getCurUser().getLocation();
        if (!StringUtil.isEmpty(loc)) {
            if (loc.contains(" ")) {
                String[] split = loc.split(" ");
                if (split.length >= 2)
                    loc = split[1];
            }
            int countryIndex = Constant.EU_country.indexOf(loc);
            if (countryIndex > -1) {
                String code = Constant.EU_Code.get(countryIndex);
                UIManager.showEUPrivaty(me, code)
                        .subscribe(new ObserverAdapter<Integer>() {
                            @Override
                            public void onNext(Integer value) {
                                // A value of 1 records consent under the user's id, so onCreate
                                // skips this check next time. Any other value leaves through
                                // exitAllV4. Errors are ignored and leave consent unrecorded.
                                if (value == 1)
                                    UIManager.agreeEUPrivaty(user.getId() + "");
                                else UIManager.getInstance().exitAllV4();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }
        }
    }

    private void initRecoverActivity() {
        // Acts only for a logged-in user with a remembered activity, and every branch clears
        // WApplication.recoverActivity so it is handled once. The two main screens need no action,
        // and the empty profile becomes ProfileV2Activity. Anything else is restarted from its own
        // intent with NEW_TASK, with the class loader set so the app's Parcelable extras can be
        // read.
        if (!AccountsStore.isUnlogin() && WApplication.recoverActivity != null) {
            if (WApplication.recoverActivity instanceof MainFragmentActivity) {
                WApplication.recoverActivity = null;
            } else if (WApplication.recoverActivity instanceof ProfileEmptyActivity) {
                WIActions.startActivityWithAction(new Intent(this, ProfileV2Activity.class), Constant.Transaction.PUSH_IN);
                WApplication.recoverActivity = null;
            } else if (WApplication.recoverActivity instanceof UnLoginMainActivity) {
                WApplication.recoverActivity = null;
            } else {
                Intent intent = WApplication.recoverActivity.getIntent();
                if (intent != null) {
                    intent.setExtrasClassLoader(getClassLoader());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    WApplication.recoverActivity = null;
                    return;
                }
                WApplication.recoverActivity = null;
            }
        }
    }

    public void uploadLocationIfNeed() {
        // Uploads the location at most once per user. The "<uid>_upload_gps" setting is checked
        // first, and nothing starts without location permission. The client is kept in
        // mLocationClient so that onDestroy can stop it.
        boolean isUploaded = Setting.getInstance().loadBoolean(AccountsStore.getCurUserId() + "_upload_gps");
        mLocationClient = ManagerFactory.getInstance().getManager(ILocation.class);
        if (!isUploaded && mLocationClient.hasLocationPermission()) {
            // 已有定位权限，直接定位上传
            mLocationClient.initLocation(new Function2<Double, Double, Unit>() {
                @Override
                public Unit invoke(Double aDouble, Double aDouble2) {

                    // A fix is used only when both coordinates are nonzero. A callback with either
                    // coordinate at 0 returns without stopping, so location keeps running until a
                    // later callback supplies a usable fix.
                    if (aDouble != 0 && aDouble2 != 0) {
                        mLocationClient.stopLocationOnDestory();
                        LocationHelper.upLoadGps(aDouble, aDouble2);
                        return null;
                    }

                    return null;
                }
            });
        }
    }

    private void initOnFirstOpenOrNot() {
        // On the first launch the first_open_app flag is written after requesting a fresh square
        // list with loadSquareNew(true). Later launches call loadSquareNew(false) and may schedule
        // the rating prompt.
        boolean first_open = !Setting.getInstance().loadBoolean("first_open_app");
        AccountsStore.isUnlogin();
        if (first_open) {
            DiscoveryFragmentAction.getInstance().loadSquareNew(true);
            Setting.getInstance().saveBoolean("first_open_app", true);
        } else {
            DiscoveryFragmentAction.getInstance().loadSquareNew(false);
        }
        if (!first_open) {
            long firstTimelineLoad = Setting.getInstance().loadLong("long_timeline_first_load_successed");
            // long_timeline_first_load_successed holds the time the rating countdown started; a
            // stored -1 skips the prompt logic entirely.
            if (firstTimelineLoad != -1) {
                long time = System.currentTimeMillis() - firstTimelineLoad;
                // 259200000 ms is 3 × 86400000 ms. Once the prompt has been handled, the stored
                // value is Long.MAX_VALUE, which makes the difference negative, so this test stays
                // false.
                if (time > 259200000L) {
                    //3天后弹出打分对话框
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // After the 5 s delay, the prompt proceeds only if this activity is
                            // still on top, so it never covers another screen.
                            FragmentActivity activity = UIManager.getInstance().theTopActivity();
                            if (activity == cMainActivity) {
                                int realPromptCount = Setting.getInstance().loadInt("INT_SCORE_TIME");
                                // A non-negative INT_SCORE_TIME ends prompting by storing
                                // Long.MAX_VALUE. A negative count is raised by one and the
                                // countdown restarts from now. For example, -1 becomes 0 with a
                                // new 3-day wait, and the round after that sees 0 and stops. The
                                // dialog below is shown in both branches.
                                if (realPromptCount >= 0) {
                                    Setting.getInstance().saveLong("long_timeline_first_load_successed", Long.MAX_VALUE);
                                } else {
                                    Setting.getInstance().saveInt("INT_SCORE_TIME", (realPromptCount + 1));
                                    Setting.getInstance().saveLong("long_timeline_first_load_successed", System.currentTimeMillis());
                                }

                                // The rating dialog is skipped while accessibility is on, but the
                                // counter and timestamp above are updated either way.
                                boolean isAccessibilityEnabled = Util.isAccessibilityEnabled(WApplication.cContext);
                                if (!isAccessibilityEnabled) {
                                    scoreMe();
                                }

                            }
                        }
                    }, 5000);
                }
            }
        }

    }

    public int getMemorryTab() {
        return cMemorryTab;
    }

    private void scoreMe() {
        // Shows the rating dialog with two choices. The first opens the app's store page through a
        // market: URI; the second opens MsgActivity and logs action 5408. Both store
        // Long.MAX_VALUE as the countdown start, so initOnFirstOpenOrNot stops prompting, while
        // cancelling leaves the countdown as it was. Any failure while binding the custom views is
        // swallowed, leaving a dialog without those handlers.
        final EasyDialog dialog = new EasyDialog.Builder(me)
                .title("Hello!~")
                .customView(R.layout.dialog_score, false)
                .negativeText(R.string.score_cancel)
                .canceledOnTouchOutside(false)
                .showListener(new OnSkinDialogShowListener()).
                        show();
        View customView = dialog.getCustomView();
        if (customView == null) {
            return;
        }
        try {
            TextView viewById = customView.findViewById(R.id.dialog_score_content);
            viewById.setTextColor(Res.getColor(R.color.w_tertiary_repost_text));
            TextView score_1 = customView.findViewById(R.id.dialog_score_1);
            score_1.setTextColor(Res.getColor(R.color.w_secondary_weibo_text));
            score_1.setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View v) {
                    Uri uri = Uri.parse("market://details?id=com.sina.weibocare");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                    Setting.getInstance().saveLong("long_timeline_first_load_successed", Long.MAX_VALUE);
                }
            });
            TextView score_fb = customView.findViewById(R.id.dialog_score_2);
            score_fb.setTextColor(Res.getColor(R.color.w_secondary_weibo_text));
            score_fb.setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View v) {
                    WIActions.startActivityWithAction(new Intent(MainFragmentActivity.this, MsgActivity.class), Constant.Transaction.PUSH_IN);
                    dialog.dismiss();
                    Setting.getInstance().saveLong("long_timeline_first_load_successed", Long.MAX_VALUE);
                    WlogAgent.storeWLogForAct("5408", WlogAgent.getBaseExtString().toString());
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * 强制升级
     */
    private void checkUpdateForSinaForceUploadVersion() {
        // Queries the update endpoint and shows a dialog that downloads the package through the
        // system DownloadManager. Missing data, an empty URL or a failed request ends silently.
        final long lastCheckUpdate = Setting.getInstance().loadLong("key_last_update_check");
        Map<String, Object> params = ParamsUtil.getInternationParams();
        VellefenRetrofitAPI.getInternationalService().checkUpdate(params, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object extra) {
                VellefenEntry<UpdateEntry> vellefenEntry = (VellefenEntry<UpdateEntry>) JsonUtil.getInstance().fromJsonSafe(response, new TypeToken<VellefenEntry<UpdateEntry>>() {
                }.getType());
                if (vellefenEntry == null || vellefenEntry.getData() == null || vellefenEntry.getData().getUpdate() == null)
                    return;
                final UpdateInfo updateEntity = vellefenEntry.getData().getUpdate();
                if (StringUtil.isEmpty(updateEntity.getUrl()))
                    return;

                // A non-forced update is offered at most once per 86400000 ms (24 h). For example,
                // with the last check 10 hours ago and force 0 the method returns here; with the
                // last check 25 hours ago, or with force 1, it continues and stores the new check
                // time.
                if (System.currentTimeMillis() - lastCheckUpdate < 86400000L && updateEntity.getForce() != 1)
                    return;
                Setting.getInstance().saveLong("key_last_update_check", System.currentTimeMillis());
                EasyDialog.Builder builder = new EasyDialog.Builder(MainFragmentActivity.this.me)
                        .title(R.string.version_checking)
                        .content(updateEntity.getFeatures())
                        .positiveText(R.string.alert_dialog_ok)
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                //使用系统的下载服务
                                downloadReceiver = new DownloadUpdateCompleteReceiver();
                                // The receiver is kept in downloadReceiver so that onDestroy can
                                // unregister it.
                                me.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                DownloadManager downloadManager = (DownloadManager) me.getSystemService(Context.DOWNLOAD_SERVICE);
                                String cachUrl = updateEntity.getUrl();
                                //下载地址
                                DownloadManager.Request request = new
                                        DownloadManager.Request(Uri.parse(cachUrl));
                                //保存地址
                                request.setDestinationInExternalPublicDir("WeiboCast", "WeiboCast.apk");
                                request.setTitle(getString(R.string.app_name));
                                request.setDescription("正在更新");
                                // The download is restricted to Wi-Fi and saved under a fixed
                                // public directory and file name. The DownloadUpdateCompleteEvent
                                // handler installs from that same path.
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                                //在通知栏显示下载进度，完成后仍保留通知
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                //将下载请求放入队列   返回值是最新的下载队列的下载id
                                long apkDownloadId = 0;
                                // Without a DownloadManager service the id stays 0, and the
                                // receiver then matches only a broadcast that carries id 0.
                                if (downloadManager != null) {
                                    apkDownloadId = downloadManager.enqueue(request);
                                }
                                downloadReceiver.setApkDownloadId(apkDownloadId);
                            }
                        })
                        .showListener(new OnSkinDialogShowListener());

                // force 0 adds a cancel button. Any other value makes the dialog non-cancellable,
                // leaving only the download button.
                if (updateEntity.getForce() == 0) {
                    builder.negativeText(R.string.alert_dialog_cancel);
                } else
                    builder.cancelable(false);
                builder.show();
            }

            @Override
            public void onFail(Exception e, Object extra) {

            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // handleIntent always returns TAB_INDEX_ID, so every new intent queues a jump to the home
        // tab. The debounced subject from initJump applies it once the current tab's fragment
        // exists.
        super.onNewIntent(intent);
        cJumpTo = handleIntent(intent);
        initJump().onNext(cJumpTo);
    }

    // 是否已经 resume 过
    private boolean hasResumed;
    @Override
    protected void onResume() {
        super.onResume();
        // The announcement is skipped on the first resume and repeated on each later one, when the
        // user comes back from another screen.
        if (hasResumed) {
            readCurrentPage();
        }
        hasResumed = true;
        // isSetting is false while the drawer header shows the account list. In that state, resume
        // leaves the browsing-history item and the push alias untouched.
        if (!isSetting) {
            return;
        }
        if (navigationView == null || navBrowsingItem == null) return;
        if (WIPreferences.getInstance().getBoolValue("G_keyBrowsingHistory_" + AccountsStore.getCurUserId(), true)) {
            navBrowsingItem.setVisible(true);
        } else {
            navBrowsingItem.setVisible(false);
        }
        // The push alias is set to the current user's id on each resume in settings mode, so it
        // follows account switches; the callback only logs the result.
        PushAgent.getInstance(this).setAlias(AccountsStore.getCurUser().getIdstr(), "SINA_WEIBO", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Log.i("UM", "isSuccess:" + b + "," + s);
                if (b) {
                    Log.i("UM", "alias was set successfully.");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private PublishSubject<Integer> jumpPublish;

    /**
     * The subject is created lazily once and reused. debounce(300 ms) collapses bursts of
     * emissions from onStart and onNewIntent into the last one. The emitted value is ignored and
     * the target is always read from cJumpTo, so the -1 that onStart sends simply flushes any jump
     * still waiting.
     */
    private PublishSubject<Integer> initJump() {

        if (jumpPublish != null) {
            return jumpPublish;
        }
        jumpPublish = PublishSubject.create();
        jumpPublish.debounce(300, TimeUnit.MILLISECONDS)
                .compose(RxUtilKt.applyUIAsync())
                .subscribe(new ObserverAdapter<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer pos) {
                        if (cJumpTo == -1) {
                            return;
                        }

                        // The fragment is looked up for the tab that is current at emission time,
                        // before the switch. If that fragment is not attached yet, the value is
                        // re-emitted and the debounce restarts, so the check repeats every 300 ms
                        // until the fragment exists.
                        String fragmentTag = cFTabHost.getCurrentTabTag();
                        Fragment fragment = cFragmentManager.findFragmentByTag(fragmentTag);
                        if (null == fragment) {
                            jumpPublish.onNext(pos);
                            return;
                        }
                        // Clearing cJumpTo turns later emissions into no-ops until onNewIntent
                        // sets a new target.
                        setCurrentTabId(cJumpTo);
                        cJumpTo = -1;
                        if (fragment instanceof SeaMessageFragment) {
                            SeaMessageFragment seaMessageFragment = (SeaMessageFragment) fragment;
                            boolean commentMessage = false;
                            UnreadMsg.MaxNumberType type = UnreadMsg.MaxNumberType.atNumber;
                            // Maps the stored message kind to the page to open: 10000002 selects
                            // cmtNumber, 10000003 dmNumber, 10000009 likenumber, and 10000005
                            // atNumber with second argument 1. Anything else, including -1, gives
                            // atNumber with 0. The change is skipped while that fragment is in a
                            // click-triggered refresh.
                            switch (getcJumpToWithMessageType()) {
                                case 10000002:
                                    type = UnreadMsg.MaxNumberType.cmtNumber;
                                    break;
                                case 10000003:
                                    type = UnreadMsg.MaxNumberType.dmNumber;
                                    break;
                                case 10000009:
                                    type = UnreadMsg.MaxNumberType.likenumber;
                                    break;
                                case 10000005:
                                    type = UnreadMsg.MaxNumberType.atNumber;
                                    commentMessage = true;
                                    break;
                            }

                            if (!seaMessageFragment.isClickRefreshing()) {
                                seaMessageFragment.changeToMessageTabByNotify(type, commentMessage ? 1 : 0);
                            }
                        }
                    }
                });

        return jumpPublish;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActive is also set in onCreate; this covers returns from the background.
        if (!this.isActive) {
            this.isActive = true;
        }
        UIManager.getInstance().isZoomOut = false;
        // Notifications are cleared 1 s after the activity becomes visible, through the decor
        // view's message queue. The onNext call below then flushes any pending tab jump.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationHelper.cancelAll(me);
            }
        }, 1000);
        // 触发 scheme 跳转
        initJump().onNext(-1);
    }

    private INetworkManager.NetworkChangeListener networkChangeListener;
    private AccessibilityManager.TouchExplorationStateChangeListener mTouchExplorationListener;
    /**
     * Never reassigned in this class. Together with the API-level check, it decides whether
     * onCreate prepares the job service and whether onDestroy stops it and cancels jobs.
     */
    private boolean scheduleJob_on = true;
    /**
     * Incremented on every scheduleJob call, so each JobInfo built gets a new id: 0, 1, 2 and so
     * on.
     */
    private int mJobId = 0;
    private ComponentName mServiceComponent;
    private Intent mJobIntent;
    /**
     * 40 × 1000 = 40000 ms, passed to the job in its extras under WORK_DURATION_KEY.
     */
    private int delayTime = 40 * 1000;
    @Override
    protected void onDestroy() {
        // Releases what onCreate and later calls registered: the brightness manager, the
        // touch-exploration listener, both broadcast receivers, the network listener, jobs, the
        // EventBus subscription, playing videos and location updates.
        ScreenBrightnessManager.unregister();
        if (mTouchExplorationListener != null)
            ((AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE)).removeTouchExplorationStateChangeListener(mTouchExplorationListener);
        // cCommonReceiver is registered in onCreate before any possible return, so it is
        // unregistered unconditionally. downloadReceiver exists only if an update download was
        // started.
        unregisterReceiver(cCommonReceiver);
        ManagerFactory.getInstance().getManager(INetworkManager.class).unRegisterNetworkChangeListener(networkChangeListener);
        if (null != downloadReceiver)
            unregisterReceiver(downloadReceiver);
        if (scheduleJob_on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopService(mJobIntent);

            JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (tm != null) {
                // cancelAll drops every job this app has scheduled, including the ones chained by
                // scheduleJob.
                tm.cancelAll();
            }

            System.gc();
        }
        super.onDestroy();
        if (cFTabHost != null)
            cFTabHost.clearAllTabs();
        EventBus.getDefault().unregister(this);
        JCVideoPlayerVellefen.vellefenReleaseAllVideo();
        if (mLocationClient != null)
            mLocationClient.stopLocationOnDestory();
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);

        // The list is rebuilt from scratch. Entry order fixes the tab indices behind the TAB_*
        // constants, and each entry's view is created in the loop below before initFragmentTabHost
        // uses it as the tab indicator.
        mBottomTabItemList.clear();
        mBottomTabItemList.add(new BottomTabItem(
                BottomTabType.HOME,
                "微博",
                R.drawable.ic_home_selector,
                MainFragment.class));

        mBottomTabItemList.add(new BottomTabItem(
                BottomTabType.VIDEO,
                "视频",
                R.drawable.ic_video_selector,
                DiscoveryTrendFragment.class));

        mBottomTabItemList.add(new BottomTabItem(
                BottomTabType.SEARCH,
                "搜索",
                R.drawable.ic_search_selector,
                HotSearchFragment.class));

        mBottomTabItemList.add(new BottomTabItem(
                BottomTabType.MINE,
                "我的",
                R.drawable.ic_profile_selector,
                MeTabFragment.class));

        for (BottomTabItem item : mBottomTabItemList) {
            BottomTabItemView tabItemView = new BottomTabItemView(this);
            tabItemView.setTitle(item.mTitle);
            tabItemView.setIcon(item.mResId);
            tabItemView.hideNotice();
            // The title doubles as the content description that screen readers speak for the tab.
            tabItemView.setContentDescription(item.mTitle);
            item.mTabItemView = tabItemView;
        }

        if (isChangeSkin()) {
            ((CoordinatorLayout) findViewById(R.id.container_fragment_container)).setStatusBarBackgroundColor(Res.getColor(R.color.w_card_bg));
        }

        mToupingTips = (TextView) findViewById(R.id.touping_tips);
        mToupingTips.setBackground(Res.getDrawable(R.drawable.w_index_new_tips_radius));
        mShadow = findViewById(R.id.tab_bottom_shadow);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.sliding_pane_layout_container);
        // Locked closed, so the user cannot swipe the drawer open; code can still open it, as
        // showMenu does.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            // Header views are looked up only when the layout declares a header. Otherwise
            // mUserName stays null, and initData returns before filling the profile part.
            if (navigationView.getHeaderCount() > 0) {
                View headerView = navigationView.getHeaderView(0);
                mProfileCover = headerView.findViewById(R.id.drawer_header_layout);
                // 当前用户在抽屉头像区域的背景，优先显示设置里自定义的封面，否则显示微博封面
                // 图片加载是异步的
                showProfileBg(mProfileCover);
                mUserName = (TextView) headerView.findViewById(R.id.drawer_header_username);
                mUserAvatar = (ImageView) headerView.findViewById(R.id.drawer_header_avatar);
                drawerHeaderArrow = (ImageView) headerView.findViewById(R.id.drawer_header_arrow);
                mHeaderUnlogin = headerView.findViewById(R.id.drawer_unlogin);
                mHeaderUnloginBtn = headerView.findViewById(R.id.drawer_header_login);
                mHeader = headerView.findViewById(R.id.drawer_header_bg);
                accountsRecyclerView = headerView.findViewById(R.id.account_recycler);
                accountsRecyclerView.setLayoutManager(new FixedLinearLayoutManager(this));
                // Logged-out users see the login prompt instead of the name, the avatar and the
                // account-switch arrow.
                if (AccountsStore.isUnlogin()) {
                    mHeaderUnlogin.setVisibility(View.VISIBLE);
                    mUserName.setVisibility(View.GONE);
                    mUserAvatar.setVisibility(View.GONE);
                    drawerHeaderArrow.setVisibility(View.GONE);
                }
            }
            navDraftsItem = navigationView.getMenu().findItem(R.id.nav_drafts);
            navDraftsItem.setActionView(R.layout.menu_item_tips);
            navCacheItem = navigationView.getMenu().findItem(R.id.nav_cache);
            TextView textView = new TextView(this);
            textView.setPadding(0, 0, Utils.dip2px(4), 0);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            navCacheItem.setActionView(textView);

            // Optional items are removed unless their Setting flags are on. nav_recommend stays
            // only when a title string is stored, and that string then replaces the menu text.
            if (!Setting.getInstance().loadBoolean("BOOL_SHOW_SUPER_TOPIC"))
                navigationView.getMenu().removeItem(R.id.nav_super_topic);
            if (!Setting.getInstance().loadBoolean("BOOL_SHOW_DAILY_benefit"))
                navigationView.getMenu().removeItem(R.id.nav_daily_benefit);

            String recommendTitle = Setting.getInstance().loadString("STR_SHOW_RECOMMEND_miaowu");
            if (StringUtil.isEmpty(recommendTitle)) {
                navigationView.getMenu().removeItem(R.id.nav_recommend);
            } else
                navigationView.getMenu().findItem(R.id.nav_recommend).setTitle(recommendTitle);

            navBrowsingItem = navigationView.getMenu().findItem(R.id.nav_browsing_history);
            if (WIPreferences.getInstance().getBoolValue("G_keyBrowsingHistory_" + AccountsStore.getCurUserId(), true)) {
                navBrowsingItem.setVisible(true);
            } else {
                navBrowsingItem.setVisible(false);
            }

            // These two items are removed whatever the flags above say; removeItem with an id no
            // longer present does nothing.
            navigationView.getMenu().removeItem(R.id.nav_super_topic);
            navigationView.getMenu().removeItem(R.id.nav_about);

            dynamicAddSkinEnableView(textView, "textColor", R.color.w_quarternary_time);
            MenuItem item = navigationView.getMenu().findItem(R.id.nav_care_mode);
            item.setActionView(R.layout.menu_switch_view);
            SwitchCompat switchCompat = (SwitchCompat) item.getActionView();
            // care_mode_disable is stored inverted: the switch is on when the flag is false (the
            // default), and each change writes the opposite of the new state. The new value takes
            // effect only after a restart.
            switchCompat.setChecked(!Boolean.valueOf(Setting.getInstance().loadBoolean("care_mode_disable", false)));
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Setting.getInstance().saveBoolean("care_mode_disable", !isChecked);
                    ToastUtils.showShortToast("放大效果已" + (isChecked ? "开启" : "关闭") + "，重启App生效");
                }
            });

            navProfileItem = navigationView.getMenu().findItem(R.id.nav_profile);
            navProfileItem.setActionView(R.layout.menu_item_tips);
            navProfileItem.getActionView().setVisibility(View.INVISIBLE);
            navFeedbackItem = navigationView.getMenu().findItem(R.id.nav_feedback);
            if (navFeedbackItem != null) {
                navFeedbackItem.setActionView(R.layout.menu_item_tips);
                navFeedbackItem.getActionView().setVisibility(View.INVISIBLE);
            }
            navChangeTheme = navigationView.getMenu().findItem(R.id.nav_theme);
            navChangeTheme.setActionView(R.layout.menu_switch_view);
            SwitchCompat switchView = (SwitchCompat) navChangeTheme.getActionView();
            // The checked state mirrors SkinManager.isExternalSkin, and toggling the switch goes
            // through the debounced changeTheme.
            switchView.setChecked(SkinManager.getInstance().isExternalSkin());
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainFragmentActivity.changeTheme();
                }
            });


            // Logged-out users lose every item that needs an account, before the click listener is
            // attached.
            if (AccountsStore.isUnlogin()) {
                navigationView.getMenu().removeItem(R.id.nav_drafts);
                navigationView.getMenu().removeItem(R.id.nav_fav);
                navigationView.getMenu().removeItem(R.id.nav_like);
                navigationView.getMenu().removeItem(R.id.nav_see_later);
                navigationView.getMenu().removeItem(R.id.nav_qrcode);
                navigationView.getMenu().removeItem(R.id.nav_super_topic);
                navigationView.getMenu().removeItem(R.id.nav_follow_topic);
                navigationView.getMenu().removeItem(R.id.nav_browsing_history);
                navigationView.getMenu().removeItem(R.id.nav_daily_benefit);
            }
            setupDrawerContent(navigationView);
        }
        cFTabHost = (FragmentTabHost) findViewById(R.id.tab_container);
        // initFragmentTabHost uses the indicator views attached to mBottomTabItemList earlier in
        // this method.
        initFragmentTabHost();

        cTabBarLayout = findViewById(R.id.tab_bottom_widget);
        MsgPullManager.INSTANCE.showMsg(MainFragmentActivity.class);
        VellefenViewUtils.setNavigationMenuLineStyle(
                navigationView,
                Res.getColor(R.color.w_separator),
                1
        );
    }

    /**
     * 获取对应类型的tab
     */
    private BottomTabItemView getTabItemView(BottomTabType type) {
        // Linear search over the tab list. It returns null for a type not in the list, which
        // onEventMainThread(MsgUpdateEvent) checks for.
        for (BottomTabItem item : mBottomTabItemList) {
            if (type == item.mType)
                return item.mTabItemView;
        }
        return null;
    }

    private void showProfileBg(final View drawerHeaderLayout) {

        // Sets a placeholder background at once and loads the cover image later. The URL comes
        // from the STR_VELLEFEN_COVER setting for the current user; an empty value, or one
        // starting with default_, falls back to the user's own cover. The placeholder is the night
        // image for the night skin or a logged-out user; otherwise it is the female image for
        // genderInt 0 and the male image for any other value.
        User user = AccountsStore.getCurUser();
        String bgUrl = Setting.getInstance().loadString("STR_VELLEFEN_COVER" + AccountsStore.getCurUserId());
        if (StringUtil.isEmpty(bgUrl) || bgUrl.startsWith("default_")) {
            if (user != null)
                bgUrl = user.getSinaCover();
        }
        int bgRes = (SkinManager.getInstance().isNightSkin() || AccountsStore.isUnlogin()) ?
                R.drawable.profile_background_night
                : (user.genderInt == 0) ? R.drawable.profile_background_female : R.drawable.profile_background_male;
        drawerHeaderLayout.setBackgroundResource(bgRes);

        if (StringUtil.isEmpty(bgUrl)) {
            return;
        }

        final String finalTargetUrl = bgUrl;
        // Posted so that the size is read after the header has been laid out. The image is resized
        // to exactly that size and centre-cropped, and the listener swaps it in as the background
        // only when it loads, so the placeholder stays on failure.
        drawerHeaderLayout.post(new Runnable() {
            @Override
            public void run() {
                int actualWidth = drawerHeaderLayout.getWidth();
                int actualHeight = drawerHeaderLayout.getHeight();

                ImageLoaderKt.with(MainFragmentActivity.this.me)
                        .load(finalTargetUrl)
                        .resize(actualWidth, actualHeight)
                        .transform(Transformation.centerCrop)
                        .addListener(new MyGlideListener() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                drawerHeaderLayout.setBackgroundDrawable(resource);
                                return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                            }
                        })
                        .fire();
            }
        });
    }

    /**
     * True while the drawer shows the setting groups and false while it shows the account list.
     * The header click in initListener toggles it, and onResume reads it.
     */
    private boolean isSetting = true;

    public void choiseSettingOrAccount(boolean isSetting) {
        // Switches the drawer between the three setting groups and the account group. The header
        // arrow rotates to 0° for settings or 180° for accounts over 222 ms, and the account list
        // is visible only in account mode. In settings mode the browsing-history item is
        // re-evaluated from the per-user preference, which defaults to visible.
        if (isSetting) {
            if (navigationView == null || navBrowsingItem == null) return;
            navigationView.getMenu().setGroupVisible(R.id.menu_setting_group, true);
            navigationView.getMenu().setGroupVisible(R.id.menu_setting_group2, true);
            navigationView.getMenu().setGroupVisible(R.id.menu_setting_group3, true);
            navigationView.getMenu().setGroupVisible(R.id.menu_account_group, false);
            drawerHeaderArrow.animate().rotation(0).setDuration(222).start();
            accountsRecyclerView.setVisibility(View.GONE);

            if (WIPreferences.getInstance().getBoolValue("G_keyBrowsingHistory_" + AccountsStore.getCurUserId(), true)) {
                navBrowsingItem.setVisible(true);
            } else {
                navBrowsingItem.setVisible(false);
            }

        } else {
            navigationView.getMenu().setGroupVisible(R.id.menu_account_group, true);
            navigationView.getMenu().setGroupVisible(R.id.menu_setting_group, false);
            navigationView.getMenu().setGroupVisible(R.id.menu_setting_group2, false);
            navigationView.getMenu().setGroupVisible(R.id.menu_setting_group3, false);
            drawerHeaderArrow.animate().rotation(180).setDuration(222).start();
            accountsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // Starts in settings mode, which matches the initial value of isSetting.
        choiseSettingOrAccount(true);
        if (mHeader != null) {
            mHeader.setOnClickListener(new NeedLoginClickListener("slideHeader") {
                @Override
                protected void click(View v) {
                    // The header's tag holds what the next click switches to, and null is first
                    // read as true. So the first click sets isSetting to false, shows the accounts
                    // and stores false; the second click sets isSetting to true, shows the
                    // settings and stores true again.
                    if (v.getTag(R.id.tag_common) == null)
                        v.setTag(R.id.tag_common, true);
                    isSetting = !(boolean) v.getTag(R.id.tag_common);
                    choiseSettingOrAccount(!(boolean) v.getTag(R.id.tag_common));
                    v.setTag(R.id.tag_common, !(boolean) v.getTag(R.id.tag_common));
                }
            });

            mHeaderUnlogin.setOnClickListener(new NeedLoginClickListener("slideHeader") {
                @Override
                protected void click(View v) {

                }
            });
            // The login button forwards its click to mHeaderUnlogin, so both share that listener's
            // behaviour.
            mHeaderUnloginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeaderUnlogin.performClick();
                }
            });
        }
        if (mUserAvatar != null) {

            // Opens the current user's profile and closes the drawer behind it.
            mUserAvatar.setOnClickListener(new NeedLoginClickListener("slideHeader") {
                @Override
                protected void click(View v) {
                    UmengAgent.onEvent(me, "click_slide_item", "profile");
                    WIActions.openProfile(me);
                    mDrawerLayout.closeDrawers();
                }
            });
        }

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                // Badges and the cache size are refreshed each time the drawer opens. The open
                // time is stored in seconds for the usage record written on close.
                initNavigationMenuData();
                UmengAgent.onEvent(me, "open_slide");
                hideMaskIfNeed();
                toForegroundTime = System.currentTimeMillis() / 1000;

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Records how long the drawer stayed open: opened at 1000 s and closed at 1045 s
                // gives a timeDiff of 45. The record is stored only when an open time is known,
                // and resetting toForegroundTime to 0 keeps a close without a matching open from
                // being logged.
                long closeMenuTime = System.currentTimeMillis() / 1000;
                long timeDiff = closeMenuTime - toForegroundTime;
                String ext = WlogAgent.buildExtString(0, toForegroundTime, closeMenuTime, timeDiff, "");
                WlogCode code = WlogAgent.getBaseWlogCode();
                code.setUicode("30000691");
                code.setExt(ext);
                System.out.println("侧边栏使用时长 === " + ext);
                System.out.println("侧边栏统计数据 === wlogCode ： " + code.toJson());
                code.setAct_code("5383");
                if (toForegroundTime != 0) {
                    WlogAgent.storeWLog(code.toJson(), "5383");
                    toForegroundTime = 0;
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Only records an analytics event; the tip's visibility is driven by the
        // LelinkPlayCodeEvent handler.
        mToupingTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(WApplication.cContext, "touping_click", "首页提示按钮");
            }
        });


    }

    private void initNavigationMenuData() {
        // Updates the drafts, profile and feedback badges from current state; the profile badge
        // shows while MsgPullManager reports a follower count above 0. The cache size is computed
        // on a new thread and delivered back through MainCacheSizeUpdateEvent, whose handler runs
        // on the main thread and writes the text.
        navDraftsItem.getActionView().setVisibility(ActivityUtils.hasNewDraft() ? View.VISIBLE : View.INVISIBLE);
        navProfileItem.getActionView().setVisibility(MsgPullManager.INSTANCE.getUnreadMsg().follower > 0 ? View.VISIBLE : View.INVISIBLE);
        if (navFeedbackItem != null)
            navFeedbackItem.getActionView().setVisibility(MsgPullManager.INSTANCE.getFeedbackCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String cacheSizeSync = DataCache.getCacheSizeSync();
                EventBus.getDefault().post(new Events.MainCacheSizeUpdateEvent(cacheSizeSync));
            }
        }).start();
    }

    public MenuItem getNavCacheItem() {
        return navCacheItem;
    }

    @Override
    protected void _OnThemeUpdate() {
        // Reapplies the navigation view's text and icon colours from the current skin whenever the
        // theme changes.
        super._OnThemeUpdate();
        if (navigationView != null) {
            navigationView.setItemTextColor(Res.getColorStateList(R.color.w_secondary_weibo_text));
            navigationView.setItemIconTintList(Res.getColorStateList(R.color.w_tertiary_repost_text));
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //恢复状态时忽略异常
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initResourceAndColor() {
        // Relies on initView having filled mBottomTabItemList, since each of the four lookups must
        // find its tab. Every title gets the same colour state list and is passed to
        // KotlinUtilKt.TouchExplorationEnabled.
        BottomTabItemView homeItem = getTabItemView(BottomTabType.HOME);
        BottomTabItemView videoItem = getTabItemView(BottomTabType.VIDEO);
        BottomTabItemView searchItem = getTabItemView(BottomTabType.SEARCH);
        BottomTabItemView meItem = getTabItemView(BottomTabType.MINE);

        TextView tab0Title = homeItem.getTabItemTitle();
        TextView tab1Title = videoItem.getTabItemTitle();
        TextView tab2Title = searchItem.getTabItemTitle();
        TextView tab3Title = meItem.getTabItemTitle();

        tab0Title.setTextColor(Res.getColorStateList(R.color.tab_text_statelist));
        tab2Title.setTextColor(Res.getColorStateList(R.color.tab_text_statelist));
        tab1Title.setTextColor(Res.getColorStateList(R.color.tab_text_statelist));
        tab3Title.setTextColor(Res.getColorStateList(R.color.tab_text_statelist));

        KotlinUtilKt.TouchExplorationEnabled(tab0Title);
        KotlinUtilKt.TouchExplorationEnabled(tab2Title);
        KotlinUtilKt.TouchExplorationEnabled(tab1Title);
        KotlinUtilKt.TouchExplorationEnabled(tab3Title);


    }


    private void setupDrawerContent(NavigationView navigationView) {
        // One listener handles every drawer item. It reports clicks under click_slide_item or
        // click_slide_item_unlogin depending on login state, and closes the drawer at the end
        // unless a branch returns earlier.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        boolean closeDrawer = true;
                        boolean isLogin = !AccountsStore.isUnlogin();
                        String login = isLogin ? "click_slide_item" : "click_slide_item_unlogin";
                        switch (id) {
                            case R.id.nav_profile:
                                UmengAgent.onEvent(me, login, "profile");
                                if (AccountsStore.isUnlogin()) {
                                    WIActions.startActivityWithAction(new Intent(MainFragmentActivity.this, ProfileEmptyActivity.class), Constant.Transaction.PUSH_IN);
                                } else {
                                    WIActions.openProfile(me);
                                }
                                break;
                            case R.id.nav_fav:
                                UmengAgent.onEvent(me, login, "myFavorites");
                                WIActions.startActivityWithAction(new Intent(MainFragmentActivity.this, MyFavoritesActivity.class), Constant.Transaction.PUSH_IN);
                                break;
                            case R.id.nav_like:
                                UmengAgent.onEvent(me, login, "myLikes");
                                Intent intent = new Intent(me, OtherUserLikeActivity.class);
                                intent.putExtra("user", AccountsStore.getCurUser().toJson());
                                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
                                break;
                            case R.id.nav_see_later:
                                UmengAgent.onEvent(me, login, "see_later");
                                WIActions.startActivityWithAction(new Intent(me, VideoSeeLaterActivity.class), Constant.Transaction.PUSH_IN);
                                break;
                            case R.id.nav_qrcode:
                                // The scan screen opens first, and a new Handler closes the drawer
                                // 100 ms later; the branch returns before the common close below.
                                WIActions.startActivityWithAction(
                                        new Intent(MainFragmentActivity.this, ScanWebActivity.class),
                                        Constant.Transaction.PRESENT_UP);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDrawerLayout.closeDrawers();
                                    }
                                }, 100);
                                return true;
                            case R.id.nav_recommend:
                                // The companion app counts as installed when its package info can
                                // be read. NameNotFoundException leaves hasApp false, so the
                                // stored STR_Miaowu_URL, or a store link by default, opens in a
                                // web view instead.
                                boolean hasApp = false;
                                try {
                                    PackageInfo info = me.getPackageManager().getPackageInfo("com.w.video", PackageManager.GET_SIGNATURES);
                                    hasApp = info != null;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (hasApp) {
                                    Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "miaowu://main"));
                                    data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(data);
                                } else {
                                    String url = Setting.getInstance().loadString("STR_Miaowu_URL", "market://details?id=com.w.video");
                                    UIManager.openWebview(url);
                                }
                                break;
                            case R.id.nav_super_topic:
                                UmengAgent.onEvent(me, login, "superTopic");
                                String url = Setting.getInstance().loadString("STR_SUPER_TOPIC");
                                if (StringUtil.isEmpty(url))
                                    url = "https://huati.weibo.cn/discovery/super?extparam=&disable_sinaurl=1&from=1110006030";
                                BrowserHelper.INSTANCE.open(url, me, null, null, true);
                                break;
                            case R.id.nav_daily_benefit:
                                UmengAgent.onEvent(me, login, "dailyBenefit");
                                String s = Setting.getInstance().loadString("STR_DAILY_benefit");
                                // With no STR_DAILY_benefit URL stored, nothing opens, but the
                                // drawer still closes.
                                if (StringUtil.isEmpty(s))
                                    break;
                                BrowserHelper.INSTANCE.quickOpen(s);
                                break;
                            case R.id.nav_cache:
                                UmengAgent.onEvent(me, login, "clearCache");
                                new GetFileSizeUtil.ClearCacheProgressTask(me).execute(new Object());
                                break;
                            case R.id.nav_feedback:
                                UmengAgent.onEvent(me, login, "feedback");
                                WlogAgent.storeWLogForAct("5408", WlogAgent.getBaseExtString().toString());
                                if (isLogin) {
                                    WIActions.startActivityWithAction(new Intent(MainFragmentActivity.this, MsgActivity.class), Constant.Transaction.PUSH_IN);
                                } else {
                                    WIActions.startActivityWithAction(new Intent(MainFragmentActivity.this, FeedBackActivity.class), Constant.Transaction.PUSH_IN);
                                }
                                break;
                            case R.id.nav_browsing_history:
                                UmengAgent.onEvent(WApplication.cContext, "open_view_history");
                                UmengAgent.onEvent(me, login, "browsingHistory");
                                WIActions.startActivityWithAction(ScanHistoryActivity.buildIntent(me), Constant.Transaction.PRESENT_UP);
                                break;
                            case R.id.nav_follow_topic:
                                WIActions.startActivityWithAction(new Intent(me, FollowTopicActivity.class), Constant.Transaction.PRESENT_UP);
                                break;
                            case R.id.nav_about:
                                UmengAgent.onEvent(me, login, "about");
                                WIActions.startActivityWithAction(new Intent(MainFragmentActivity.this, AboutActivity.class), Constant.Transaction.PUSH_IN);
                                break;
                            case R.id.nav_setting:
                                UmengAgent.onEvent(me, login, "setting");
                                WIActions.startActivityWithAction(new Intent(MainFragmentActivity.this, SettingActivity.class), Constant.Transaction.PUSH_IN);
                                break;
                            case R.id.nav_theme:
                                changeTheme();
                                break;
                            default:
                                // The remaining ids need an account. When checkLogin returns
                                // false, the method returns without closing the drawer; otherwise
                                // the inner switch opens account add, account management or
                                // drafts.
                                if (!NeedLoginClickListener.checkLogin(mDrawerLayout, true)) {
                                    return true;
                                }
                                switch (id) {
                                    case R.id.nav_add_account:
                                        UmengAgent.onEvent(me, "click_slide_item", "accountAdd");
                                        startActivity(new Intent(MainFragmentActivity.this, SinaLoginMainActivity.class));
                                        break;
                                    case R.id.nav_account_manager:
                                        UmengAgent.onEvent(me, "click_slide_item", "accountManager");
                                        startActivity(new Intent(MainFragmentActivity.this, AccountManagerActivity.class));
                                        WIActions.doAnimationWith(MainFragmentActivity.this, Constant.Transaction.PRESENT_UP);
                                        break;
                                    case R.id.nav_drafts:
                                        UmengAgent.onEvent(me, "click_slide_item", "draft");
                                        WIActions.startActivityWithAction(new Intent(MainFragmentActivity.this, SeaDraftsActivity.class), Constant.Transaction.PUSH_IN);
                                        break;
                                }

                        }
                        if (closeDrawer)
                            mDrawerLayout.closeDrawers();
                        return true;
                    }
                }
        );
    }

    @Override
    public void initData() {
        setCurrentTabId(cMemorryTab);
        if (mUserName == null)
            return;
        // A logged-in user fills in the name, the HD avatar when present, and the list of other
        // accounts. Without a user, the header shows the logged-out text and the default avatar.
        User user = AccountsStore.getCurUser();
        if (user != null) {
            mUserName.setText(user.getScreen_name());
            if (!StringUtil.isEmpty(user.getAvatarHd()))
                ImageLoaderKt.with(this).load(user.getAvatarHd())
                        .placeholderRes(R.drawable.w_avatar_default)
                        .transform(Transformation.RounderCorner)
                        .into(mUserAvatar);
            initAccountsList();
        } else {
            mUserName.setText(getString(R.string.Unlogin));
            mUserAvatar.setImageResource(R.drawable.w_avatar_default);
        }
        // The drafts badge is set here as well as on every drawer open in initNavigationMenuData.
        navDraftsItem.getActionView().setVisibility(ActivityUtils.hasNewDraft() ? View.VISIBLE : View.INVISIBLE);
    }

    private void initAccountsList() {
        // Installs an adapter built with an empty list, which notifyAccountData fills right after.
        // Each bound row hides its badge first, because rows are reused, then fetches that
        // account's unread counts asynchronously and shows the badge when the total is above 0.
        // Tapping a row switches to that account through AccountManagerActivity.changeAccount.
        accountsRecyclerView.setAdapter(
                new MySimpleRecycleAdapter<Account>(new ArrayList<Account>(), R.layout.item_menu_accounts) {
                    @Override
                    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
                        final Account account = getItem(position);
                        // Accounts without a stored user are left unbound.
                        if (account.getUser() == null) {
                            return;
                        }
                        holder.getTextView(R.id.userName).setText(account.getUser().screen_name);
                        ImageLoaderKt
                                .with(MainFragmentActivity.this)
                                .load(account.getUser().getAvatar())
                                .transform(Transformation.RounderCorner)
                                .into(holder.getImageView(R.id.avatarView));
                        holder.get(R.id.news_tips).setVisibility(View.GONE);
                        MsgPullManagerKt.doFetchUnreadMsg(account, new Func<UnreadMsg>() {
                            @Override
                            public void run(UnreadMsg unreadMsg) {
                                if (unreadMsg != null && unreadMsg.allMsgCount() > 0)
                                    holder.get(R.id.news_tips).setVisibility(View.VISIBLE);
                            }
                        });
                        holder.get(R.id.item_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AccountManagerActivity.changeAccount(account);
                            }
                        });
                    }
                }
        );
        notifyAccountData();
    }

    private void notifyAccountData() {
        // Does nothing before initAccountsList has installed an adapter, for example for a
        // logged-out user. Otherwise it lists every stored account except the current one,
        // compared by reference, and with none left the list padding is set to zero.
        if (accountsRecyclerView.getAdapter() == null)
            return;
        List<Account> accounts = new ArrayList<Account>();
        for (Account account : AccountsStore.getAccountList()) {
            if (AccountsStore.getCurAccount() != account)
                accounts.add(account);
        }
        if (accounts.size() == 0) {
            accountsRecyclerView.setPadding(0, 0, 0, 0);
        }
        if (accountsRecyclerView.getAdapter() instanceof MySimpleRecycleAdapter) {
            ((MySimpleRecycleAdapter) accountsRecyclerView.getAdapter()).setItems(accounts);
            accountsRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void showMenu() {
        // Opens the drawer in code, which works even though initView locks it against swiping.
        if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    private void initFragmentTabHost() {
        cFragmentManager = getSupportFragmentManager();
        cFTabHost.setup(cMainActivity, cFragmentManager, android.R.id.tabcontent);
        cFTabHost.setOnTabChangedListener(mTabChangeListener);

        for (BottomTabItem item : mBottomTabItemList) {
            // Each tab's tag is its BottomTabType.name. getCurrentTabTag and findFragmentByTag
            // rely on that tag elsewhere to find the live fragment.
            TabHost.TabSpec tabSpec = cFTabHost.newTabSpec(item.mType.name).setIndicator(item.mTabItemView);
            Bundle bundle = new Bundle();
            // Only the video tab gets an argument: the trends DiscoverySquare, the same one that
            // clickDiscoveryTab posts on refresh.
            if (item.mType == BottomTabType.VIDEO) {
                DiscoverySquare discoverySquare = new DiscoverySquare("趋势", "trends", "", "");
                bundle.putSerializable("discoverySquare", discoverySquare);
            }
            cFTabHost.addTab(tabSpec, item.mFragmentClass, bundle);
        }

        TabWidget tabWidget = cFTabHost.getTabWidget();
        for (int i = 0; i < mBottomTabItemList.size(); i++) {
            BottomTabItem item = mBottomTabItemList.get(i);
            // Replaces the click listener that TabWidget installs on each tab view. Taps therefore
            // go to TabClickListener, and switching happens in its click handlers through
            // setCurrentTabId.
            tabWidget.getChildTabViewAt(i).setOnClickListener(new TabClickListener(item.mType));
        }
    }

    public void closeLeft() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Returns the tab to jump to: TAB_INDEX_ID, so any new intent sends the user back to the first
     * tab. An intent with msg_type also opens the messages screen at that kind's page; type 10000004
     * opens the profile instead and resets the stored message type to -1.
     */
    private int handleIntent(Intent intent) {
        int wantTo = TAB_INDEX_ID;

        if (intent.getExtras() != null && intent.getExtras().containsKey("msg_type")) {
            // 实时刷新一次消息
            MsgPullManager.INSTANCE.fetchUnreadMsg();

            // A msg_type extra without an int value reads as 0, which is not 10000004, so the
            // messages screen opens with type 0.
            int msgType = intent.getExtras().getInt("msg_type", 0);
            if (msgType != 10000004) {
                cJumpToWithMessageType = msgType;
                // The messages are no tab of this screen (TAB_MESSAGE_ID is the search tab): a
                // message notification opens the messages screen at the page for its kind.
                Intent messages = new Intent(me, SeaMessageActivity.class);
                messages.putExtra("msg_type", msgType);
                WIActions.startActivityWithAction(messages, Constant.Transaction.PUSH_IN);
            } else {
                cJumpToWithMessageType = -1;
                WIActions.openProfile(me);
            }
        }
        return wantTo;
    }

    private void clickIndexTab() {
        // Any mask on the home tab is dismissed first. When home is already the remembered tab,
        // the tap posts HomeTimelineRefreshEvent and is logged as a refresh; otherwise it switches
        // tabs and is logged as a change.
        hideMaskIfNeed();
        Map<String, String> params = new HashMap<>(1);
        if (cMemorryTab == TAB_INDEX_ID) {
            EventBus.getDefault().post(new Events.HomeTimelineRefreshEvent());
            final String home = "home";
            params.put(home, "refresh");
        } else {
            setCurrentTabId(TAB_INDEX_ID);
            String home = "home";
            params.put(home, "change");
        }

        UmengAgent.onEvent(me, "click_bottom_action", params);
    }

    private void clickVideoTab() {
        // Makes the same refresh-or-switch decision for TAB_VIDEO_ID, but a repeat tap only
        // records the analytics event.
        hideMaskIfNeed();
        Map<String, String> params = new HashMap<>(1);
        if (cMemorryTab == TAB_VIDEO_ID) {
            params.put("video", "refresh");
        } else {
            setCurrentTabId(TAB_VIDEO_ID);
            params.put("video", "change");
        }

        UmengAgent.onEvent(me, "click_bottom_action", params);
    }

    private void clickMessageTab() {
        // Handles taps on the search tab (TAB_MESSAGE_ID) and HomeTimelineSwitchTab events. A
        // repeat tap asks the current fragment to refresh; a switch also fetches the feedback
        // counts.
        hideMaskIfNeed();
        Map<String, String> params = new HashMap<>(1);
        if (cMemorryTab == TAB_MESSAGE_ID) {
            clickToRefreshFragment();
            params.put("notification", "refresh");
        } else {
            setCurrentTabId(TAB_MESSAGE_ID);
            String message = "notification";
            params.put(message, "change");
            MsgPullManager.INSTANCE.fetchFeedback();
        }

        UmengAgent.onEvent(me, "click_bottom_action", params);
    }

    private void clickDiscoveryTab() {
        // Used for taps on the video tab. A repeat tap posts DiscoverySquareRefreshEvent with the
        // same trends square the tab was given; a first tap switches to TAB_VIDEO_ID.
        hideMaskIfNeed();
        Map<String, String> params = new HashMap<>(1);
        if (cMemorryTab == TAB_VIDEO_ID) {
            String discovery = "discovery";
            params.put(discovery, "refresh");
            DiscoverySquare discoverySquare = new DiscoverySquare("趋势", "trends", "", "");
            EventBus.getDefault().post(new Events.DiscoverySquareRefreshEvent(discoverySquare));
        } else {
            setCurrentTabId(TAB_VIDEO_ID);
            String discovery = "discovery";
            params.put(discovery, "change");
        }

        UmengAgent.onEvent(me, "click_bottom_action", params);
    }

    @Deprecated
    private void clickPrivateTab() {
        // For the me tab, a repeat tap refreshes and any other tap switches. TabClickListener
        // calls this only for logged-in users.
        if (cMemorryTab == TAB_PROFILE_ID) {
            clickToRefreshFragment();
        } else {
            setCurrentTabId(TAB_PROFILE_ID);
        }
    }

    private void clickToRefreshFragment() {
        // Refreshes only a visible BaseTabFragment of the current tab. The clickRefreshing flag is
        // set before clickTabToRefresh, so further taps return early for as long as the flag stays
        // true.
        String fragmentTag = cFTabHost.getCurrentTabTag();
        Fragment fragment = cFragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null || !fragment.isVisible() || !(fragment instanceof BaseTabFragment)) {
            return;
        }
        BaseTabFragment baseTabFragment = (BaseTabFragment) fragment;
        if (baseTabFragment.isClickRefreshing()) {
            return;
        }
        baseTabFragment.setClickRefreshing(true);

        baseTabFragment.clickTabToRefresh(true);
    }

    private void registerReceiver() {

        // The receiver is paired with the unregisterReceiver call in onDestroy.
        cCommonReceiver = new CommonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.vellefen.international.action.VELLEFEN_UNREAD_MSG");
        registerReceiver(cCommonReceiver, intentFilter);

        // Only a change to available posts an event. It is sticky, so subscribers that register
        // later still receive the latest NetworkAvaliableEvent.
        networkChangeListener = new INetworkManager.NetworkChangeListener() {
            @Override
            public void onNetworkChange(boolean networkAvailable) {
                LogUtil.d("网络变化 " + networkAvailable);
                if (networkAvailable) {
                    EventBus.getDefault().postSticky(new Events.NetworkAvaliableEvent());
                }
            }
        };
        ManagerFactory.getInstance().getManager(INetworkManager.class).registerNetworkChangeListener(networkChangeListener, true);
    }

    private void startServices() {
        // Posted to the main looper, so the message pull service starts after onCreate has
        // returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                WApplication.startServiceCompat(false, new Intent(MainFragmentActivity.this, VellefenNewMsgPullService.class));
            }
        });
    }

    // 若有蒙层，先消除蒙层
    private boolean hideMaskIfNeed() {
        // Returns true only when the home tab's IndexV2Fragment had a mask and it was hidden.
        // onBackPressed uses the result to consume the back press; the tab click handlers ignore
        // it.
        if (getCurrentTabId() == TAB_INDEX_ID) {
            String fragmentTag = cFTabHost.getCurrentTabTag();
            Fragment fragment = cFragmentManager.findFragmentByTag(fragmentTag);
            if (fragment instanceof IndexV2Fragment) {
                IndexV2Fragment index = (IndexV2Fragment) fragment;
                if (index.isMaskShown()) {
                    index.hideMask();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close the drawer, reveal a hidden bottom bar, hide the home
        // mask, or ask about playing audio. Otherwise the task moves to the background and the
        // activity is not finished.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
            return;
        }
        if (cTabBarLayout != null && !cTabBarLayout.isShown()) {
            // This activity's handler turns 2.0 into full visibility, except while tab 0 is
            // current, where it ignores the value.
            EventBus.getDefault().post(new Events.BottomBehaviorEvent(2.0f));
            return;
        }
        if (hideMaskIfNeed()) {
            return;
        }

        // While audio plays and is not paused, a dialog offers to stop it or keep it playing. Both
        // choices send the matching action to AudioPlayService and move the task back.
        if (AudioPlayService.mIsPlay && !AudioPlayService.mIsPause) {
            new EasyDialog.Builder(this)
                    .content(R.string.music_isplaying)
                    .negativeText(R.string.exit_paly)
                    .positiveText(R.string.back_paly)
                    .onNegative(new EasyDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                            Intent data = new Intent(WApplication.cContext, AudioPlayService.class);
                            data.putExtra("action", "stop");
                            WApplication.startServiceCompat(true, data);
                            moveTaskToBack(true);
                        }
                    }).onPositive(new EasyDialog.SingleButtonCallback() {
                @Override
                public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                    Intent data = new Intent(WApplication.cContext, AudioPlayService.class);
                    data.putExtra("action", "back_play");
                    WApplication.startServiceCompat(true, data);
                    moveTaskToBack(true);
                }
            }).dialogWidth(Utils.dip2px(240))
                    .showListener(new OnSkinDialogShowListener())
                    .show();
            return;
        }

        //退出到后台
        moveTaskToBack(true);
    }

    /**
     * Matches completion broadcasts against the download id stored after enqueue. A broadcast
     * without the extra reads -1 and is ignored; a match posts DownloadUpdateCompleteEvent, which
     * shows the install dialog.
     */
    private static class DownloadUpdateCompleteReceiver extends BroadcastReceiver {

        long apkDownloadId = 0;

        public void setApkDownloadId(long downloadId) {
            apkDownloadId = downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            long receivedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (receivedId != apkDownloadId)
                return;
            EventBus.getDefault().post(new Events.DownloadUpdateCompleteEvent());
        }
    }

    public void onEventMainThread(Events.androidNScheduleJobEvent event) {
        // Type 2 pulls unread messages now. Type 3 cancels the first pending job and schedules a
        // fresh one, which keeps a chain of single jobs going. Other types, and API levels below
        // 21, are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (event.type) {
                case 2:
                    JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    MsgPullManager.INSTANCE.fetchUnreadMsg();
                    break;
                case 3:
                    finishJob();
                    scheduleJob(false);
                    break;

            }
        }
    }

    public void onEventMainThread(final Events.AccountRealAuthEvent event) {
        // Waits 1 s, then shows the auth prompt on whichever activity UIManager reports as
        // running; with none, the prompt is dropped. OK opens the event's auth URL in a web view.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = UIManager.getInstance().theRunningActivity();
                if (activity == null)
                    return;
                new EasyDialog.Builder(activity)
                        .content(R.string.do_auth)
                        .positiveText(R.string.alert_dialog_ok)
                        .negativeText(R.string.alert_dialog_cancel)
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                UIManager.openWebview(event.authUrl);
                            }
                        })
                        .showListener(new OnSkinDialogShowListener())
                        .show();
            }
        }, 1000);
    }

    public void scheduleJob(boolean fix) {
        // Builds a job for mServiceComponent that needs any network and carries delayTime in its
        // extras, and schedules it only when the app has no pending jobs. The id advances even
        // when nothing is scheduled, and an IllegalArgumentException from schedule is only logged.
        JobInfo.Builder builder = new JobInfo.Builder(mJobId++, mServiceComponent);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        PersistableBundle extras = new PersistableBundle();
        extras.putLong(WORK_DURATION_KEY, delayTime);
        builder.setExtras(extras);
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (tm != null) {
            if (tm.getAllPendingJobs().size() == 0) {
                try {
                    tm.schedule(builder.build());
                } catch (IllegalArgumentException e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    public void cancelAllJobs() {
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (tm != null) {
            tm.cancelAll();
        }
    }

    /**
     * The extras key under which scheduleJob stores delayTime for the job service.
     */
    public static final String WORK_DURATION_KEY = "com.sina.weibocare.WORK_DURATION_KEY";

    public void finishJob() {
        // Cancels only the first pending job the scheduler returns; with none pending, it does
        // nothing.
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (tm == null) {
            return;
        }
        List<JobInfo> pending = tm.getAllPendingJobs();
        if (pending.size() > 0)
            tm.cancel(pending.get(0).getId());
    }

    public void parseScheme(Uri data) {

        // Handles only URIs whose host is tab and that carry a name parameter. For main-tab names,
        // a next_scheme that is itself a tab URI naming a discovery, index or message tab replaces
        // this URI entirely through recursion. For example, name=index with a next_scheme tab URI
        // naming discover switches straight to the video tab.
        if (!"tab".equals(data.getHost())) {
            return;
        }
        String name = data.getQueryParameter("name");
        String nextScheme = data.getQueryParameter("next_scheme");
        if (name == null) {
            return;
        }

        // 如果是首页，发现，消息
        if (Scheme.isMainTab(name)) {
            int changeTab = -1;
            boolean openTopic = false;
            // 1. 如果 next_scheme 是 tab，则递归
            if (nextScheme != null) {
                Uri nextSchemeUri = Uri.parse(nextScheme);
                if ("tab".equals(nextSchemeUri.getHost())) {
                    String nextTabName = nextSchemeUri.getQueryParameter("name");
                    if (nextTabName != null &&
                            (Scheme.isDiscoveryTab(nextTabName)
                                    || Scheme.isIndexTab(nextTabName)
                                    || Scheme.isMessageTab(nextTabName))) {
                        parseScheme(nextSchemeUri);
                        return;
                    }
                } else if ("topic".equals(nextSchemeUri.getHost())) {
                    openTopic = true;
                }
            }
            // 2. 如果有 tab, 切 tab(不处理个人)
            if (name.equals("discover")) {
                changeTab = TAB_VIDEO_ID;
            } else if (name.equals("index")) {
                changeTab = TAB_INDEX_ID;
            } else if (name.equals("message")) {
                changeTab = TAB_MESSAGE_ID;
            }
            if (changeTab != -1) {
                setCurrentTabId(changeTab);
                // 如果 next_scheme 是 topic,延迟打开 topic
                if (openTopic) {
                    // A topic next scheme is posted 20 ms after the switch rather than opened at
                    // once. Other next schemes open immediately with the check flag true.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Scheme.openIntlSchemeUnderCheck(nextScheme, me, true);
                        }
                    }, 20);
                } else {
                    Scheme.openIntlSchemeUnderCheck(nextScheme, me, true);
                }
                return;
            }
        }
        // Names recognised by the Scheme helpers switch tabs and then hand the name and next
        // scheme to the tab's fragment through changeTab with 5 retries. Anything else only opens
        // next_scheme, with the check flag false.
        if (Scheme.isDiscoveryTab(name) || Scheme.isIndexTab(name) || Scheme.isMessageTab(name)) {
            int changeTo = -1;
            if (Scheme.isDiscoveryTab(name)) {
                changeTo = TAB_VIDEO_ID;
            } else if (Scheme.isIndexTab(name)) {
                changeTo = TAB_INDEX_ID;
            } else if (Scheme.isMessageTab(name)) {
                changeTo = TAB_MESSAGE_ID;
            }
            setCurrentTabId(changeTo);
            changeTab(name, nextScheme, 5);
        } else {
            LogUtil.d("不支持的 tab scheme");
            Scheme.openIntlSchemeUnderCheck(nextScheme, me, false);
        }
    }

    private void changeTab(final String name, final String nextScheme, final int times) {
        // While the current tab's fragment is not attached, it retries every 20 ms as times counts
        // down. Starting at 5, that gives lookups at 0, 20, 40, 60, 80 and 100 ms; if all fail,
        // next_scheme is opened directly at 120 ms. A found fragment that implements ITab receives
        // the name and next_scheme, and any other fragment takes no action.
        String fragmentTag = cFTabHost.getCurrentTabTag();
        Fragment fragment = cFragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            cFTabHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (times == 0) {
                        Scheme.openIntlSchemeUnderCheck(nextScheme, me, false);
                    } else {
                        changeTab(name, nextScheme, times - 1);
                    }
                }
            }, 20);
            return;
        }
        if (fragment instanceof ITab) {
            ITab t = (ITab) fragment;
            t.changeTab(name, nextScheme);
        }
    }

    private class CommonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.vellefen.international.action.VELLEFEN_UNREAD_MSG".equals(action)) {
                }
            }
        }
    }

    public void onEventMainThread(EventKotlin.MsgUpdateEvent event) {
        // Ignored when there is no data or when classCheckOK rejects this class. The home badge
        // follows msg.status (hidden for 0) unless the user turned off the per-user
        // BOOL_MSG_STATUS setting, which defaults to on. The me badge is always hidden, and the
        // drawer feedback badge shows while the feedback count is above 0.
        UnreadMsg msg = event.getUnreadMsg();
        if (msg == null || !event.classCheckOK(getClass()))
            return;
        BottomTabItemView tabItemView = getTabItemView(BottomTabType.HOME);
        if (tabItemView != null) {
            if (!Setting.getInstance().loadBoolean(AccountsStore.getCurUserId() + "BOOL_MSG_STATUS", true)) {
                tabItemView.hideNotice();
            } else {
                if (msg.status == 0) {
                    tabItemView.hideNotice();
                } else
                    tabItemView.showNotice();
            }
        }
        BottomTabItemView tabItemViewMine = getTabItemView(BottomTabType.MINE);
        tabItemViewMine.hideNotice();
        if (navFeedbackItem != null && navFeedbackItem.getActionView() != null)
            navFeedbackItem.getActionView().setVisibility(MsgPullManager.INSTANCE.getFeedbackCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private DownloadUpdateCompleteReceiver downloadReceiver;

    public void onEventMainThread(Events.DownloadUpdateCompleteEvent event) {
        // Shown on the top activity after the system download finishes. OK installs from the fixed
        // public path used when the download was queued, then finishes this activity.
        new EasyDialog.Builder(UIManager.getInstance().theTopActivity())
                .content(R.string.download_complete)
                .positiveText(R.string.alert_dialog_ok)
                .negativeText(R.string.alert_dialog_cancel)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                        File file = new File(android.os.Environment.getExternalStoragePublicDirectory("WeiboCast"), "WeiboCast.apk");
                        ApkUtil.installApk(file, me);
                        MainFragmentActivity.this.finish();
                    }
                })
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    public void onEventMainThread(Events.LelinkPlayCodeEvent event) {
        // Code 0 shows mToupingTips; any other code hides it and clears
        // WApplication.currentLeVideoUrl.
        if (event.code == 0) {
            mToupingTips.setVisibility(View.VISIBLE);
        } else if (event.code == 1) {
            mToupingTips.setVisibility(View.GONE);
            WApplication.currentLeVideoUrl = "";
        } else {
            mToupingTips.setVisibility(View.GONE);
            WApplication.currentLeVideoUrl = "";
        }
    }

    public void onEventMainThread(Events.LanguageChangeEvent event) {
        //重新启动主界面
        MsgPullManager.INSTANCE.clearAllMsg();

        WApplication.mCurrentGroup = "-1";
        Intent intent = new Intent(me, MainFragmentActivity.class);
        //清除其上的页面
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        WIActions.doAnimationWith(this, Constant.Transaction.GROW_FADE);
    }

    public void onEventMainThread(Events.HomeTimelineSwitchTab event) {
        // Runs the same handler as a tap on the search tab.
        clickMessageTab();
    }

    public void onEventMainThread(Events.NetworkInterceptorEvent event) {
        UIManager.showSystemToast(R.string.check_network);
    }

    public void onEventMainThread(Events.BottomBehaviorEvent event) {
        // percent is the visible fraction of the bottom bar. The bar and its shadow move down by
        // height × (1 − percent), so a 150 px bar at 0.4 moves 90 px. Values 2 and 3 mean fully
        // shown and are mapped to 1, but 2 is ignored while tab 0 is current. At 0 both views are
        // hidden, and the shadow's alpha follows percent.
        float percent = event.percent;
        if (percent == 2 && getCurrentTabId() == 0)
            return;
        if (percent == 2 || percent == 3)
            percent = 1;
        float translationY = this.cTabBarLayout.getHeight() * (1 - percent);
        this.cTabBarLayout.setTranslationY(translationY);
        this.cTabBarLayout.setVisibility(percent != 0 ? View.VISIBLE : View.GONE);

        this.mShadow.setTranslationY(translationY);
        this.mShadow.setAlpha(percent);
        this.mShadow.setVisibility(percent == 0 ? View.GONE : View.VISIBLE);

    }

    public void onEventMainThread(final Events.OpenAppEvent event) {
        // Shows the update dialog on the running activity, or on this one when none is running. A
        // non-forced update is skipped only when the stored KEY_OPEN_APP time is not earlier than
        // now. Otherwise, and always for a forced update, the time is saved and the dialog shown;
        // a forced dialog has no cancel button and cannot be dismissed. Any failure while building
        // or showing it is swallowed.
        try {
            final UpdateConfig update = event.update;
            if (!update.isForceUpdate()) {
                long delta = System.currentTimeMillis() - Setting.getInstance().loadLong("KEY_OPEN_APP");
                if (delta <= 0) {
                    return;
                }
            }
            Setting.getInstance().saveLong("KEY_OPEN_APP", System.currentTimeMillis());
            final int positiveTextRes = event.downloaded ? R.string.install_update : R.string.download;
            FragmentActivity fragmentActivity = UIManager.getInstance().theRunningActivity();
            FragmentActivity act = fragmentActivity != null ? fragmentActivity : me;
            View view = LayoutInflater.from(act).inflate(R.layout.dialog_progress, null);
            final TextView msgTV = (TextView) view.findViewById(R.id.dialog_message);
            msgTV.setText(update.getFeatures());
            msgTV.setTextColor(Res.getColor(R.color.w_secondary_weibo_text));
            final ProgressBar dialogProgressbar = (ProgressBar) view.findViewById(R.id.dialog_progressbar);
            EasyDialog.Builder builder = new EasyDialog.Builder(act)
                    .title(R.string.version_checking)
                    .customView(view, false)
                    .positiveText(positiveTextRes)
                    .autoDismiss(false);
            if (!update.isForceUpdate()) {
                builder.negativeText(R.string.alert_dialog_cancel);
            } else
                builder.cancelable(false);

            builder.showListener(new OnSkinDialogShowListener());
            final EasyDialog easyDialog = builder.show();
            // autoDismiss(false) keeps the dialog open after the positive tap so it can show
            // download progress. An already downloaded package is installed. Otherwise the button
            // is disabled and relabelled and the download starts; each callback switches to the UI
            // thread with runOnUiThread before touching views.
            easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (event.downloaded) {
                        File apkFile = new File(UpdateDownloadManager.INSTANCE.generateApkPath(update));
                        ApkUtil.installApk(apkFile, me);
                    } else {
                        msgTV.setText(getString(R.string.start_download) + "0%");
                        dialogProgressbar.setVisibility(View.VISIBLE);
                        dialogProgressbar.setProgress(0);
                        dialogProgressbar.setMax(100);
                        easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setEnabled(false);
                        easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setText(R.string.install_update);
                        final IDownloadManager downloadManager = UpdateDownloadManager.INSTANCE.download(update, new com.vellefen.international.manager.DownloadManager.AbsDownloadCallback() {
                            @Override
                            public void success() {
                                // A reported success is checked against the file on disk. If the
                                // file is missing, the button is re-enabled as redownload, and
                                // tapping it runs this listener again. If the file is present, the
                                // button is rewired to install it.
                                if (!UpdateDownloadManager.INSTANCE.checkApkExist(update)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            msgTV.setText(R.string.download_apk_error);
                                            easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setText(R.string.redownload);
                                            easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setEnabled(true);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setText(R.string.install_update);
                                            easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setEnabled(true);
                                            easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    File apkFile = new File(UpdateDownloadManager.INSTANCE.generateApkPath(update));
                                                    ApkUtil.installApk(apkFile, me);
                                                }
                                            });
                                            msgTV.setText(R.string.download_complete);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onProgress(final int currentProgress) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        msgTV.setText(getString(R.string.start_download) + currentProgress + "%");
                                        dialogProgressbar.setProgress(currentProgress);
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                super.onFail();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        msgTV.setText(R.string.network_error_download_fail);
                                        easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setEnabled(true);
                                        easyDialog.getButton(EasyButton.EasyButtonType.PositiveBtn).setText(R.string.redownload);

                                    }
                                });
                            }

                        });
                        // Cancel stops the download only when one was started; otherwise the
                        // negative button keeps its default behaviour.
                        if (downloadManager != null) {
                            easyDialog.getButton(EasyButton.EasyButtonType.NegativeBtn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadManager.stop();
                                    easyDialog.dismiss();
                                }
                            });
                        }
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    public void onEventMainThread(Events.AccountDeleteEvent event) {
        // Rebuilds the list of other accounts after an account is removed.
        notifyAccountData();
    }

    public void onEventMainThread(Events.MainCacheSizeUpdateEvent event) {
        TextView textView = (TextView) getNavCacheItem().getActionView();
        // Shows empty text for a zero size, whether it arrives as "0" or as the formatter's text
        // for 0 bytes.
        if (event.size.equals("0") || event.size
                .equals(GetFileSizeUtil.getInstance().FormetFileSize(0)))
            textView.setText("");
        else
            textView.setText(event.size);
    }

    public void onEventMainThread(Events.MainFragmentToolbarUpdateEvent event) {
        // Each event adds a new ActionBarDrawerToggle to the drawer and syncs it, then sets the
        // menu icon on the event's toolbar.
        if (event.toolbar == null)
            return;
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, event.toolbar, R.string.alert_dialog_ok, R.string.alert_dialog_cancel);
        mDrawerToggle.syncState();
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        event.toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
    }

    public void onEventMainThread(Events.HomeTimelineOpenStatusEvent event) {
        // Opens the status detail screen with the status as JSON plus its long-text flag.
        if (event.status == null)
            return;
        Intent intent = new Intent(this, SeaStatusDetailActivity.class);
        intent.putExtra("status", event.status.toJson());
        intent.putExtra("is_long_text", event.status.isLongText());
        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
    }

    public void onEventMainThread(Events.HomeTimelineOpenUserEvent event) {
        if (event.user == null)
            return;
        WIActions.openProfile(me, event.user);
    }

    public void onEventMainThread(Events.UserInformationUpdateEvent event) {
        // Skipped for logged-out users; otherwise refreshes the drawer name, the avatar and the
        // cover background.
        if (AccountsStore.getCurUser() == null || AccountsStore.isUnlogin())
            return;
        mUserName.setText(AccountsStore.getCurUser().getScreen_name());
        ImageLoaderKt.with(this).load(AccountsStore.getCurUser().getAvatarHd())
                .placeholderRes(R.drawable.w_avatar_default)
                .transform(Transformation.RounderCorner)
                .into(mUserAvatar);
        // 用户信息更新后刷新抽屉头部背景
        if (mProfileCover != null) {
            showProfileBg(mProfileCover);
        }
    }

    public void onEventMainThread(Events.errorNeedCptEvent event) {
        Intent intent = new Intent(this, VerifiedCodeActivity.class);
        intent.putExtra("json", event.errorString);
        startActivity(intent);
    }

    /**
     * The file the system camera writes to. onActivityResult reads it for request 3023 and clears
     * it.
     */
    private File mCameraPhotoFile = null;

    public void onEventMainThread(final Events.RequestOpenCamera event) {
        // From Lollipop on, unless the system camera is forced, the in-app CameraSendActivity
        // opens. Otherwise a bottom sheet offers photo or video; each creates a target file under
        // its SD path and starts the system intent with request code 3023. A missing camera app
        // shows a toast.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !WApplication.isForceSystemCamera) {
                WIActions.startActivityWithAction(new Intent(this, CameraSendActivity.class), Constant.Transaction.PRESENT_UP);
            } else {
                CharSequence[] items = new CharSequence[]{getString(R.string.take_photo), getString(R.string.take_video)};
                EasyDialog.Builder builder = new EasyDialog.Builder(this)
                        .items(items)
                        .bottomSheetMode()// Enables BottomSheetMode
                        .itemsCallback(new EasyDialog.ListCallback() {
                            @Override
                            public void onItemClick(EasyDialog dialog, View itemView, int which, Object obj) {
                                if (which == 0) {
                                    mCameraPhotoFile = new File(Constant.SD_IMAGE_PATH, FileUtil.getPhotoFileName());
                                    Intent intent1 = PhotoPickActivity.getTakePickIntent(mCameraPhotoFile);
                                    startActivityForResult(intent1, 3023);
                                } else if (which == 1) {
                                    mCameraPhotoFile = new File(Constant.SD_IMAGE_VIDEO, FileUtil.getVideoFileName());
                                    Intent intent2 = PhotoPickActivity.getTakeVideoIntent(mCameraPhotoFile);
                                    startActivityForResult(intent2, 3023);
                                }
                            }
                        });
                builder.showListener(new OnSkinDialogShowListener()).show();
            }
        } catch (ActivityNotFoundException e) {
            UIManager.showSystemToast(R.string.camera_not_found);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // Only the system-camera path yields a file here, under the same condition the
        // RequestOpenCamera handler uses. A .mp4 path becomes a video draft and anything else a
        // one-image draft, and the draft opens in SeaComposeActivity.
        if (requestCode == 3023) {
            String filePath = "";
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || WApplication.isForceSystemCamera) {
                if (mCameraPhotoFile != null) {
                    filePath = mCameraPhotoFile.getPath();
                    mCameraPhotoFile = null;
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                DraftWeibo draftWeibo = new DraftWeibo();
                if (filePath.endsWith(".mp4")) {
                    draftWeibo.setVideo(new DraftVideo(filePath));
                } else {
                    List<DraftBitmap> draftBitmaps = new ArrayList<>();
                    draftBitmaps.add(new DraftBitmap(filePath));
                    draftWeibo.setBitmaps(draftBitmaps);
                }
                Intent intent = new Intent(this, SeaComposeActivity.class);
                intent.putExtra("type", draftWeibo.getDraftType());
                intent.putExtra("draft", draftWeibo);
                startActivity(intent);
                WIActions.doAnimationWith(UIManager.getInstance().theTopActivity(), Constant.Transaction.PRESENT_UP);
            }
        }
    }

    public void getSetting() {
        // Asks the server whether the current user's like list is blocked. A block_like_list of 0,
        // or no value, stores IS_SHOW_MY_LIKE<uid> as true, and any other integer stores false. A
        // value that does not parse, or a failed request, leaves the setting unchanged.
        Map<String, Object> params = ParamsUtil.getInternationParams();
        params.put("uid", AccountsStore.getCurUser().id);
        VellefenRetrofitAPI.getInternationalService().isShowUserLike(params, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object extra) {
                VellefenEntry<Map<String, Object>> vellefenEntry = (VellefenEntry<Map<String, Object>>) JsonUtil.getInstance().fromJsonSafe(response, new TypeToken<VellefenEntry<Map<String, Object>>>() {
                }.getType());
                if (vellefenEntry == null || vellefenEntry.getData() == null)
                    return;

                try {
                    Object block_like_list = vellefenEntry.getData().get("block_like_list");
                    int blockIt = block_like_list != null ? Integer.parseInt(block_like_list.toString()) : 0;
                    Setting.getInstance().saveBoolean("IS_SHOW_MY_LIKE" + AccountsStore.getCurUserId(), blockIt == 0);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFail(Exception e, Object extra) {

            }
        });
    }

    private boolean checkSystemTheme() {
        // Always false, so onCreate never stops at its theme check.
        return false;
    }

    private void setDragEnable(boolean enable) {
    }

    private static class BottomTabItem {
        /**
         * One bottom tab: the type, title, icon and fragment class are set at construction, and
         * initView attaches the indicator view later.
         */
        private final BottomTabType mType;
        private final String mTitle;
        private final int mResId;
        private BottomTabItemView mTabItemView;
        private Class<? extends Fragment> mFragmentClass;

        BottomTabItem(BottomTabType type, String title, int resId, Class<? extends Fragment> fragmentClass) {
            this.mType = type;
            this.mTitle = title;
            this.mResId = resId;
            this.mFragmentClass = fragmentClass;
        }
    }

    /**
     * 主界面中底部tab类型
     */
    public enum BottomTabType {
        /**
         * Declaration order matches the tab indices. name is each tab's title and also its TabHost
         * tag.
         */
        HOME("微博"),
        VIDEO("视频"),
        SEARCH("搜索"),
        MINE("我的");

        String name;

        BottomTabType(String name) {
            this.name = name;
        }
    }

    public static void changeTheme() {
        // Static, so the drawer switch and the theme menu item share it. A call within 3000 ms of
        // the last accepted one is dropped: taps at 1000 ms and 2500 ms run only the first. From
        // the default skin, the current skin is released, LogoActivity copies the night theme and
        // SkinManager loads the path it reports. From an external skin, the skin is released and
        // the default restored. A completed change posts LanguageChangeEvent, which rebuilds the
        // main screen.
        if (System.currentTimeMillis() - lastThemeChange < 3000)
            return; //防抖动
        WlogAgent.storeWLogForAct("5412", WlogAgent.getBaseExtString().toString());
        lastThemeChange = System.currentTimeMillis();

        if (!SkinManager.getInstance().isExternalSkin()) {
            SkinManager.getInstance().release();
            LogoActivity.copyNightTheme(new Func<String>() {
                @Override
                public void run(String s) {
                    super.run(s);
                    SkinManager.getInstance().load(s, new ILoaderListener() {
                        @Override
                        public void onStart() {
                            LogUtil.d("start");
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.d("success");
                            EventBus.getDefault().post(new Events.LanguageChangeEvent());
                        }

                        @Override
                        public void onFailed() {
                            LogUtil.d("failed");
                        }
                    });
                }

                @Override
                public void fail(String msg) {
                    super.fail(msg);
                    LogUtil.d(msg);
                }
            });
        } else {
            SkinManager.getInstance().release();
            SkinManager.getInstance().restoreDefaultTheme();
            EventBus.getDefault().post(new Events.LanguageChangeEvent());
        }
    }

    private class TabClickListener implements View.OnClickListener {

        private final BottomTabType mType;

        public TabClickListener(BottomTabType type) {
            this.mType = type;
        }

        @Override
        public void onClick(View v) {
            // Dispatches taps by tab type. For logged-out users, the me tab opens the login flow
            // instead of switching.
            if (mType == BottomTabType.HOME) {
                clickIndexTab();
            } else if (mType == BottomTabType.VIDEO) {
                clickDiscoveryTab();
            } else if (mType == BottomTabType.SEARCH) {
                clickMessageTab();
            } else if (mType == BottomTabType.MINE) {
                if (AccountsStore.isUnlogin()) {
                    ActivityUtils.gotoLogin(me, null, null, "");
                } else {
                    clickPrivateTab();
                }
            }

        }
    }
}
