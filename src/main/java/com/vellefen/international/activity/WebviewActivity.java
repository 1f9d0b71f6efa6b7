/*
 * Hosts one in-app WebView page. The start URL comes from the launching intent's extras, or from
 * the url parameter of the intent data, and falls back to a default site; it is then filtered,
 * given the current account's cookies and loaded. init must run before initView and initData
 * because every later step reads the fields that handleIntent fills. MyWebClient decides which
 * navigations leave for native screens and which load in place, while MyWebChromeClient drives the
 * progress bar, title, alerts and file picking. When the JS_BRIDGE extra is set, a
 * JavaScriptInterface is exposed and a WeiboJSBridge shim is injected after each page load; calls
 * run only while the page host matches the start host.
 */
package com.vellefen.international.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.weico.WIActions;
import com.lib.weico.analysis.Analysis;
import com.lib.weico.analysis.AnalysisEntity;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.weibo.sdk.android.ObserverAdapter;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.FavorWebsiteAction;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.api.LoginApi;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.flux.Func;
import com.vellefen.international.manager.INetworkManager;
import com.vellefen.international.manager.ManagerFactory;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.FavorWebsite;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.draft.VellefenException;
import com.vellefen.international.other.SharePopKotlin;
import com.vellefen.international.util.Scheme;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Reflect;
import com.vellefen.international.utility.ReflectException;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends BaseActivity {

    /**
     * Shared by every instance and by the static bridge class; -1 means no remote logging.
     * handleIntent overwrites it on each parse, so a newly opened screen changes the value seen by
     * screens already open.
     */
    private static long uniqueIdForLog = -1;

    /**
     * Called from onJsAlert with the alert text and the page URL. It acts only when the text
     * equals the fixed save-success message and the URL starts with the users page prefix; it then
     * reloads the current user's profile. Errors and completion are ignored, so a failed reload
     * leaves the stored account unchanged.
     */
    public static void updateAccount(String message, String url) {
        if ("保存成功".equals(message) && url != null && url.startsWith("https://m.weibo.cn/users/")) {
            RxApiKt.loadUserInfo(AccountsStore.getCurUserId(), "")
                    .subscribe(new ObserverAdapter<User>() {
                        @Override
                        public void onNext(User o) {
                            o.init();
                            // The id is compared again because the request is asynchronous; a
                            // reply that arrives after the current account changed is not written
                            // into a different account.
                            if (o.getId() == AccountsStore.getCurUserId()) {
                                Account account = AccountsStore.getCurAccount();
                                account.setUser(o);
                                AccountsStore.updateAccount(account);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 供页面 JS 调用的桥接对象
     */
    public static class JavaScriptInterface {
        /**
         * Must be a WebviewActivity, because invoke casts it to read the page URL and bridge host.
         */
        private final Context context;
        private final WebView webview;

        JavaScriptInterface(Context c, WebView w) {
            context = c;
            webview = w;
        }

        /**
         * JS entry point: the injected shim turns WeiboJSBridge.invoke(name, params, cb) into
         * invoke(name, JSON.stringify(params)). The named public method of this class is then
         * called by reflection with the single string, so an unknown name only logs a
         * ReflectException. For example, invoke('loginWithALT', {alt:'x'}) arrives as methodName
         * "loginWithALT" and dataJson {"alt":"x"}. Android calls JavascriptInterface methods on a
         * background thread, not the UI thread.
         */
        @JavascriptInterface
        public void invoke(final String methodName, String dataJson) {
            LogUtil.d("fromJs " + methodName);
            LogUtil.d("fromJs dataJson length " + (dataJson == null ? 0 : dataJson.length()));

            // The call is reported remotely only when the launching intent supplied a log id.
            if (uniqueIdForLog != -1) {
                Map<String, String> map = new HashMap<>();
                map.put("uniqueIdForLog", String.valueOf(uniqueIdForLog));
                map.put("fromJs", methodName);
                map.put("fromJsData", dataJson);
                RxApiKt.logErrorJson("wxlogin", map, "响应webview jsbridge");
            }

            WebviewActivity activity = (WebviewActivity) context;
            String pageUrl = activity.currentUrl;
            // Calls are dropped unless the current page's host equals bridgeHost, the host of the
            // URL the screen first loaded. currentUrl follows every onPageStarted, so after a
            // navigation from host "a" to host "b" every bridge call returns here. A null host, or
            // a page with no URL yet, is also rejected.
            String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            if (pageHost == null || !pageHost.equals(activity.bridgeHost)) {
                return;
            }

            try {
                Reflect.on(this).call(methodName, dataJson);
            } catch (ReflectException e) {
                LogUtil.e(e);
            }
        }

        /**
         * Accepted through invoke so the page's call succeeds, but it only logs the data.
         */
        public void setBrowserGestureBackEnable(String dataJson) {
            LogUtil.d("dataJson " + dataJson);
        }

        /**
         * Reinstalls the current account's cookies, ignores data and replies with a fixed success
         * payload. The reply is posted because invoke runs off the UI thread and the WebView must
         * be driven from its own thread.
         */
        public void loginWeiboAccount(String data) {
            initCookies(context);

            // The JSON sits inside single quotes because nativeCallback receives a string and
            // parses it. Its params and success keys become the first two arguments of the page
            // callback.
            String js = "javascript:WeiboJSBridge.nativeCallback('" +
                    "{\"params\" : {\"message\" : \"ok\"},\"success\" : true}" +
                    "')";
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(js);
                }
            });
        }

        //用页面传来的 alt 登录
        public void loginWithALT(final String data) {
            // Filled only when a log id exists; it is passed only to logErrorJson calls that are
            // guarded by the same check.
            final Map logParams = new HashMap();
            if (uniqueIdForLog != -1) {
                logParams.put("uniqueIdForLog", String.valueOf(uniqueIdForLog));
                logParams.put("loginWithALT", data);
            }


            LogUtil.d("call loginWithALT");

            // A one-element array lets the first map step record the thirdregist flag, which the
            // later flatMap then reads, even though anonymous classes can capture only final
            // locals.
            final boolean[] isThidrRegist = {false};
            // Chain: parse alt from the JSON, log in with it, reject a zero uid, store the
            // account, then build the reply. The result is switched to the main thread, where the
            // page is answered and the screen finishes either way. Any exception in a step goes to
            // onError.
            Observable.just(data)
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String dataJson) throws Exception {
                            // Malformed JSON throws here, and the failure path answers the page.
                            JSONObject jsonObject = new JSONObject(dataJson);
                            String alt = jsonObject.optString("alt");
                            boolean thirdregist = jsonObject.optBoolean("thirdregist");
                            // optString gives an empty string when alt is absent, so a missing key
                            // and an empty value both fail here.
                            if (StringUtil.isEmpty(alt)) {
                                throw new VellefenException("alt 为空");
                            }
                            isThidrRegist[0] = thirdregist;
                            return alt;
                        }
                    })
                    .flatMap(new Function<String, ObservableSource<Account>>() {
                        @Override
                        public ObservableSource<Account> apply(String alt) {
                            return LoginApi.loginWithAlt(alt, isThidrRegist[0]);
                        }
                    })
                    .map(new Function<Account, String>() {
                        @Override
                        public String apply(Account account) throws Exception {
                            // A uid of 0 counts as a failed login, and the account is not stored.
                            if (account.getUid() == 0) {
                                if (uniqueIdForLog != -1) {
                                    RxApiKt.logErrorJson("wxlogin", logParams, "alt 登录失败 uid 为空");
                                }
                                throw new VellefenException("账户为空");
                            }
                            AccountsStore.createAccount(account);

                            JSONObject object = new JSONObject();
                            object.put("params", new JSONObject().put("message", "操作成功"));
                            // The success value is a string, which the shim passes as the second
                            // argument of the page callback.
                            object.put("success", "weiboIntl://success");

                            if (uniqueIdForLog != -1) {
                                RxApiKt.logErrorJson("wxlogin", logParams, "alt 登录成功 " + account.getName());
                            }

                            return object.toString();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverAdapter<String>() {
                        // Success answers the page, then returns BOOL_LOGIN_OK true to the caller
                        // and closes the screen.
                        @Override
                        public void onNext(String response) {
                            callback(response);
                            LogUtil.d("第三方注册，当前是微信，已经验证通过");
                            Intent intent = new Intent();
                            intent.putExtra("BOOL_LOGIN_OK", true);
                            ((Activity) context).setResult(Activity.RESULT_OK, intent);
                            ((Activity) context).finish();
                        }


                        @Override
                        public void onError(Throwable e) {
                            // Used as the reply only if building the failure JSON itself throws.
                            String result = "{}";
                            try {
                                JSONObject object = new JSONObject();
                                object.put("params", new JSONObject().put("message", "操作失败"));
                                object.put("fail", "weiboIntl://fail");
                                result = object.toString();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                            callback(result);
                            if (uniqueIdForLog != -1) {
                                RxApiKt.logErrorJson("wxlogin", logParams, "alt 登录失败 重新唤起微信进行登录");
                            }
                            LogUtil.d("第三方注册，当前是微信，验证通过，但是登录失败，重新唤起微信进行登录");
                            // Both outcomes return RESULT_OK, so the caller must read
                            // BOOL_LOGIN_OK to tell success from failure.
                            Intent intent = new Intent();
                            intent.putExtra("BOOL_LOGIN_OK", false);
                            ((Activity) context).setResult(Activity.RESULT_OK, intent);
                            ((Activity) context).finish();
                        }

                        // Runs after observeOn moved delivery to the main thread, so loadUrl is
                        // called directly here, unlike the posted call in loginWeiboAccount.
                        private void callback(String response) {
                            String js = "javascript:WeiboJSBridge.nativeCallback('" + response + "')";
                            webview.loadUrl(js);
                        }
                    });
        }
    }

    /**
     * Held so onActivityResult and onPause can reach the pending file callback and custom view.
     */
    private MyWebChromeClient webChromeClient;
    protected ProgressBar cProcess;
    protected WebView cWebView;
    protected FrameLayout cWebViewContainer;
    /**
     * Set from the intent, then replaced on every onPageStarted; the bridge host check, the menu
     * actions and the same-URL check in shouldOverrideUrlLoading all read it.
     */
    protected String currentUrl;
    private boolean useWeiboUa;
    private TextView mTitle;
    /**
     * Parsed from the status extra's JSON and passed on to scheme handling and to adding a
     * favorite.
     */
    private Status mStatus;
    /**
     * Non-null when the page is already a saved favorite; the menu offers removal instead of
     * adding.
     */
    private FavorWebsite mFavorWebsite;
    /**
     * From the JS_BRIDGE extra; it decides both whether the interface is registered and whether
     * the shim is injected.
     */
    private boolean enanbleJsBridge = false;
    /**
     * Host of the first URL loaded by initData; it does not change on later navigation.
     */
    private String bridgeHost;

    /**
     * Clears every cookie first, so with no account or no cookie data the WebView starts with an
     * empty jar. Each entry maps a URL to a newline-separated cookie list, which is rejoined with
     * "; ": "a=1\nb=2" becomes "a=1; b=2". Writes are then flushed, through CookieSyncManager
     * before Lollipop and CookieManager.flush after it.
     */
    protected static void initCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        if (AccountsStore.getCurAccount() == null || AccountsStore.getCurAccount().getCookie() == null) {
            return;
        }

        Map<String, String> cookieMap = AccountsStore.getCurAccount().getCookie().getCookie();
        for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
            String url = entry.getKey();
            String value = entry.getValue();
            cookieManager.setCookie(url, value.replace("\n", "; "));
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {

            CookieManager.getInstance().flush();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init fills currentUrl and the flags, initView creates the WebView,
        // initData configures and loads it, and initListener attaches the clients.
        setContentView(R.layout.activity_webview);
        init();
        initView();
        initData();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is created in code and added to this container, so it is detached before it
        // is stopped and destroyed.
        cWebViewContainer.removeAllViews();
        if (cWebView == null) return;
        cWebView.stopLoading();
        cWebView.clearCache(true);
        cWebView.clearHistory();
        cWebView.destroy();
    }


    /**
     * When currentUrl is already set, it only runs action and returns. Otherwise it parses the
     * intent and does not run action. The url parameter of the intent data overrides the url
     * extra, even when that parameter is missing; so data without a url parameter, like a missing
     * url extra, ends at the default site.
     */
    private void handleIntent(Func action) {
        if (currentUrl != null) {
            action.run(null);
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentUrl = bundle.getString("url");
            useWeiboUa = bundle.getBoolean("IS_WEIBO_UA");
            enanbleJsBridge = bundle.getBoolean("JS_BRIDGE", false);
            String statusString = bundle.getString("status");
            mStatus = JsonUtil.getInstance().fromJsonSafe(statusString, Status.class);
            mFavorWebsite = (FavorWebsite) bundle.getSerializable("favorWebsite");
            // Absent extras reset the shared log id to -1, so logging from an earlier launch does
            // not carry over.
            uniqueIdForLog = bundle.getLong("LONG_uniqueIdForLog", -1);
        } else {
            uniqueIdForLog = -1;
        }

        LogUtil.d("liwei31: url: " + currentUrl);


        //通过 intent data 的 url 参数传入时以其为准
        Uri dataUri = getIntent().getData();
        if (dataUri != null) {
            currentUrl = dataUri.getQueryParameter("url");
        }

        if (currentUrl == null) {
            currentUrl = "https://www.vellefen.com";
        }
    }

    /**
     * Only parses the intent; the empty action runs only if currentUrl was already set.
     */
    protected void init() {
        handleIntent(new Func() {
            @Override
            public void run(Object o) {

            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        setUpToolbar("");
        mToolbar.setNavigationIcon(Res.getDrawable(R.drawable.ic_cancel));
        mToolbar.setOverflowIcon(Res.getDrawable(R.drawable.ic_more));
        mTitle = (TextView) findViewById(R.id.header_title_text);
        cWebViewContainer = (FrameLayout) findViewById(R.id.web_view_container);
        // Built in code rather than in the layout, which is why onDestroy detaches it from
        // cWebViewContainer.
        cWebView = new WebView(this);
        cWebViewContainer.addView(cWebView);
        cProcess = (ProgressBar) findViewById(R.id.load_process);
        // A determinate bar from 0 to 100 matches the percentages passed to onProgressChanged.
        cProcess.setIndeterminate(false);
        cProcess.setProgress(0);
        cProcess.setMax(100);

        // With favorites turned off, mFavorWebsite is dropped so the menu never offers removal,
        // and the tip is skipped.
        if (!Setting.getInstance().loadBoolean("BOOL_FAVOR_WEBSITE_ENABLE", true)) {
            mFavorWebsite = null;
            return;
        }
        // A one-time tip about saving the page. It is posted so the toolbar is laid out first, and
        // disableMenu is checked again inside the post because the tip would point at a menu that
        // is hidden.
        if (!Setting.getInstance().loadBoolean("BOOL_FAVOR_WEBSITE_FIRST_SHOWN")) {
            if (disableMenu())
                return;
            mTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (disableMenu()) return;

                    KotlinUtilKt.showTips(me, mToolbar, getString(R.string.collect_page_now), WebviewActivity.class.getSimpleName());
                    Setting.getInstance().saveBoolean("BOOL_FAVOR_WEBSITE_FIRST_SHOWN", true);
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Settings are applied before any load, since the user agent and the bridge must be in
        // place for the first request.
        setWebViewSettings();

        if (currentUrl.startsWith("www")) {
            currentUrl = "http://" + currentUrl;
        }

        Analysis.getInstance().record(new AnalysisEntity().setAction("openurl")
                .setText(currentUrl));

        // A filtered URL has already been handed to another app, so this screen closes without
        // loading.
        if (filterUrl(currentUrl)) {
            finish();
            return;
        }

        initCookies(me);
        // Taken before loading so that invoke can compare every later page against the starting
        // host.
        bridgeHost = Uri.parse(currentUrl).getHost();
        loadUrl(currentUrl);
    }

    public void loadUrl(String url) {
        cWebView.loadUrl(url);
    }

    @Override
    public void initListener() {
        super.initListener();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //下载交给系统浏览器处理
        cWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                openWithSysBrowser(url);
                UIManager.showSystemToast(getString(R.string.start_download));
            }
        });
        // Focus is requested on press and release so page inputs can take the keyboard. Returning
        // false lets the WebView still handle every touch.
        cWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        cWebView.setWebViewClient(new MyWebClient());
        webChromeClient = new MyWebChromeClient();
        cWebView.setWebChromeClient(webChromeClient);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_more_icon) {

            // The list holds string resource ids, so a tapped position maps back to its action in
            // the switch below.
            final List<Integer> dataList = new ArrayList<>();
            dataList.add(R.string.share);
            dataList.add(R.string.open_with_sys_browser);
            dataList.add(R.string.refresh);
            dataList.add(R.string.copy_link);

            // The favorites entry appears only when the feature is on, labeled add or remove by
            // whether mFavorWebsite is set.
            if (Setting.getInstance().loadBoolean("BOOL_FAVOR_WEBSITE_ENABLE", true)) {
                if (mFavorWebsite == null) {
                    dataList.add(R.string.add_to_favorites);
                } else {
                    dataList.add(R.string.remove_collect);
                }
            }

            List<CharSequence> data = new ArrayList<>(dataList.size());
            for (int i = 0, size = dataList.size(); i < size; i++) {
                data.add(getString(dataList.get(i)));
            }
            new EasyDialog.Builder<CharSequence>(me)
                    .items(data)
                    .bottomSheetMode()
                    .itemsCallback(new EasyDialog.ListCallback() {

                        @Override
                        public void onItemClick(EasyDialog dialog, View itemView, int position, Object item) {
                            switch (dataList.get(position)) {
                                case R.string.share:
                                    new SharePopKotlin(me, new SharePopKotlin.ShareLink(currentUrl, mTitle.getText().toString(), AccountsStore.getCurUser())).show();
                                    break;
                                case R.string.add_to_favorites:
                                    if (KotlinUtilKt.isNotLogin(me, null)) {
                                        return;
                                    }
                                    if (!Setting.getInstance().loadBoolean("BOOL_FAVOR_WEBSITE_FIRST_ADD")) {
                                        new EasyDialog.Builder<>(me)
                                                .title(R.string.view_collect_website)
                                                .content(R.string.how_view_collect_website)
                                                .positiveText(R.string.dialog_got_it)
                                                .showListener(new OnSkinDialogShowListener())
                                                .show();
                                        Setting.getInstance().saveBoolean("BOOL_FAVOR_WEBSITE_FIRST_ADD", true);
                                    }
                                    FavorWebsiteAction.INSTANCE.addWebsiteFavor(currentUrl, mStatus, mTitle.getText().toString());
                                    break;
                                case R.string.remove_collect:
                                    FavorWebsiteAction.INSTANCE.removeWebsiteFavor(mFavorWebsite, -1);
                                    break;
                                case R.string.open_with_sys_browser:
                                    openWithSysBrowser(currentUrl);
                                    break;
                                case R.string.copy_link:
                                    ActivityUtils.copyToClipboard(currentUrl);
                                    break;
                                // Refresh stops the current load and reloads currentUrl only when
                                // the network is available; otherwise a toast is shown.
                                case R.string.refresh:
                                    cWebView.stopLoading();
                                    if (checkConnectivity()) {
                                        cWebView.loadUrl(currentUrl);
                                    }
                                    break;
                            }
                        }
                    })
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when "showmenu=0" appears anywhere in the URL, query or not.
     */
    private boolean disableMenu() {
        return currentUrl != null && currentUrl.contains("showmenu=0");
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Relies on init having set currentUrl, which handleIntent always does, so the action runs
        // now; on an unparsed intent handleIntent would skip it and no menu would be inflated. The
        // menu is also withheld on the account security page.
        handleIntent(new Func() {
            @Override
            public void run(Object o) {
                if (disableMenu()) return;

                if (currentUrl != null && currentUrl.startsWith("https://security.weibo.com/account/security?")) {
                    return;
                }

                getMenuInflater().inflate(R.menu.menu_webview, menu);
                menu.findItem(R.id.action_more_icon).setIcon(Res.getDrawable(R.drawable.ic_more));
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 文件选择结果回传给页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10016 is the request code used by onShowFileChooser. A successful pick on Lollipop or
        // later is parsed into URIs and delivered. Any other result, including a cancel, returns
        // an empty array while a callback is pending, which releases the page's chooser. The
        // callback is cleared after each delivery, so it is answered once.
        if (resultCode == RESULT_OK) {
            if (webChromeClient != null && webChromeClient.mFilePathCallback != null && requestCode == 10016
                    && data != null && data.getData() != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//选择成功
                webChromeClient.mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                webChromeClient.mFilePathCallback = null;
                return;
            }
        }

        if (webChromeClient != null && webChromeClient.mFilePathCallback != null) {
            webChromeClient.mFilePathCallback.onReceiveValue(new Uri[]{});
            webChromeClient.mFilePathCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void openWithSysBrowser(final String url) {
        // The intent is started from the top activity, not from this one. With an empty URL or no
        // top activity it returns early and this screen stays open.
        final Activity activity = UIManager.getInstance().theTopActivity();
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // If the generic view intent throws, the stock browser component is tried
                // directly, and a second failure is only printed.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                activity.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Reached on every path past the early return, so handing a URL out always closes this
        // screen.
        finish();
    }

    /**
     * Must run after handleIntent, because it reads currentUrl, useWeiboUa and enanbleJsBridge.
     */
    private void setWebViewSettings() {
        cWebView.requestFocus();
        WebSettings webSettings = cWebView.getSettings();
        //设置自适应屏幕
        webSettings.setJavaScriptEnabled(true); // 支持js脚本
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        //防止JS漏洞
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            webSettings.setAllowContentAccess(true);
        }

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 禁止 file URL 访问其他本地文件及跨域访问
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  // 根据 cache-control 决定是否使用缓存
        webSettings.setAppCacheEnabled(true); // 开启 Application Caches 功能
        webSettings.setAppCacheMaxSize(10000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 开启 cookie 相关属性的 API
            CookieManager.getInstance().setAcceptThirdPartyCookies(cWebView, true);
        }
        // Three user agents are used. Without the UA flag and outside the red-envelope pages, a
        // nick-setting URL gets a fixed agent, and any other URL gets the fixed prefix plus
        // WApplication.ua. With the flag set, or on the red-envelope pages, a second fixed agent
        // is used.
        if (!useWeiboUa && !currentUrl.contains("hongbao.weibo")) {
            if (currentUrl.contains("setting/nick")) {
                LogUtil.d("liwei31: set nick ua");
                webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.0.2; A0001 Build/LRX22G; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/44.0.2403.117 Mobile Safari/537.36 Weibo (LGE-Nexus 5__weibo__11.7.3__android__android6.0)");
            } else {
                webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.0.2; A0001 Build/LRX22G; wv;) Mobile " + WApplication.ua);
                System.out.println("Mozilla/5.0 (Linux; Android 5.0.2; A0001 Build/LRX22G; wv;) Mobile " + WApplication.ua);
            }

        } else {
            webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.0.2; A0001 Build/LRX22G; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/56.0.2924.87 Mobile Safari/537.36 Weibo (OnePlus-A0001__weibo__7.6.2__android__android5.0.2)");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Registered under the name that the injected shim calls, nativeJSBridge.
        if (enanbleJsBridge) {
            cWebView.addJavascriptInterface(new JavaScriptInterface(me, cWebView), "nativeJSBridge");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key walks the page history first and closes the screen only when there is none
        // left.
        if (cWebView.canGoBack()) {
            cWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // A fullscreen custom view is hidden and loading stopped before the WebView is paused.
        if (webChromeClient != null) webChromeClient.onHideCustomView();
        cWebView.stopLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        cWebView.onResume();
        super.onResume();
    }

    protected boolean checkConnectivity() {
        // False means offline; a toast has already been shown, so callers only skip their load.
        if (!ManagerFactory.getInstance().getManager(INetworkManager.class).isNetWorkAvailable()) {
            UIManager.showSystemToast(R.string.check_network);
            return false;
        }
        return true;
    }

    /**
     * 过滤掉指定的url  如果需要重写请注意实现此方法
     *
     * @param url 需要加载的url
     * @return 如果过滤掉该url
     */
    protected boolean filterUrl(String url) {
        if (!url.startsWith("http")) {
            openWithSysBrowser(url);
            return true;
        }
        if (url.contains("e.weibo.com/v1/paid/column") || url.contains("activepick")) {
            openWithSysBrowser(url);
            return true;
        }
        if (url.endsWith(".mp3") || url.endsWith(".aac")) {
            //使用第三方播放器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "audio/mpeg");
            startActivity(intent);
            return true;
        }
        return false;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Clearing the bundle after super has written to it discards all saved state, so a
        // recreated screen rebuilds from its intent.
        if (outState != null)
            outState.clear();

    }

    @Override
    public void finish() {
        super.finish();
        // The present-down transition is applied on every finish, including the ones triggered
        // from the clients.
        finishWithAnim(Constant.Transaction.PRESENT_DOWN);
    }

    protected class MyWebClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load is handed to the system browser, which also closes this screen.
            openWithSysBrowser(failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Loading continues past an invalid certificate only if the user confirms; cancel
            // stops it.
            new EasyDialog.Builder<CharSequence>(view.getContext())
                    .content(R.string.notification_error_ssl_cert_invalid)
                    .positiveText(R.string.alert_dialog_ok)
                    .negativeText(R.string.alert_dialog_cancel)
                    .onPositive(new EasyDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                            handler.proceed();  //用户确认后继续加载
                        }
                    })
                    .onNegative(new EasyDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                            handler.cancel();
                        }
                    })
                    .show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the app handled the URL and the WebView does not load it; false
            // lets it load. The checks run in order and the first match wins, so a new case must
            // go where it won't be overshadowed.
            LogUtil.d("loadUrl " + url);

            if (url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // "sms:123" becomes "smsto:123" after the four-character prefix is dropped, and a
                // fixed body is attached.
                intent.setData(Uri.parse("smsto:" + url.substring(4)));
                intent.putExtra("sms_body", "DLYZ");
                WebviewActivity.this.me.startActivity(intent);
                return true;
            }

            if (url.equals("sinaweibo://browser/close") || url.equals("sinaweibo://gotohome")) {
                finish();
                return true;
            }
            // A navigation to the URL already shown is swallowed instead of reloading.
            if (currentUrl.equals(url))
                return true;

            if (url.startsWith("sinaweibo://")) {
                // Browser-authority links are swallowed. Any other such scheme is passed to
                // Scheme.openWeiboScheme, and true is returned whatever that call yields.
                if ("browser".equals(Uri.parse(url).getAuthority())) {
                    return true;
                }
                boolean open = Scheme.openWeiboScheme(me, url, mStatus);
                if (open) {

                }
                return true;
            } else if (url.startsWith("http://down.apps.sina.cn/sinasrc/") || url.contains("https://m.weibo.cn/c/lite")) {
                UIManager.showSystemToast(getString(R.string.have_installed));
                return true;
            } else if (url.startsWith("weiboprofile://profile")) {
                // The user id is the text after "=" and is used only when there is exactly one
                // "=": "...?uid=123" opens profile 123. A non-numeric id is logged, and the link
                // is still consumed.
                String[] split = url.split("=");
                if (split != null && split.length == 2) {
                    String userIdString = split[1];
                    try {
                        WIActions.openProfile(me, Long.parseLong(userIdString));
                    } catch (NumberFormatException e) {
                        LogUtil.e(e);
                    }
                }
                return true;
            } else if (url.startsWith("weibointernational")) {
                Uri uri = Uri.parse(url);
                WIActions.startActivityWithAction(new Intent(Intent.ACTION_VIEW, uri), Constant.Transaction.PUSH_IN);
                finishWithAnim(Constant.Transaction.NONE);
                return true;
            } else if (url.startsWith("https://m.weibo.cn/api/scheme?scheme=")) {
                Uri mainUri = Uri.parse(url);
                // The scheme query parameter holds a nested URI. pageid is taken when present,
                // containerid otherwise, and only keys starting with 100808 open the topic screen.
                // Other keys fall through to the checks below.
                Uri uri = Uri.parse(mainUri.getQueryParameter("scheme"));

                String pageid = uri.getQueryParameter("pageid");
                String containerId = uri.getQueryParameter("containerid");
                String extParam = uri.getQueryParameter("extparam");
                String keyForTopic = TextUtils.isEmpty(pageid) ? containerId : pageid;

                if (keyForTopic != null && keyForTopic.startsWith("100808")) {
                    Intent intent = new Intent(me, TopicDetailActivity.class);
                    intent.putExtra("id", keyForTopic);
                    WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                    view.stopLoading();
                    return true;
                }
            }

            // The scheme is the text before the first colon, "foo:bar" gives "foo", and it must be
            // in the stored SET_SCHEME_WHITE_LIST set. A scheme that is not listed reaches the
            // final return true and is not loaded.
            if (!url.startsWith("http") && !url.startsWith("sinaweibo") && Setting.getInstance().loadStringSet("SET_SCHEME_WHITE_LIST").contains(url.substring(0, url.indexOf(":")))) {
                Uri uri = Uri.parse(url);
                WIActions.startActivityWithAction(new Intent(Intent.ACTION_VIEW, uri), Constant.Transaction.PUSH_IN);
                finishWithAnim(Constant.Transaction.NONE);
                return true;
            } else if (url.startsWith("https://m.weibo.cn/p/index/?containerid=10010080884808")) {
                String id = Utils.getSchemeContainerId(url);
                Intent intent = new Intent(me, TopicDetailActivity.class);
                intent.putExtra("id", id);
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                finishWithAnim(Constant.Transaction.NONE);
                return true;
            }
            /**
             * 针对微博规则跳转规则进行跳转
             */
            Constant.UrlType urlTypeByRule = Utils.getUrlTypeByRule(url);
            // Utils.getUrlTypeByRule classifies the URL. A super topic opens the topic screen; a
            // mid opens a status only when it is exactly 9 characters; a numeric status id or
            // profile id is parsed as a long. Other types, and mids of other lengths, fall
            // through.
            if (Constant.UrlType.WEIBO == urlTypeByRule || Constant.UrlType.WEIBO_MID == urlTypeByRule || Constant.UrlType.PROFILE == urlTypeByRule || Constant.UrlType.SUPER_TOPIC == urlTypeByRule) {
                if (Constant.UrlType.SUPER_TOPIC == urlTypeByRule) {
                    String id = Utils.getUrlSuperTopicByRule(url);
                    Intent intent = new Intent(me, TopicDetailActivity.class);
                    intent.putExtra("id", id);
                    WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                    finishWithAnim(Constant.Transaction.NONE);
                    return true;
                }
                if (Constant.UrlType.WEIBO_MID == urlTypeByRule) {
                    String statusId = Utils.getUrlStatusIdByRule(url);
                    if (statusId.length() == 9) {
                        Intent intent = new Intent(me, SeaStatusDetailActivity.class);
                        intent.putExtra("status_mid", statusId);
                        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
                        finishWithAnim(Constant.Transaction.NONE);

                        return true;
                    }
                } else if (Constant.UrlType.WEIBO == urlTypeByRule) {
                    String statusId = Utils.getUrlStatusIdByRule(url);
                    Intent intent = new Intent(me, SeaStatusDetailActivity.class);
                    intent.putExtra("status_id", Long.parseLong(statusId));
                    WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
                    finishWithAnim(Constant.Transaction.NONE);
                    return true;
                } else if (Constant.UrlType.PROFILE == urlTypeByRule) {
                    String profileId = Utils.getUrlProfileIdByRule(url);
                    WIActions.openProfile(me, Long.parseLong(profileId));
                    finishWithAnim(Constant.Transaction.NONE);
                    return true;
                }
            }


            // Any http(s) URL that no rule matched loads in place; everything else is blocked.
            if (url.startsWith("http")) {
                return false;
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeping currentUrl current is what the bridge host check, the refresh action and the
            // same-URL check rely on; the connectivity call only shows its toast when offline.
            currentUrl = url;
            if (!WebviewActivity.this.checkConnectivity()) {

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Defines WeiboJSBridge on each page. invoke stores the page callback and forwards to
            // nativeJSBridge, and nativeCallback parses the reply and calls callback(params,
            // success, fail). A WeiboJSBridgeReady event is then dispatched so page scripts can
            // wait for it. Only one callback is stored, so a second invoke before a reply replaces
            // the first.
            if (enanbleJsBridge) {
                view.loadUrl("javascript:WeiboJSBridge = {callback: null," +
                        "invoke: function (methodName, params, callback) {" +
                        "console.log(methodName);" +
                        "this.callback = callback;" +
                        "nativeJSBridge.invoke(methodName, JSON.stringify(params));" +
                        "},nativeCallback: function (data) {" +
                        "console.log(data);" +
                        "if (null != WeiboJSBridge.callback && null != data) {" +
                        "try {var json = JSON.parse(data);" +
                        "WeiboJSBridge.callback(json.params, json.success, json.fail);" +
                        "} catch (err) {}}}};var event = document.createEvent('HTMLEvents');" +
                        "event.initEvent('WeiboJSBridgeReady', false, false);" +
                        "document.dispatchEvent(event);" +
                        "console.log(\"load`Ok\");");
            }

            // Runs after every page load, whether or not the bridge is enabled.
            injectCss(view);
        }

        private void injectCss(WebView webView) {
            // The rule hides elements with the OpenInAppButton class. It is Base64-encoded and
            // decoded with atob in the page, so its newlines and braces pass through the
            // javascript: URL unchanged.
            String css = ".OpenInAppButton{\n    display: none;\n}";
            String url = "javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + Base64.encodeToString(css.getBytes(), Base64.NO_WRAP) + "');" +
                    "parent.appendChild(style)})()";
            webView.loadUrl(url);
        }

    }

    protected class MyWebChromeClient extends WebChromeClient {

        /**
         * Pending chooser callback: set only after the picker starts, and read and cleared by
         * onActivityResult.
         */
        private ValueCallback<Uri[]> mFilePathCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            cProcess.setVisibility(View.VISIBLE);
            cProcess.setProgress(newProgress);
            // At 100 the bar stays visible for 200 ms before it is hidden; lower values keep it
            // shown.
            if (newProgress == 100) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cProcess.setVisibility(View.GONE);
                    }
                }, 200);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title fills the header, and the share action reuses it.
            mTitle.setText(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // An alert ending in ImageViewTapSingle closes the screen. Any other alert goes to
            // updateAccount with the WebView's URL and then to the default handling.
            if (message != null && message.endsWith("ImageViewTapSingle")) {
                finish();
                return false;
            }
            updateAccount(message, view.getUrl());
            return super.onJsAlert(view, url, message, result);
        }

        //<input type="file"> support
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Below Lollipop, returning false tells the WebView the callback will not be used. The
            // intent comes from the page's params but is limited to images, and its request code
            // 10016 matches onActivityResult. The callback is stored only after the picker
            // started; if starting it throws, false is returned and nothing is kept.
            LogUtil.d("展示文件");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            try {
                Intent intent = fileChooserParams.createIntent();
                intent.setType("image/*");
                startActivityForResult(intent, 10016);
            } catch (Throwable e) {
                LogUtil.e(e);
                return false;
            }

            mFilePathCallback = filePathCallback;
            return true;
        }
    }

}
