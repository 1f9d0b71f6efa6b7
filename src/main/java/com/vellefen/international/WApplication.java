package com.vellefen.international;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.util.LruCache;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.sina.weibo.netcore.WeiboNetCore;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.app.AndroidModule;
import com.vellefen.international.app.AppComponent;
import com.vellefen.international.app.DaggerAppComponent;
import com.vellefen.international.flux.model.UpdateConfig;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.ShortLongLinks;
import com.vellefen.international.other.BackOrForegroundManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application object, and the process-wide state the screens share: the app context, the
 * caches filled while browsing, the browse settings read at start, and screen/network facts.
 */
public class WApplication extends Application {

    /** The application context, set first thing in onCreate. */
    public static Context cContext;

    /** User agent the app sends with web requests. */
    public static String ua;
    /** Device id sent with push settings. */
    public static String gdid = "";
    /** versionCode of the installed app. */
    public static int version;
    /** Typeface of the profile's counters. */
    public static Typeface type = Typeface.DEFAULT;

    // Browse settings, read from Setting at start and changed by the settings screens.
    public static boolean mReverseOrder;
    public static boolean cEnableOffline;
    public static boolean cDetailCmtShowImage = true;
    public static boolean mMultiImageV2;
    public static boolean isForceSystemCamera;
    public static boolean downloadMultiImageOnlyWifi = true;
    /** Page size of the list requests. */
    public static int cNumberPerPage = 20;

    /** The re-login prompt is on screen; a second one is not opened. */
    public static boolean isReloginDialogShow;
    /** Wi-Fi state as last seen (see isIsWiFiUsed()). */
    public static boolean isIsWiFiUsed;

    /** A screen to reopen once the main screen is up (see MainFragmentActivity). */
    public static Activity recoverActivity;
    /** Id of the song the audio service plays, "" when none. */
    public static String currentSongID = "";
    /** Url of the video that played last, handed to the full-screen player. */
    public static String currentLeVideoUrl = "";
    /** The home timeline's group, "-1" for all. */
    public static String mCurrentGroup = "-1";
    /** Id of the last post read in the home timeline. */
    public static long lastReadId;
    /** Picked photos from the last photo-picker scan. */
    public static List<String> LIST_ALL_PICTURE;

    // Caches filled while browsing.
    public static final Map<String, String> cTopicCache = new HashMap<>();
    public static final Set<Long> cDmTopCache = new HashSet<>();
    public static final Map<String, Long> cVideoDurationCache = new HashMap<>();
    public static final Map<String, String> cVideoSharpness = new HashMap<>();
    public static final Map<String, String> mStoryCache = new HashMap<>();
    public static final Map<String, String> mGifUrlMap = new HashMap<>();
    public static final Set<String> cOriginalUrlSet = new HashSet<>();
    public static final Map<Integer, Bitmap> defaultBlurProfileBitmap = new HashMap<>();
    /** Posts shown in the image viewer, by id (the viewer keeps only their ids). */
    public static final LongSparseArray<Status> cStatusCache = new LongSparseArray<>();
    /** An update the app still has to offer, null when none is waiting. */
    public static UpdateConfig needUpdate;
    /** The message channel of the signed-in user, null for a guest (see initNetCore). */
    private static WeiboNetCore netCore;

    /** Short links of the posts shown, with the address each stands for (see DecorateSteps). */
    public static final Map<String, ShortLongLinks> cShortLongLinkMap = new ConcurrentHashMap<>();

    /** Decorated post texts, by text + decoration config. */
    public static final LruCache<String, String> cPattenStatusCahe = new LruCache<>(200);

    private static int screenWidth;
    private static int screenHeight;

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        cContext = getApplicationContext();
        init(this);
        com.vellefen.international.manager.ExpressionDataLoader.registerNormal(this);
        // TalkBack's state is read once here and then followed through the accessibility manager.
        com.vellefen.international.utility.AccessibilityHelper.init();
        // Care mode (the enlarged UI, on unless the user turned it off) takes effect from the start.
        com.vellefen.international.utility.CareModeManager.getInstance().initCareMode();
    }

    /** The app's object graph: the screens with injected presenters take theirs from it. */
    public AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder().androidModule(new AndroidModule(this)).build();
        }
        return appComponent;
    }

    /** Reads what the app needs from its settings and the device; called once at start. */
    static void init(Context context) {
        resetScreenSize();
        version = readVersionCode(context);
        ua = Build.MANUFACTURER + "-" + Build.MODEL + "__weibocare__" + getVersionString()
                + "__android__android" + Build.VERSION.RELEASE;
        Setting s = Setting.getInstance();
        mReverseOrder = s.loadBoolean("key_order_browser");
        cEnableOffline = s.loadBoolean("BOOL_ENABLE_OFFLINE");
        cDetailCmtShowImage = s.loadBoolean("BOOL_DETAIL_CMT_SHOW_IMAGE", true);
        mMultiImageV2 = s.loadBoolean("BOOL_MULTI_IMAGE_V2");
        isForceSystemCamera = s.loadBoolean("BOOL_FORCE_SYSTEM_CAMERA");
        String aid = s.loadString("STR_AID");
        gdid = aid == null ? "" : aid;
        isIsWiFiUsed = isIsWiFiUsed();
    }

    private static int readVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** versionCode as text. */
    public static String getVersionCode() {
        return String.valueOf(version);
    }

    /** versionName, "" when unknown. */
    public static String getVersionString() {
        try {
            PackageInfo info = cContext.getPackageManager().getPackageInfo(cContext.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static DisplayMetrics getDefaultDisplayMetrics() {
        return cContext.getResources().getDisplayMetrics();
    }

    /** Screen sizes are cached; a configuration change resets them (Utils.resetSize). */
    public static void resetScreenSize() {
        screenWidth = 0;
        screenHeight = 0;
    }

    public static int requestScreenWidth() {
        if (screenWidth <= 0) screenWidth = getDefaultDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static int requestScreenHeight() {
        if (screenHeight <= 0) screenHeight = getDefaultDisplayMetrics().heightPixels;
        return screenHeight;
    }

    /** The shorter side of the screen. */
    public static int requestMinWidth() {
        return Math.min(requestScreenWidth(), requestScreenHeight());
    }

    /** Height of the action bar in dp. */
    public static int getActionBarSize(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int px = a.getDimensionPixelSize(0, 0);
        a.recycle();
        float density = context.getResources().getDisplayMetrics().density;
        return px == 0 ? 56 : Math.round(px / density);
    }

    public static int getStatesBarHeight() {
        Resources res = cContext.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The device draws on-screen navigation keys. */
    public static boolean hasNavigationBar() {
        Resources res = cContext.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) return res.getBoolean(id);
        return !ViewConfiguration.get(cContext).hasPermanentMenuKey();
    }

    public static int getNavigationBarHeight() {
        if (!hasNavigationBar()) return 0;
        Resources res = cContext.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Lets the layout run under a transparent status bar. */
    public static void setStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public static boolean isIsNetWorkAvailable() {
        NetworkCapabilities caps = activeCaps();
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Whether the active network is Wi-Fi; also kept in the field of the same name. */
    public static boolean isIsWiFiUsed() {
        NetworkCapabilities caps = activeCaps();
        isIsWiFiUsed = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        return isIsWiFiUsed;
    }

    private static NetworkCapabilities activeCaps() {
        if (cContext == null) return null;
        ConnectivityManager cm = (ConnectivityManager) cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) return null;
        return cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    /** The user lets videos play by themselves on Wi-Fi. */
    public static boolean autoPlayUnderWifi() {
        return Setting.getInstance().loadBoolean("BOOL_AUTO_PLAY_IN_WIFI", true);
    }

    public static boolean isAppForeground() {
        return BackOrForegroundManager.getInstance(cContext).isForground(cContext);
    }

    /** Starts a service; one that must run in the foreground is started as such where the OS asks it. */
    public static void startServiceCompat(boolean foreground, Intent intent) {
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cContext.startForegroundService(intent);
        } else {
            cContext.startService(intent);
        }
    }

    /** Sets up the message channel for the signed-in user (none for a guest). */
    public static void initNetCore() {
        long uid = AccountsStore.getCurUserId();
        if (AccountsStore.isUnlogin() || uid == 0) {
            netCore = null;
            WeiboNetCore.setUid(0);
            return;
        }
        if (netCore == null) netCore = new WeiboNetCore();
        WeiboNetCore.setUid(uid);
    }

    /** The message channel, null until initNetCore ran for a signed-in user. */
    public static WeiboNetCore getNetCore() {
        if (netCore != null && WeiboNetCore.getUid() != AccountsStore.getCurUserId()) initNetCore();
        return netCore;
    }

    /** Keeps the context's language in step with the device's. */
    @SuppressWarnings("deprecation")
    public static void updateLanguage(Context context) {
        Locale locale = Locale.getDefault();
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        if (!locale.equals(config.getLocales().get(0))) {
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
