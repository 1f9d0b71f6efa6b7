/*
 * Runs the login screen with three routes: SMS mode normalizes the phone number and requests a
 * verification code before handing off to SinaMessageLoginActivity, password mode encrypts the
 * credentials and posts them to the login endpoint, and WeChat authorization returns a code
 * through EventBus that is exchanged for an account. onCreate sets aid, the default area and the
 * intent fields before calling initView, initListener and initData. Text watchers and agreeLive
 * drive checkLoginButtonSelected. Replies branch by errno into safety verification, a picture
 * captcha, a web page answered in onActivityResult under request 10001, or parseAccount, which
 * stores the account and reloads the UI.
 */
package com.vellefen.international.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.reflect.TypeToken;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.lib.weico.analysis.Analysis;
import com.lib.weico.analysis.AnalysisEntity;
import com.lib.vellefen.wlog.WlogAgent;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibo.core.WbSdk;
import com.sina.weibo.security.WeiboSecurityUtils;
import com.sina.weibo.security.WeicoSecurityUtils;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.ObserverAdapter;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.FileUtil;
import com.vellefen.international.activity.v4.MsgActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.activity.v4.SinaSafetyVerificationActivity;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.api.RxUtilKt;
import com.vellefen.international.browser.BrowserHelper;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.VellefenEntry;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.SerializableMap;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.model.vellefen.SinaErrorResponse;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.AppInfoUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.ParamsUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.utility.font.FontOverride;
import com.vellefen.international.view.CustomTextView;
import com.vellefen.international.view.SizedTextView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * The static fields aid, loginSource and loginSourceWbId are shared by every instance and by the
 * static request builders below, and each onCreate overwrites them with the values of the newest
 * screen.
 */
public class SinaLoginMainActivity extends BaseActivity {
    /**
     * Values compared against mLoginMode; the mode decides which layout is shown, which fields
     * checkLoginButtonSelected requires and which login call the button makes.
     */
    private static final int LOGIN_MODE_PSW = 2;
    private static final int LOGIN_MODE_SMS = 1;
    /**
     * Intent extra keys read in onCreate: the two source keys feed the guide_login_event analytics
     * map, while RELOGIN and RELOGIN_LOGINID let initView prefill the account name field.
     */
    public static final String LOGIN_SOURCE = "LOGIN_SOURCE";
    public static final String LOGIN_SOURCE_WBID = "LOGIN_SOURCE_WBID";
    public static final String RELOGIN = "relogin";
    public static final String RELOGIN_LOGINID = "relogin_loginId";
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Prefix of the SendAuth state that weixinLogin sends; a random signed long is appended, so
     * the state can contain a minus sign after the prefix.
     */
    public static final String WEICHAT_AUTH = "wechat_auth_";
    /**
     * Request code for SinaMessageLoginActivity, used by both the login code path and the
     * registration code path.
     */
    public static final int MESSAGE_LOGIN_CODE = 1002;
    /**
     * Loaded from Setting in onCreate and static because the static refreshSinaToken overloads put
     * it into every password login request; the SMS and WeChat requests read it too.
     */
    private static String aid;
    public static String loginSource;
    public static String loginSourceWbId;
    /**
     * Captcha token that goes with the image currently shown in the picture dialog; the change
     * link replaces it, so confirming always sends the token of the visible image.
     */
    String sCpt;
    /**
     * Taken from an SMS code reply that has no errno and forwarded to SinaMessageLoginActivity
     * when non-empty; a value from an earlier reply stays until another reply replaces it.
     */
    private String cfrom;
    private LinearLayout mMainlineLayout;
    private LinearLayout mOtherLoginLayout;
    private LinearLayout mTotalOther;
    private LinearLayout login_back;
    private AutoCompleteTextView loginNameEditText;
    private EditText loginPasswordEditText;
    private String reloginLoginId;
    private SizedTextView loginButton;
    private Tencent mTencent;
    private ImageView wechatLogin;
    private TextView forgetPwd;
    private RelativeLayout mLoginSmsLayout;
    private RelativeLayout mCountryLayout;
    private LinearLayout mLoginPswLayout;
    private TextView areaInfo;
    private TextView areaShort;
    private LinearLayout mLoginProtocal;
    private LinearLayout mLoginProtocalCare;
    private CustomTextView loginAgreeText;
    private CustomTextView loginAgreeTextCare;
    private CustomTextView loginAgreeTextCare2;
    private EditText phoneNumberEdit;
    private TextView mPhoneTips;
    String phoneNumber;
    /**
     * Saved accounts keyed by login id, assigned at the end of onCreate after the watchers are
     * installed, which is why the name watcher checks it for null.
     */
    private Map<String, Account> loginAccountList;
    /**
     * Rebuilt each time suggestions change; the item click listener reads it to bound the clicked
     * position.
     */
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Raw text of the name field after each edit; the domain suggestions are built by appending to
     * it.
     */
    String emailHeadText = "";
    private SizedTextView mLoginTitle;
    private ImageView mSinaLogin;
    /**
     * Entries for the forgot-password bottom sheet, added in onCreate after initListener; the
     * sheet reads them on click, and their order fixes indices 0 and 1 in the callback.
     */
    private ArrayList<CharSequence> items = new ArrayList<>();
    String areaInfo_Text;
    private ImageView mweico_logo;
    private boolean isRelogin;
    private String wechat_code = "YOUR_WECHAT_CODE";
    private LinearLayout mLoginCheckCare;
    private ImageView loginAgreeCheck;
    private ImageView loginAgreeCheckCare;
    private EasyDialog loadingDialog;
    /**
     * -1 turns the wxlogin diagnostic uploads off; onCreate sets it to the current time in
     * milliseconds when BOOL_API_ERROR_JSON is on, and that value tags every upload from this
     * screen.
     */
    private long uniqueIdForLog = -1;
    /**
     * Agreement state shared with the checkbox builders in KotlinUtilKt; it starts false, so the
     * login and WeChat buttons refuse until the user agrees, and every change reruns
     * checkLoginButtonSelected.
     */
    private final MutableLiveData<Boolean> agreeLive = new MutableLiveData<>(false);
    /**
     * Starts in SMS mode, which is why initView focuses the phone field; the mSinaLogin click
     * flips it between the two modes.
     */
    private int mLoginMode = LOGIN_MODE_SMS;

    /**
     * Fills the account from the login reply plus the typed name, the password value passed in and
     * the s value, saves it under the name with AccountsStore.saveLoginAccount, then returns the
     * negation of SinaWeiboUserLoginActivity._updateAccount, so true is what parseAccount accepts
     * as a usable account. The save happens before that check, so it stays stored even when false
     * is returned.
     */
    private static boolean updateAccount(final AccountResponse accountResponse,
                                         String name,
                                         String psd,
                                         Account account,
                                         String sLoginValue) {
        account.setUser(accountResponse.getUser());
        account.setUid(accountResponse.getUid());
        account.setLoginId(name);
        account.setLoginPwd(psd);
        account.setName(accountResponse.getScreen_name());
        account.setLoginSValue(sLoginValue);
        account.setGsid(accountResponse.getGsid());
        AccountsStore.saveLoginAccount(name, account);
        return !SinaWeiboUserLoginActivity._updateAccount(accountResponse, account);
    }


    /**
     * Chooses one of the two agreement blocks on every resume, so a TalkBack change made while the
     * screen was in the background takes effect on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccessibilityHelper.isTalkBackEnable()) {
            mLoginProtocalCare.setVisibility(View.VISIBLE);
            mLoginProtocal.setVisibility(View.GONE);
        } else {
            mLoginProtocalCare.setVisibility(View.GONE);
            mLoginProtocal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the password login request in insertion order through a LinkedHashMap and sends it;
     * the reply or failure reaches wcs. cpt and cptcode are added only when non-empty, so the
     * button path doLogin("", "") leaves them out and the captcha retry from the picture dialog
     * includes them.
     */
    private static void refreshSinaToken(final String name,
                                         final String psd, String gValue, String cpt, String cptcode,
                                         VellefenCallbackString wcs) {
        // gValue is the s value doLogin computed from the trimmed name plus the raw password, and
        // p below carries the securityPsd output rather than the typed password.
        String iValue = WeiboSecurityUtils.getIValue(WApplication.cContext);
        Map<String, Object> maps = new LinkedHashMap<>();
        maps.put("c", "bigword");
        maps.put("i", iValue);
        maps.put("s", gValue);
        maps.put("u", name);
        maps.put("p", psd);
        maps.put("getuser", 1);
        maps.put("getoauth", 1);
        maps.put("getcookie", 1);
        maps.put("lang", Utils.getLocalLanguage());
        maps.put("aid", aid);
        maps.put("from", "YOUR_WEIBO_APP_ID");
        if (!TextUtils.isEmpty(cpt)) {
            maps.put("cpt", cpt);
        }
        if (!TextUtils.isEmpty(cptcode)) {
            maps.put("cptcode", cptcode);
        }
        // The call returns at once; the activity continues inside the callback passed in as wcs.
        SinaRetrofitAPI.getWeiboSinaService().login(maps, wcs);
    }

    /**
     * Same base parameters as the captcha overload, plus the phone verification fields, which are
     * always put into the map whatever their values are.
     */
    private static void refreshSinaToken(final String name, final String psd,
                                         String gValue, String phone, String retcode,
                                         String number, String code,
                                         String smsverifycode, VellefenCallbackString wcs) {
        String iValue = WeiboSecurityUtils.getIValue(WApplication.cContext);
        Map<String, Object> maps = new LinkedHashMap<>();
        maps.put("c", "bigword");
        maps.put("i", iValue);
        maps.put("s", gValue);
        maps.put("u", name);
        maps.put("p", psd);
        maps.put("getuser", 1);
        maps.put("getoauth", 1);
        maps.put("getcookie", 1);
        maps.put("lang", Utils.getLocalLanguage());
        maps.put("aid", aid);
        maps.put("from", "YOUR_WEIBO_APP_ID");
        maps.put("phone", phone);
        maps.put("retcode", retcode);
        maps.put("number", number);
        maps.put("code", code);
        maps.put("smsverifycode", smsverifycode);
        SinaRetrofitAPI.getWeiboSinaService().login(maps, wcs);
    }

    /**
     * Variant for third-party logins: copies only uid, user, screen name and gsid, stores no
     * credentials and saves nothing itself, and returns the same negated _updateAccount result.
     */
    public static boolean updateAccount(AccountResponse accountResponse, Account account) {
        account.setUid(accountResponse.getUid());
        account.setUser(accountResponse.getUser());
        account.setName(accountResponse.getScreen_name());
        account.setGsid(accountResponse.getGsid());
        return !SinaWeiboUserLoginActivity._updateAccount(accountResponse, account);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sina_main);
        UmengAgent.onEvent(me, "open_weibo_login");
        // The persisted aid is tried first; the empty case below falls back to the SDK value.
        aid = Setting.getInstance().loadString("STR_AID");
        // SIM country ISO chooses the default area; with no SIM or an empty ISO the country stays
        // CN.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        country_area = tm.getSimCountryIso();
        if (TextUtils.isEmpty(country_area)) {
            country_area = "CN";
        }
        // Each entry is comma separated with the ISO code first and the dialing code second; the
        // first case-insensitive match wins and sets code_area to the second field, e.g. a SIM
        // reporting gb matches an entry starting GB. Without a match code_area keeps its initial
        // value.
        areaStringArray = getResources().getStringArray(R.array.area_list_string);
        for (int i = 0; i < areaStringArray.length; i++) {
            if (areaStringArray[i].split(",")[0].toLowerCase().equals(country_area.toLowerCase())) {
                code_area = areaStringArray[i].split(",")[1];
                break;
            }
        }
        // Only a non-empty SDK aid is persisted, so an empty result is tried again on the next
        // launch.
        if (StringUtil.isEmpty(aid)) {
            aid = WbSdk.getAid();
            if (!StringUtil.isEmpty(aid)) {
                Setting.getInstance().saveString("STR_AID", aid);

            }
        }
        // Computes a SHA digest of each signing certificate of the package and logs it in Base64;
        // a missing package or algorithm is caught so startup continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.vellefen.international",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // The -1 check keeps the diagnostic id fixed for the life of this instance once it has
        // been assigned.
        if (Setting.getInstance().loadBoolean("BOOL_API_ERROR_JSON")) {
            if (uniqueIdForLog == -1) {
                uniqueIdForLog = System.currentTimeMillis();
            }
        }
        // Read before initView, which uses it to decide whether the WeChat button and the divider
        // line appear.
        loginActionSet = Setting.getInstance().loadStringSet("LOGIN_ACTION_BUTTON");
        // Extras are read before initView because it uses isRelogin and reloginLoginId to prefill
        // the name field.
        Intent intent = getIntent();
        loginSource = intent.getStringExtra(LOGIN_SOURCE);
        loginSourceWbId = intent.getStringExtra(LOGIN_SOURCE_WBID);
        isRelogin = intent.getBooleanExtra(RELOGIN, false);
        reloginLoginId = intent.getStringExtra(RELOGIN_LOGINID);
        // Analytics map with the source as key and the wbid as value; with neither extra present
        // it becomes other mapped to 0.
        Map<String, String> map = new HashMap<>(1);
        map.put(StringUtil.isEmpty(loginSource) ? "other" : loginSource,
                StringUtil.isEmpty(loginSourceWbId) ? "0" : loginSourceWbId);
        UmengAgent.onEvent(me, "guide_login_event", map);
        // Views first, then the listeners that reference those views, then the data load.
        initView();
        initListener();
        initData();
        // Paired with the unregister in onDestroy; the onEventMainThread handlers below receive
        // events only while registered.
        EventBus.getDefault().register(this);
        // Loaded after initListener, so the name watcher may see null until this line runs.
        loginAccountList = AccountsStore.getLoginAccountsV6();
        items.add(getString(R.string.forgot_pwd));
        items.add(getString(R.string.Feedback));
    }

    /**
     * Sets the top margin of the other-login block. The default is twice activity_vertical_margin;
     * if the bottom of the forgot link, taken in window coordinates minus the status bar, lies
     * below the block's own height, the overshoot is used instead. Example: margin 16 gives 32;
     * link at window y 900, status bar 60 and height 40 gives bottom 880, and with block height
     * 800 the margin becomes 80.
     */
    private void changeBottomPosition() {
        Rect rect = new Rect();
        int[] point = new int[2];
        forgetPwd.getLocationInWindow(point);
        rect.top = point[1] - WApplication.getStatesBarHeight();
        rect.bottom = rect.top + forgetPwd.getHeight();
        int dis = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        dis = dis * 2;
        if (rect.bottom > mTotalOther.getHeight()) {
            dis = rect.bottom - mTotalOther.getHeight();
        }
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) mTotalOther.getLayoutParams();
        params.topMargin = dis;
        mTotalOther.setLayoutParams(params);
    }

    @Override
    public void initView() {
        mMainlineLayout = findViewById(R.id.main_line);
        mOtherLoginLayout = findViewById(R.id.other_login_layout);
        mTotalOther = findViewById(R.id.login_others);
        login_back = findViewById(R.id.login_back);
        loginNameEditText = findViewById(R.id.email_info_edit);
        loginPasswordEditText = findViewById(R.id.password_info_edit);

        loginButton = findViewById(R.id.login_in);
        forgetPwd = findViewById(R.id.forget_pwd);
        // Selection is the enabled state the click handler tests; it starts false and only
        // checkLoginButtonSelected sets it later.
        loginButton.setSelected(false);
        KotlinUtilKt.loginBtnSelected(me, loginButton);
        // Posted so changeBottomPosition reads window positions and heights after the first layout
        // pass instead of zeros.
        forgetPwd.post(new Runnable() {
            @Override
            public void run() {
                changeBottomPosition();
            }
        });

        // With isRelogin set, the name field is filled from reloginLoginId when given, otherwise
        // from the current account's non-empty login id; since && binds tighter than ||, either
        // condition is enough. Focus then moves to the password field.
        if (isRelogin && (reloginLoginId != null
                || (AccountsStore.getCurAccount() != null)
                && !StringUtil.isEmpty(AccountsStore.getCurAccount().getLoginId()))) {
            loginNameEditText.setText(reloginLoginId == null
                    ? AccountsStore.getCurAccount().getLoginId()
                    : reloginLoginId);
            loginPasswordEditText.requestFocus();
        }
        wechatLogin = findViewById(R.id.wechatlogin);
        mSinaLogin = findViewById(R.id.sinalogin);
        mLoginTitle = findViewById(R.id.login_title);
        mLoginPswLayout = findViewById(R.id.login_mode_psw);
        mLoginSmsLayout = findViewById(R.id.login_mode_sms);
        mCountryLayout = findViewById(R.id.country_layout);
        mLoginProtocal = findViewById(R.id.login_protocal);
        mLoginProtocalCare = findViewById(R.id.login_protocal_care);
        mLoginCheckCare=findViewById(R.id.login_check_care);
        // Accessibility label of the accessible agreement row; the row itself has no checkbox
        // logic and forwards taps.
        mLoginCheckCare.setContentDescription("我已阅读并同意协议");
        mLoginCheckCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read after callOnClick, so the spoken message reflects the toggled
                // value rather than the old one.
                loginAgreeCheckCare.callOnClick();
                AccessibilityHelper.showAccessibilityToast("操作成功，" + (loginAgreeCheckCare.isSelected() ? "已确认阅读并同意协议" : "已取消阅读并同意协议"));
            }
        });
        // Applies only when the setting exists: wx shows the WeChat button, and any of qq, fb or
        // wx keeps the divider row visible, otherwise it becomes INVISIBLE and keeps its space. A
        // null set leaves the layout defaults untouched.
        if (loginActionSet != null) {
            wechatLogin.setVisibility(loginActionSet.contains("wx") ? View.VISIBLE : View.GONE);
            if (loginActionSet.contains("qq") || loginActionSet.contains("fb") || loginActionSet.contains("wx")) {
                mMainlineLayout.setVisibility(View.VISIBLE);
            } else {
                mMainlineLayout.setVisibility(View.INVISIBLE);
            }
        }
        loginAgreeCheck = findViewById(R.id.login_agree_check);
        loginAgreeText = findViewById(R.id.login_agree);
        loginAgreeCheckCare = findViewById(R.id.login_agree_check_care);
        loginAgreeTextCare = findViewById(R.id.login_agree_care);
        loginAgreeTextCare2 = findViewById(R.id.login_agree_care2);
        loginAgreeTextCare.setContentDescription("微博个人信息保护政策链接，点按两次即可打开链接");
        loginAgreeTextCare2.setContentDescription("微博服务使用协议链接，点按两次即可打开链接");
        // Both checkbox sets write to the same agreeLive, so agreement given in either layout
        // satisfies the button checks.
        KotlinUtilKt.buildLoginAgree(me, loginAgreeCheck, loginAgreeText, agreeLive);
        KotlinUtilKt.buildLoginCareAgree(me, loginAgreeCheckCare, loginAgreeTextCare, loginAgreeTextCare2, agreeLive);

        areaShort = findViewById(R.id.search_area);
        areaInfo = findViewById(R.id.area_info);
        // Shows the area derived from the SIM in onCreate; the area search result overwrites these
        // texts later.
        areaInfo.setText(code_area);
        areaShort.setText(country_area.toUpperCase());
        mCountryLayout.setContentDescription("选择国家区域码, 当前是" + code_area);
        // Only installs the click that opens the area search; the choice comes back in
        // onActivityResult under AREA_SEARCH_CODE.
        startAreaCodeSearch();
        mPhoneTips = findViewById(R.id.login_phonetips);
        phoneNumberEdit = findViewById(R.id.phone_number);

        // The phone field gets focus because SMS is the starting mode; the keyboard request is
        // posted 333 ms later rather than made in the same pass as the focus request.
        phoneNumberEdit.setFocusable(true);
        phoneNumberEdit.setFocusableInTouchMode(true);
        phoneNumberEdit.requestFocus();
        phoneNumberEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) WApplication.
                        cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phoneNumberEdit, 0);
            }
        }, 333);
    }

    @Override
    public void initListener() {
        // Clears WApplication.recoverActivity before finishing.
        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WApplication.recoverActivity = null;
                finish();
            }
        });

        // Bottom sheet over items: index 0 opens the password recovery page in the in-app browser,
        // index 1 opens MsgActivity with the push-in transition and stores a wlog entry, and any
        // other index only dismisses the sheet.
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EasyDialog.Builder<>(me)
                        .items(items)
                        .bottomSheetMode()
                        .enableItemCancelButton(true)
                        .itemsCallback(new EasyDialog.ListCallback() {
                            @Override
                            public void onItemClick(EasyDialog dialog, View view, int which, Object item) {
                                if (which == 0) {
                                    BrowserHelper.INSTANCE.open("https://passport.weibo.cn/forgot/forgot?entry=wapsso&from=0&vt=4", me, null, null, true);
                                } else if (which == 1) {
                                    WIActions.startActivityWithAction(new Intent(SinaLoginMainActivity.this, MsgActivity.class), Constant.Transaction.PUSH_IN);
                                    WlogAgent.storeWLogForAct("5408", WlogAgent.getBaseExtString().toString());
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).showListener(new OnSkinDialogShowListener()).show();
            }
        });

        // Selected means the current mode's fields are filled and a visible agreement box is
        // checked; otherwise a toast names the missing requirement, testing agreement before field
        // contents.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(me, "click_login", "weibo");
                if (loginButton.isSelected()) {
                    if (mLoginMode == LOGIN_MODE_PSW) {
                        // Password mode starts with empty captcha values, so refreshSinaToken
                        // leaves cpt and cptcode out of the request.
                        doLogin("", "");
                    } else if (mLoginMode == LOGIN_MODE_SMS) {
                        // SMS mode hides the keyboard before normalizing the number and requesting
                        // a code.
                        InputMethodManager imm = (InputMethodManager) WApplication.
                                cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);
                        doSmsLogin();
                    }
                } else {
                    // Agreement is tested first, so a user with empty fields and no agreement sees
                    // the agreement toast rather than the input prompt.
                    if (!agreeLive.getValue()) {
                        UIManager.showSystemToast(R.string.login_register_agree);
                        return;
                    }
                    if (mLoginMode == LOGIN_MODE_PSW) {
                        UIManager.showSystemToast("请输入账号和密码");
                    } else if (mLoginMode == LOGIN_MODE_SMS) {
                        UIManager.showSystemToast("请输入手机号");
                    }
                }

            }
        });
        // Observer bound to this activity's lifecycle; any agreement change recomputes the button
        // state just like a text edit does.
        agreeLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                checkLoginButtonSelected();
            }
        });

        // Only afterTextChanged does work; the phone text alone decides the SMS mode button state.
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonSelected();
            }
        });
        // Recomputes the button first, then rebuilds the suggestion dropdown from the new text.
        loginNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonSelected();
                emailHeadText = loginNameEditText.getText().toString();
                // An exact saved login id closes the dropdown, but the branch for text without @
                // below still matches it by prefix and can reopen the list.
                if (loginAccountList != null && loginAccountList.containsKey(emailHeadText)) {
                    loginNameEditText.dismissDropDown();
                }
                // Text ending with @ gets 13 domain completions built on the typed prefix, e.g.
                // typing ab@ yields 13 entries that all begin with ab@; the dropdown opens 11 ms
                // later, after the new adapter is in place.
                if (loginNameEditText.getText().toString().endsWith("@")) {
                    String[] list = {emailHeadText + "sina.com", emailHeadText + "3g.sina.com", emailHeadText + "163.com"
                            , emailHeadText + "qq.com", emailHeadText + "hotmail.com"
                            , emailHeadText + "gmail.com", emailHeadText + "126.com", emailHeadText + "yahoo.com"
                            , emailHeadText + "sogou.com", emailHeadText + "vip.sina.com", emailHeadText + "vip.qq.com"
                            , emailHeadText + "vip.163.com", emailHeadText + "vip.sohu.com"};
                    arrayAdapter = new ArrayAdapter<>(SinaLoginMainActivity.this, R.layout.autocomplete_list_item, R.id.title_text, list);
                    loginNameEditText.setAdapter(arrayAdapter);
                    loginNameEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginNameEditText.showDropDown();
                        }
                    }, 11);
                } else if (!loginNameEditText.getText().toString().contains("@") && loginAccountList != null && loginAccountList.size() != 0) {
                    Set<String> keySet = loginAccountList.keySet();
                    HashMap<String, Void> map = new HashMap<>();
                    Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        final String key = iterator.next();
                        // startsWith is case-sensitive, so typing Ab does not offer a saved id
                        // abc.
                        if (key.startsWith(emailHeadText)) {
                            map.put(key, null);
                        }
                    }
                    Set<String> sets = map.keySet();
                    String[] list = new String[sets.size()];
                    sets.toArray(list);
                    if (loginNameEditText.getText().toString().length() < 2 || (list.length == 0)) {
                        loginNameEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loginNameEditText.dismissDropDown();
                            }
                        }, 111);
                    } else {
                        arrayAdapter = new ArrayAdapter<>(SinaLoginMainActivity.this, R.layout.autocomplete_list_item, R.id.title_text, list);
                        loginNameEditText.setAdapter(arrayAdapter);
                        loginNameEditText.showDropDown();
                    }
                }
            }
        });
        // Picking a suggestion closes the list after 111 ms and sends focus to the password field;
        // the view itself fills in the chosen text.
        loginNameEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loginNameEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginNameEditText.dismissDropDown();
                    }
                }, 111);
                if (position < arrayAdapter.getCount()) {
                    Account account = loginAccountList.get(arrayAdapter.getItem(position));
                }
                loginPasswordEditText.requestFocus();
            }
        });

        // The password watcher only recomputes the button state for password mode.
        loginPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonSelected();
            }
        });

        // WeChat login requires the agreement just like the main button; otherwise the same
        // agreement toast appears.
        wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(me, "click_login", "wechat");
                if (agreeLive.getValue()) {
                    weixinLogin();
                } else {
                    UIManager.showSystemToast(R.string.login_register_agree);
                }
            }
        });
        // Toggles between the two modes by swapping layouts, title, button text, icon and
        // accessibility label, then focuses the first field of the new mode and raises the
        // keyboard after 333 ms.
        mSinaLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(me, "click_login", "sinalogin");
                if (mLoginMode == LOGIN_MODE_SMS) {
                    mPhoneTips.setVisibility(View.GONE);
                    mSinaLogin.setContentDescription("手机号登录");
                    mSinaLogin.setImageDrawable(getResources().getDrawable(R.drawable.login_more_shouji));
                    mLoginTitle.setText(getResources().getString(R.string.input_title_psw));
                    loginButton.setText(getResources().getString(R.string.login));
                    mLoginSmsLayout.setVisibility(View.GONE);
                    mLoginPswLayout.setVisibility(View.VISIBLE);
                    mLoginMode = LOGIN_MODE_PSW;
                    loginNameEditText.requestFocus();
                    loginNameEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) WApplication.
                                    cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(loginNameEditText, 0);
                        }
                    }, 333);
                } else if (mLoginMode == LOGIN_MODE_PSW) {
                    mPhoneTips.setVisibility(View.VISIBLE);
                    mSinaLogin.setContentDescription("帐号密码登录");
                    mSinaLogin.setImageDrawable(getResources().getDrawable(R.drawable.login_more_account));
                    mLoginTitle.setText(getResources().getString(R.string.phone_number));
                    loginButton.setText(getResources().getString(R.string.alert_dialog_ok));
                    mLoginSmsLayout.setVisibility(View.VISIBLE);
                    mLoginPswLayout.setVisibility(View.GONE);
                    mLoginMode = LOGIN_MODE_SMS;
                    phoneNumberEdit.requestFocus();
                    phoneNumberEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) WApplication.
                                    cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(phoneNumberEdit, 0);
                        }
                    }, 333);
                }
            }
        });
    }

    /**
     * Password mode needs name and password non-empty, SMS mode needs the phone field non-empty,
     * and both need isLoginAgreeCheckSelected. Selected also sets white text and unselected sets
     * login_disable. TextUtils.isEmpty does not trim, so whitespace-only input counts as filled.
     */
    private void checkLoginButtonSelected() {
        if (mLoginMode == LOGIN_MODE_PSW) {
            if (!TextUtils.isEmpty(loginNameEditText.getText().toString())
                    && !TextUtils.isEmpty(loginPasswordEditText.getText().toString())
                    && isLoginAgreeCheckSelected()) {
                loginButton.setSelected(true);
                loginButton.setTextColor(getResources().getColor(R.color.white));
            } else {

                loginButton.setSelected(false);
                loginButton.setTextColor(getResources().getColor(R.color.login_disable));
            }
        } else if (mLoginMode == LOGIN_MODE_SMS) {
            if (!TextUtils.isEmpty(phoneNumberEdit.getText().toString()) && isLoginAgreeCheckSelected()) {
                loginButton.setSelected(true);
                loginButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                loginButton.setSelected(false);
                loginButton.setTextColor(getResources().getColor(R.color.login_disable));
            }
        }
    }

    /**
     * Counts only a checkbox that is itself VISIBLE and selected, so a checked box that has been
     * hidden does not pass; either visible selected box is enough.
     */
    private boolean isLoginAgreeCheckSelected() {
        boolean isDefaultVisiable = loginAgreeCheck.getVisibility() == View.VISIBLE;
        boolean isCareVisiable = loginAgreeCheckCare.getVisibility() == View.VISIBLE;
        boolean isDefaultSelected = loginAgreeCheck.isSelected();
        boolean isCareSelected = loginAgreeCheckCare.isSelected();
        return (isDefaultVisiable && isDefaultSelected) || (isCareVisiable && isCareSelected);
    }


    /**
     * Password login. cpt and cptcode are empty from the button and carry the captcha token and
     * the typed code when the picture dialog calls back in.
     */
    private void doLogin(String cpt, String cptcode) {
        InputMethodManager imm = (InputMethodManager) WApplication.
                cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);
        // Kept in loadingDialog so both callbacks can dismiss it; touches outside do not cancel it
        // while the request runs.
        loadingDialog = new EasyDialog.Builder<>(me)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .progressColor(Res.getColor(R.color.w_secondary_weibo_text))
                .show();
        // The name is trimmed but the password is kept exactly as typed, and both feed the s value
        // and the verification hand-off.
        final String name = loginNameEditText.getText().toString().trim();
        final String ppsd = loginPasswordEditText.getText().toString();
        // The request and the stored account receive the securityPsd output; the raw password is
        // only used for calculateS and the safety verification extras.
        String psd = WeicoSecurityUtils.securityPsd(me, ppsd, "YOUR_WEIBO_APP_KEY");
        String sValue = null;
        // A failure computing s aborts before any request, dismissing the dialog and showing
        // process_fail.
        try {
            sValue = WeiboSecurityUtils.calculateS(getApplicationContext(),
                    name + ppsd,
                    "YOUR_WEIBO_APP_ID", "bigword");
        } catch (Exception e) {
            loadingDialog.dismiss();
            UIManager.showSystemToast(R.string.process_fail);
            return;
        }
        final String finalSValue = sValue;
        refreshSinaToken(name, psd, finalSValue, cpt, cptcode,
                new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String responseText, Object bak) {
                        // Cleared only for the web verification branch, where the opened page
                        // takes the place of the error toast.
                        boolean showErrorToast = true;
                        try {
                            loadingDialog.dismiss();
                            JSONObject o = new JSONObject(responseText);
                            // errno -1007 passes the raw reply, trimmed name and typed password to
                            // SinaSafetyVerificationActivity and stops here without touching any
                            // account.
                            if (o.has("errno")) {
                                if (o.optInt("errno") == -1007) {
                                    Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("mail " + responseText));
                                    Intent intent = new Intent(SinaLoginMainActivity.this, SinaSafetyVerificationActivity.class);
                                    intent.putExtra("errorInfo", responseText);
                                    intent.putExtra("email", name);
                                    intent.putExtra("password", ppsd);
                                    startActivity(intent);
                                    return;
                                }
                                // errno -2106 opens errurl in WebviewActivity with JS_BRIDGE and
                                // BOOL_COOKIES_SKIP set, using request 10001. It does not return,
                                // so checkLoginResponseForWeibo below throws on the nonzero errno
                                // and the catch runs without a toast.
                                if (o.optInt("errno") == -2106) {
                                    showErrorToast = false;
                                    String url = o.getString("errurl");
                                    Intent intent = new Intent(me, WebviewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putBoolean("JS_BRIDGE", true);
                                    bundle.putBoolean("BOOL_COOKIES_SKIP", true);
                                    intent.putExtras(bundle);
                                    LogUtil.d(url);
                                    startActivityForResult(intent, 10001);
                                }
                            }
                            // Throws on empty text or any nonzero errno, which lands in the catch;
                            // otherwise parseAccount stores the account with the encrypted
                            // password.
                            AccountResponse accountResponse = checkLoginResponseForWeibo(responseText);
                            parseAccount(accountResponse, name, psd, finalSValue);
                        } catch (Exception e) {
                            LogUtil.e(e);
                            weibofail();
                            if (showErrorToast) {
                                UIManager.showSystemToast(e.getMessage());
                            }
                            Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("mail " + e.getMessage()));
                        }
                    }

                    // Transport failure shows the generic Login_failed toast rather than the
                    // exception message.
                    @Override
                    public void onFail(Exception e, Object bak) {
                        LogUtil.e(e);
                        loadingDialog.dismiss();
                        weibofail();
                        UIManager.showSystemToast(R.string.Login_failed);
                        Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("mail " + e.getMessage()));
                    }
                });

    }

    private void doLoginForSafetyVerification(String phone, String retcode, String number,
                                              String code, String smsVerifyCode) {
        loadingDialog = new EasyDialog.Builder<>(me)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .progressColor(Res.getColor(R.color.w_secondary_weibo_text))
                .show();
        final String name = loginNameEditText.getText().toString();
        final String ppsd = loginPasswordEditText.getText().toString();
        String psd = WeicoSecurityUtils.securityPsd(me, ppsd, "YOUR_WEIBO_APP_KEY");
        String sValue = null;
        try {
            sValue = WeiboSecurityUtils.calculateS(getApplicationContext(),
                    name + ppsd,
                    "YOUR_WEIBO_APP_ID", "bigword");
        } catch (Exception e) {
            loadingDialog.dismiss();
            UIManager.showSystemToast(R.string.process_fail);
            return;
        }
        final String finalSValue = sValue;
        refreshSinaToken(name, psd, finalSValue, phone, retcode, number, code, smsVerifyCode,
                new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String responseText, Object bak) {
                        try {
                            loadingDialog.dismiss();
                            JSONObject o = new JSONObject(responseText);
                            if (o.has("errno")) {
                                if (o.optInt("errno") == -1007) {
                                    Intent intent = new Intent(SinaLoginMainActivity.this, SinaSafetyVerificationActivity.class);
                                    intent.putExtra("errorInfo", responseText);
                                    intent.putExtra("email", name);
                                    intent.putExtra("password", ppsd);
                                    startActivity(intent);
                                    return;
                                }
                            }
                            AccountResponse accountResponse = checkLoginResponseForWeibo(responseText);
                            parseAccount(accountResponse, name, psd, finalSValue);
                        } catch (Exception e) {
                            weibofail();
                            UIManager.showSystemToast(e.getMessage());
                            Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("mail " + e.getMessage()));
                        }
                    }

                    @Override
                    public void onFail(Exception e, Object bak) {
                        LogUtil.e(e);
                        loadingDialog.dismiss();
                        weibofail();
                        UIManager.showSystemToast(R.string.Login_failed);
                        Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("mail " + e.getMessage()));
                    }
                });

    }

    /**
     * Turns a successful password reply into the active account and refreshes the app.
     */
    private void parseAccount(AccountResponse accountResponse, String name, String ppsd, String sValue) {
        final Account account = new Account();
        // false from updateAccount stops with Data_Error and a fail event; the entry saved under
        // the login name inside updateAccount remains.
        if (!updateAccount(accountResponse, name, ppsd, account, sValue)) {
            UIManager.showSystemToast(R.string.Data_Error);
            weibofail();

            return;
        }
        UmengAgent.onEvent(me, "click_login_result", "weibo_ok");
        // The account is created before AccountChangeEvent is posted, so listeners see the new
        // account when they handle the event.
        AccountsStore.createAccount(account);
        Analysis.getInstance().record(new AnalysisEntity().setAction("login_mail"));
        EventBus.getDefault().post(new Events.AccountChangeEvent());
        // Profile sign-in is skipped while the current user id is 0.
        if (0 != AccountsStore.getCurUserId()) {
            MobclickAgent.onProfileSignIn("weibo", "" + AccountsStore.getCurUserId());
        }
        // reloadAll gets true when no new-feature screen is due and false otherwise; every
        // successful login path in this class makes the same choice.
        if (!AppInfoUtils.shouldShowNewFeature()) {
            UIManager.getInstance().reloadAll(true);
        } else {
            UIManager.getInstance().reloadAll(false);
        }
        AccessibilityHelper.showAccessibilityToast("登录成功");
    }

    /**
     * Only an analytics event; user-visible messages are shown by the callers.
     */
    private void weibofail() {
        UmengAgent.onEvent(me, "click_login_result", "weibo_fail");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult requestCode : " + requestCode + " resultCode " + resultCode + " data " + (data == null ? "" : data.toString()));
        // Forwarded to the Tencent SDK first, with a null listener, for every request code.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        // Diagnostic map for request 10001, filled only when uniqueIdForLog is set; the uploads
        // below reuse it.
        Map<String, String> map = new HashMap<>();
        if (uniqueIdForLog != -1 && requestCode == 10001) {
            map.put("uniqueIdForLog", String.valueOf(uniqueIdForLog));
            map.put("data", data == null ? "空数据" : data.toString());

        }
        if (resultCode == RESULT_OK) {
            // Request 10001 returns from the page opened by the -2106 branch or by the WeChat
            // registration dialog; BOOL_LOGIN_OK true means that page finished the login, so only
            // the account event and the reload remain here.
            if (requestCode == 10001) {

                if (data != null && data.getBooleanExtra("BOOL_LOGIN_OK", false)) {
                    if (uniqueIdForLog != -1) {
                        map.put("extraDesc", "用户注册成功，进行登录");
                        RxApiKt.logErrorJson("wxlogin", map, "接收webview回传数据");
                    }
                    Analysis.getInstance().record(new AnalysisEntity().setAction("login_weixin"));
                    EventBus.getDefault().post(new Events.AccountChangeEvent());
                    if (!AppInfoUtils.shouldShowNewFeature()) {
                        UIManager.getInstance().reloadAll(true);
                    } else {
                        UIManager.getInstance().reloadAll(false);
                    }
                } else {
                    if (uniqueIdForLog != -1) {
                        map.put("extraDesc", "用户登录失败,备用方案");
                        RxApiKt.logErrorJson("wxlogin", map, "接收webview回传数据");
                    }
                    LogUtil.d("重新唤起微信登录");
                    weixinLogin();
                }
            }
            // area_code is comma separated with the dialing code at index 1 and the short code at
            // index 2, e.g. x,y,z sets code_area to y and areaShort to z. data must be non-null
            // for this result.
            if (requestCode == AREA_SEARCH_CODE) {
                String area = data.getStringExtra("area_code");
                String[] codeArray = area.split(",");
                code_area = codeArray[1];
                areaShort.setText(codeArray[2]);
                mCountryLayout.setContentDescription("选择国家区域码, 当前是" + code_area);
                areaInfo.setText(code_area);
                // Codes in Constant.EU_Code trigger the privacy prompt; any emitted value other
                // than 1 calls exitAllV4 and closes the screen, and an error closes it as well.
                if(Constant.EU_Code.contains(code_area)){
                    UIManager.showEUPrivaty(SinaLoginMainActivity.this, code_area).subscribe(new ObserverAdapter<Integer>(){
                        @Override
                        public void onNext(Integer integer) {
                            if(integer !=1 ){
                                UIManager.getInstance().exitAllV4();
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            finish();
                        }
                    });
                }
            }
        } else {
            // Non-OK results only upload the canceled registration note for request 10001; an area
            // search without OK changes nothing.
            if (uniqueIdForLog != -1 && requestCode == 10001) {
                map.put("extraDesc", "用户取消注册");
                RxApiKt.logErrorJson("wxlogin", map, "接收webview回传数据");
            }
        }
    }

    /**
     * Holds the dialog built for errno 20003 in doWeChatlogin.
     */
    private EasyDialog.Builder cDialog;

    /**
     * Balances the register in onCreate so events stop reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void followSinaUser() {
        final Map<String, Object> internationParams = ParamsUtil.getInternationParams();
        Account curAccount = AccountsStore.getCurAccount();
        internationParams.put("weibo_gsid", curAccount.getGsid());
        internationParams.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.cContext));
        internationParams.put("weibo_c", "bigword");
        internationParams.put("weibo_s", curAccount.getSValue());
        VellefenRetrofitAPI.getInternationalService().getRecommendUserIds(internationParams, new VellefenCallbackString() {

            @Override
            public void onSuccess(String responseText, Object bak) {
                VellefenEntry<Set<String>> recommendUids = (VellefenEntry<Set<String>>) JsonUtil.getInstance().fromJsonSafe(responseText, new TypeToken<VellefenEntry<Set<String>>>() {
                }.getType());
                Iterator<String> iterator;
                StringBuffer sBuffer = new StringBuffer();
                if (recommendUids != null && recommendUids.getData() != null && recommendUids.getData().size() != 0) {
                    iterator = recommendUids.getData().iterator();
                    while (iterator.hasNext()) {
                        sBuffer.append(iterator.next());
                        sBuffer.append(",");
                    }
                    if (sBuffer.length() > 1) {
                        sBuffer.deleteCharAt(sBuffer.length() - 1);
                    }
                    final Map<String, Object> followSina = new HashMap<>();
                    WeiboAPI.appendAuthSina(followSina);
                    followSina.put("uids", sBuffer);
                    followSina.put("fromlog", "userguid");
                    SinaRetrofitAPI.getWeiboSinaService().friendshipCreateBatch(followSina, new MyVellefenCallbackString(new RequestListener() {
                        @Override
                        public void onComplete(String response) {
                            enterVellefen();
                        }

                        @Override
                        public void onIOException(IOException e) {
                            enterVellefen();
                        }

                        @Override
                        public void onError(WeiboException e) {
                            enterVellefen();
                        }
                    }).quite());
                } else {
                    enterVellefen();
                }

            }

            @Override
            public void onFail(Exception e, Object bak) {
                enterVellefen();
            }
        });


    }

    private void enterVellefen() {
        doVellefenLogin(AccountsStore.getCurUser());
        EventBus.getDefault().post(new Events.LoginFinishEvent());
        if (!AppInfoUtils.shouldShowNewFeature()) {
            UIManager.getInstance().reloadAll(true);
        } else {
            UIManager.getInstance().reloadAll(false);
        }
    }

    private void doVellefenLogin(User cu) {
        Map<String, Object> params = ParamsUtil.getParams();
        params.put("a", "login");
        params.put("user", cu.toJson());
        VellefenRetrofitAPI.getNewService().vellefenLogin(params, new MyVellefenCallbackString(new RequestListener() {
            @Override
            public void onComplete(String response) { System.out.println(response); }

            @Override
            public void onError(WeiboException e) { }

            @Override
            public void onIOException(IOException e) { }
        }));
    }

    /**
     * Empty text throws Login_fail_noresponding and any nonzero errno throws errmsg. For -1005 it
     * first opens the picture captcha dialog from the annotations, so the user sees the dialog as
     * well as the error toast shown by doLogin's catch.
     */
    public AccountResponse checkLoginResponseForWeibo(String responseText) throws Exception {
        LogUtil.d("checkLoginResponseForWeibo " + responseText);
        if (TextUtils.isEmpty(responseText)) {
            throw new Exception(WApplication.cContext.getString(R.string.Login_fail_noresponding));
        }
        AccountResponse accountResponse = JsonUtil.getInstance().fromJson(responseText, AccountResponse.class);
        if (accountResponse.getErrno() != 0) {
            if (String.valueOf(accountResponse.getErrno()).equals("-1005")) {
                // The annotations map supplies the image as pic and the token as cpt.
                Map<String, Object> annotations = accountResponse.getAnnotations();
                String pic = (String) annotations.get("pic");
                String q = (String) annotations.get("q");
                String cpt = (String) annotations.get("cpt");
                System.out.println("pic" + pic + "cpt" + cpt);
                showPicCheckDialog(pic, cpt);
            }
            throw new Exception(accountResponse.getErrmsg());
        }
        return accountResponse;
    }

    /**
     * Builds the captcha dialog. sCpt is set to the token of the first image; the change link
     * fetches a new pic and cpt pair and replaces both, while a JSON error keeps the old pair.
     * Confirming with a non-empty code reruns doLogin with sCpt and that code; an empty code makes
     * no call.
     */
    private void showPicCheckDialog(String pic, String cpt) {
        sCpt = cpt;
        View view = LayoutInflater.from(me).inflate(R.layout.login_check_pic_layout, null);
        FontOverride.applyFonts(view);
        final TextView errorTextView = (TextView) view.findViewById(R.id.error_text);
        final ImageView checkImageView = (ImageView) view.findViewById(R.id.check_pic);
        TextView changePicView = (TextView) view.findViewById(R.id.change_pic);
        final EditText codeEditText = (EditText) view.findViewById(R.id.check_code_edit);
        // SinaWeiboUserLoginActivity.showImage receives the error view too, so it can report an
        // image that fails to show.
        SinaWeiboUserLoginActivity.showImage(pic, checkImageView, errorTextView);
        changePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh request carries only c, i and lang; it is independent of the login
                // attempt that asked for the captcha.
                String iValue = WeiboSecurityUtils.getIValue(WApplication.cContext);
                Map<String, Object> maps = new LinkedHashMap<>();
                maps.put("c", "bigword");
                maps.put("i", iValue);
                maps.put("lang", Utils.getLocalLanguage());
                SinaRetrofitAPI.getWeiboSinaService().getPicCpt(maps, new MyVellefenCallbackString(new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONObject o = new JSONObject(response);
                            // Token and image are swapped together so the confirm button never
                            // pairs a new image with an old token.
                            sCpt = o.getString("cpt");
                            SinaWeiboUserLoginActivity.showImage(o.getString("pic"), checkImageView, errorTextView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {

                    }

                    @Override
                    public void onError(WeiboException e) {

                    }
                }));
            }
        });
        new EasyDialog.Builder<>(me)
                .customView(view, false)
                .title(R.string.Verify_Code)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                        if (!TextUtils.isEmpty(codeEditText.getText().toString())) {
                            doLogin(sCpt, codeEditText.getText().toString());
                        }
                    }
                })
                .canceledOnTouchOutside(false)
                .show();

    }

    /**
     * Same empty and errno checks as checkLoginResponseForWeibo without the captcha branch.
     */
    public AccountResponse checkLoginResponse(String responseText) throws Exception {
        LogUtil.d("checkLoginResponse " + responseText);
        if (TextUtils.isEmpty(responseText)) {
            throw new Exception(WApplication.cContext.getString(R.string.Login_fail_noresponding));
        }
        AccountResponse accountResponse = JsonUtil.getInstance().fromJson(responseText, AccountResponse.class);
        if (accountResponse.getErrno() != 0) {

            throw new Exception(accountResponse.getErrmsg());
        }
        return accountResponse;
    }

    /**
     * Third-party variant: the name becomes the analytics suffix, e.g. weixin records
     * login_weixin. Diagnostics are uploaded on failure and on success when uniqueIdForLog is set.
     * It posts no profile sign-in and leaves reloading to the caller.
     */
    private void parseAccount(AccountResponse accountResponse, String name, long uniqueIdForLog) {
        final Account account = new Account();
        if (!updateAccount(accountResponse, account)) {
            if (uniqueIdForLog != -1) {
                Map<String, String> map = new HashMap<>();
                map.put("uniqueIdForLog", String.valueOf(uniqueIdForLog));
                map.put("uid", String.valueOf(accountResponse.getUid()));
                map.put("screen", accountResponse.getScreen_name());
                RxApiKt.logErrorJson("wxlogin", map, "解析账户数据失败");
            }
            UIManager.showSystemToast(R.string.Data_Error);
            return;
        }
        AccountsStore.createAccount(account);
        Analysis.getInstance().record(new AnalysisEntity().setAction("login_" + name));
        EventBus.getDefault().post(new Events.AccountChangeEvent());
        if (uniqueIdForLog != -1) {
            Map<String, String> map = new HashMap<>();
            map.put("uniqueIdForLog", String.valueOf(uniqueIdForLog));
            map.put("uid", String.valueOf(accountResponse.getUid()));
            map.put("screen", accountResponse.getScreen_name());
            RxApiKt.logErrorJson("wxlogin", map, "创建用户数据成功,切换帐号");
        }
    }

    /**
     * Receives the WeChat authorization code on the main thread and exchanges it in doWeChatlogin.
     */
    public void onEventMainThread(EventKotlin.WXLoginEvent event) {
        LogUtil.d("微信code" + event.getCode());
        doWeChatlogin(event.getCode());
    }

    /**
     * A finished login elsewhere closes this screen; the safety verification event below does the
     * same.
     */
    public void onEventMainThread(Events.LoginFinishEvent event) {
        finish();
    }

    public void onEventMainThread(Events.LoginFinishForSafetyVerificationEvent event) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Bails out with a toast when WeChat is not installed, registers the app id, then sends a
     * SendAuth request with scope snsapi_userinfo and a state built from the prefix and a
     * SecureRandom long; the resulting code comes back through the WXLoginEvent handler.
     */
    private void weixinLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(me, "YOUR_WECHAT_APP_ID", false);
        if (!api.isWXAppInstalled()) {
            UIManager.showCustomToast(getString(R.string.alert_weixin_not_installed));
            return;
        }
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WEICHAT_AUTH + new SecureRandom().nextLong();
        api.sendReq(req);
    }

    /**
     * Exchanges the code at the login endpoint. maps carries the device and login fields plus
     * wechat_code, and maps1 holds only the getuser, getoauth and getcookie flags passed as the
     * second argument. The blocking loginForQQlogin call runs inside fromCallable, composed with
     * RxUtilKt.applyUIAsync, and the observer handles the Response or the thrown error.
     */
    private void doWeChatlogin(final String code) {
        LogUtil.d("重新唤起微信登录 " + code);
        String iValue = WeiboSecurityUtils.getIValue(WApplication.cContext);
        final Map maps = new LinkedHashMap<>();
        maps.put("c", "bigword");
        maps.put("i", iValue);
        maps.put("networktype", "wifi");
        maps.put("uicode", 10000058);
        maps.put("moduleID", 701);
        maps.put("getuser", 1);
        maps.put("getoauth", 1);
        maps.put("getcookie", 1);
        // ua comes from SinaMessageLoginActivity.generateUA, the same helper the registration code
        // request uses.
        maps.put("ua", SinaMessageLoginActivity.generateUA());
        maps.put("wm", ActivityUtils.getWMValue());
        maps.put("v_f", 2);
        maps.put("v_p", 72);
        maps.put("ft", 0);
        maps.put("sflag", 1);
        maps.put("luicode", 10000115);
        maps.put("imei", getIMEI(this));
        maps.put("lang", Utils.getLocalLanguage());
        maps.put("aid", aid);
        maps.put("from", "YOUR_WEIBO_APP_ID");
        maps.put("thirdsource", "wechat");
        maps.put("skin", "default");
        maps.put("wechat_code", code);
        maps.put("retrievemobile", 1);
        final Map maps1 = new LinkedHashMap<>();
        maps1.put("getuser", 1);
        maps1.put("getoauth", 1);
        maps1.put("getcookie", 1);
        // Decided once before the request and captured by the observer, so every upload in this
        // exchange follows the same decision.
        boolean uploadWxLog = uniqueIdForLog != -1;
        if (uploadWxLog) {
            HashMap<String, String> map = new HashMap<>();
            // Null values are skipped because calling toString on them would throw; the rest are
            // copied as strings.
            for (Iterator<Map.Entry<Object, Object>> iterator = maps.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Object, Object> next = iterator.next();
                if (next.getValue() != null) {
                    map.put((String) next.getKey(), next.getValue().toString());
                }
            }
            map.put("uniqueIdForLog", String.valueOf(uniqueIdForLog));
            RxApiKt.logErrorJson("wxlogin", map, "微信登录前参数");
        }

        Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return SinaRetrofitAPI.getWeiboSinaService().loginForQQlogin(maps, maps1);
            }
        }).compose(RxUtilKt.applyUIAsync()).subscribe(new ObserverAdapter<Response>() {
            @Override
            public void onNext(Response response) {

                // Upload map with the url, the code, one header-Name entry per response header and
                // the device ip.
                final Map<String, String> map = new HashMap<>();
                if (uploadWxLog) {
                    map.put("uniqueIdForLog", String.valueOf(uniqueIdForLog));
                    map.put("url", response.getUrl());
                    map.put("wechat_code", code);
                    List<Header> headers = response.getHeaders();
                    if (headers != null) {
                        for (Header header : headers) {
                            map.put("header-" + header.getName(), header.getValue());
                        }
                    }
                    map.put("uip:", KotlinUtilKt.findDeviceIp());
                }

                try {
                    // The body is read as UTF-8; a null body only leaves a diagnostic note.
                    if (response.getBody() != null) {
                        String responseText = FileUtil.readString(response.getBody().in(), FileUtil.UTF_8);
                        if (uploadWxLog) {
                            if (responseText == null) {
                                map.put("responseText", "内容为空");
                            } else {
                                map.put("responseText", responseText);

                            }
                        }
                        // fromJsonSafe can return an object for a successful reply too; only errno
                        // -1007, 20003 and 50112071 branch off, and anything else falls through to
                        // account parsing.
                        final SinaErrorResponse sinaErrorResponse = JsonUtil.getInstance().fromJsonSafe(responseText,
                                SinaErrorResponse.class);
                        if (uploadWxLog) {
                            map.put("解析sinaErrorResponse", sinaErrorResponse == null ? "没有异常" : "有异常");
                        }
                        if (sinaErrorResponse != null) {
                            // -1007 passes the whole request map as a SerializableMap under
                            // params, together with the raw reply, to the safety verification
                            // screen.
                            if (sinaErrorResponse.getErrno() == -1007) {
                                Intent intent = new Intent(SinaLoginMainActivity.this, SinaSafetyVerificationActivity.class);
                                SerializableMap serializableMap = new SerializableMap();
                                //将map数据添加到封装的myMap中
                                serializableMap.setMap(maps);
                                //创建bundle对象
                                Bundle bundle = new Bundle();
                                //将serializableMap添加到bundle中
                                bundle.putSerializable("params", serializableMap);
                                intent.putExtra("errorInfo", responseText);
                                intent.putExtras(bundle);
                                startActivity(intent);

                                return;
                            }

                            // 20003 shows the server message with its own button texts, and the
                            // positive button opens errurl in the in-app browser; any Throwable
                            // from show is swallowed and the flow ends either way.
                            if (sinaErrorResponse.getErrno() == 20003) {
                                String errUrl = sinaErrorResponse.getErrurl();
                                String okstr = sinaErrorResponse.getOkbtntext();
                                String cancelstr = sinaErrorResponse.getCancelbtntext();
                                String msg = sinaErrorResponse.getErrmsg();
                                    cDialog = new EasyDialog.Builder<>(SinaLoginMainActivity.this)
                                            .content(msg)
                                            .negativeText(cancelstr)
                                            .positiveText(okstr)
                                            .onPositive(new EasyDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                                    BrowserHelper.INSTANCE.open(errUrl, me, null, null, true);
                                                }
                                            })
                                            .showListener(new OnSkinDialogShowListener());
                                try {
                                    cDialog.show();
                                } catch (Throwable ignore) {

                                }
                                return;
                            }

                            // 50112071 asks the user to register; confirming opens errurl with
                            // request 10001, whose result onActivityResult turns into a reload or
                            // a new authorization.
                            if (sinaErrorResponse.getErrno() == 50112071) {

                                new EasyDialog.Builder<>(me)
                                        .content(getString(R.string.weixin_register_confirm))
                                        .positiveText(R.string.alert_dialog_ok)
                                        .negativeText(R.string.alert_dialog_cancel)
                                        .onPositive(new EasyDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                                if (uploadWxLog) {
                                                    RxApiKt.logErrorJson("wxlogin", map, "用户选择进行注册");
                                                }
                                                String url = sinaErrorResponse.getErrurl();
                                                BrowserHelper.INSTANCE.open(url, me, null, null, true, true, 10001);
                                                LogUtil.d(url);
                                            }
                                        })
                                        .showListener(new OnSkinDialogShowListener())
                                        .show();
                                if (uploadWxLog) {
                                    // This upload happens right after the dialog is shown, before
                                    // the user answers; the confirm handler uploads again with the
                                    // same map.
                                    RxApiKt.logErrorJson("wxlogin", map, "提示用户进行微信注册");
                                }
                                return;
                            }

                        }
                        // A null parse ends the flow with only the diagnostic upload.
                        AccountResponse accountResponse = JsonUtil.getInstance().fromJson(responseText, AccountResponse.class);
                        if (accountResponse == null) {
                            if (uploadWxLog) {
                                RxApiKt.logErrorJson("wxlogin", map, "解析成AccountResponse失败");
                            }
                            return;
                        }
                        // The reload below runs after parseAccount returns.
                        parseAccount(accountResponse, "weixin", uniqueIdForLog);
                        if (uploadWxLog) {
                            RxApiKt.logErrorJson("wxlogin", map, "登录完成,当前用户:" + (AccountsStore.getCurAccount() == null ? "未登录"
                                    : (AccountsStore.getCurAccount().getName() + " - responseUser " + accountResponse.getScreen_name())));
                        }
                        if (!AppInfoUtils.shouldShowNewFeature()) {
                            UIManager.getInstance().reloadAll(true);
                        } else {
                            UIManager.getInstance().reloadAll(false);
                        }
                    } else {
                        if (uploadWxLog) {
                            RxApiKt.logErrorJson("wxlogin", map, "body is null");
                        }
                    }
                } catch (IOException e) {
                    // Read errors from the body are uploaded with the diagnostic id and logged.
                    if (uploadWxLog) {
                        map.put("uniqueIdForLog", String.valueOf(uniqueIdForLog));
                        RxApiKt.logErrorJson("wxlogin", map, "io 中断 " + (e == null ? "null" : e.getMessage()));
                    }
                    LogUtil.e(e);
                }
            }

            // Errors from the call itself; the upload carries only the code and the message.
            @Override
            public void onError(Throwable e) {
                if (uploadWxLog) {
                    HashMap<String, String> errorMap = new HashMap<>();
                    errorMap.put("wechat_code", code);
                    RxApiKt.logErrorJson("wxlogin", errorMap, "出现异常 " + (e == null ? "null" : e.getMessage()));
                }
                LogUtil.e(e);
            }
        });


    }

    /**
     * Builds phoneNumber: leading zeros are stripped and the area prefix is added except for 86
     * and 0086. Example: area 44 with 07700 gives 447700; area 86 with 0138 gives 138; area 0062
     * with 0812 gives 00620812.
     */
    private void doSmsLogin() {
        areaInfo_Text = areaInfo.getText().toString();
        String phone = phoneNumberEdit.getText().toString();
        // Leading zeros are kept only for area 0062
        if (!areaInfo_Text.equals("0062")) {
            phone = phone.replaceAll("^(0+)", "");
        }
        if (areaInfo_Text.equals("86") || areaInfo_Text.equals("0086")) {
            phoneNumber = phone;
        } else {
            phoneNumber = areaInfo_Text + phone;
        }
        // areaInfo_Text is set above because the send and fail handlers read it as well.
        sendLoginSmsCode();
    }


    /**
     * Requests a login SMS code for phoneNumber. area is added for any text other than exactly 86,
     * so 0086 still sends it. paramsJson is captured for the debug records written by both
     * callbacks.
     */
    private void sendLoginSmsCode() {
        Map<String, Object> maps = new LinkedHashMap<>();
        maps.put("aid", aid);
        maps.put("phone", phoneNumber);
        maps.put("lang", Utils.getLocalLanguage());
        String iValue = WeiboSecurityUtils.getIValue(WApplication.cContext);

        maps.put("c", "bigword");
        maps.put("i", iValue);
        if (!areaInfo_Text.equals("86")) {//非中国地区，附带区域码
            maps.put("area", areaInfo_Text);
        }

        maps.put("from", "YOUR_WEIBO_APP_ID");
        final String paramsJson = JsonUtil.simpleMapToJsonStr(maps);

        SinaRetrofitAPI.getWeiboSinaService().getSendCode(maps, new VellefenCallbackString() {

            @Override
            public void onSuccess(String responseText, Object bak) {
                // Debug line built from the response URL when both response and URL exist,
                // otherwise a fallback text; it is Base64 encoded before being recorded.
                String urlSendDebug = mResponse != null && mResponse.getUrl() != null ? "sms " + mResponse.getUrl() + " " + paramsJson : "sms Response error " + paramsJson;
                String urlSendDebugEncode = Base64.encodeToString(urlSendDebug.getBytes(), Base64.DEFAULT);
                Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("send").setText(urlSendDebugEncode), true);
                final JSONObject o;
                try {
                    o = new JSONObject(responseText);
                    // sendsms true or false only picks which debug record is written.
                    if (o.has("sendsms")) {
                        if (o.optBoolean("sendsms")) {
                            Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_success")
                                    .setText(Base64.encodeToString(responseText.getBytes(), Base64.DEFAULT)), true);
                        } else {
                            Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_fail")
                                    .setText(Base64.encodeToString(responseText.getBytes(), Base64.DEFAULT)), true);
                            Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("sms " + responseText));
                        }
                    }
                    // errno other than -200 is recorded as recv_success and -200 as recv_fail;
                    // 1006 switches to the registration code request with isNewPhoneUser set and
                    // stops here.
                    if (o.has("errno")) {
                        if (o.optInt("errno") != -200) {
                            Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_success")
                                    .setText(Base64.encodeToString(responseText.getBytes(), Base64.DEFAULT)), true);
                        } else {
                            Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_fail")
                                    .setText(Base64.encodeToString(responseText.getBytes(), Base64.DEFAULT)), true);
                            Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("sms " + responseText));
                        }
                        if (o.getInt("errno") == 1006) {
                            isNewPhoneUser = true;
                            sendRegisterSmsCode();
                            return;
                        }
                    } else if (o.has("cfrom")) {
                        cfrom = o.getString("cfrom");
                    }
                    // Any errmsg ends the flow with a fail event and a toast; a message containing
                    // the phrase checked below is replaced by an English too-frequent notice.
                    if (o.has("errmsg")) {
                        String errmsg = o.optString("errmsg");
                        verifyCodeFail();
                        UIManager.showSystemToast(errmsg.contains("拉取验证码过于频繁") ? "you request verify code too frequently, please try later" : errmsg);
                        return;
                    }

                    // With no errmsg, SinaMessageLoginActivity opens with the phone as typed
                    // rather than the normalized phoneNumber, the area text and any cfrom, and its
                    // result returns under MESSAGE_LOGIN_CODE.
                    UmengAgent.onEvent(me, "choose_login", "phone");
                    Intent intent = new Intent(me, SinaMessageLoginActivity.class);
                    intent.putExtra("phone", phoneNumberEdit.getText().toString());
                    intent.putExtra("area", areaInfo.getText().toString());
                    if (!TextUtils.isEmpty(cfrom)) {
                        intent.putExtra("cfrom", cfrom);
                    }
                    WIActions.startActivityForResult(intent, MESSAGE_LOGIN_CODE, Constant.Transaction.PUSH_IN);

                    Map<String, String> maps = new HashMap<>(1);
                    maps.put(areaInfo_Text, "success");
                    UmengAgent.onEvent(me, "send_verify_code", maps);
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyCodeFail();
                }
            }

            // Records the fail event and the debug lines; the user gets no toast on this path.
            @Override
            public void onFail(Exception e, Object bak) {
                verifyCodeFail();
                String urlSendDebug = mResponse != null && mResponse.getUrl() != null ? "sms " + mResponse.getUrl() + " " + paramsJson : "sms Response error " + paramsJson;
                String urlSendDebugEncode = Base64.encodeToString(urlSendDebug.getBytes(), Base64.DEFAULT);
                Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("send").setText(urlSendDebugEncode), true);
                if (e.getMessage() != null) {
                    Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_fail")
                            .setText(Base64.encodeToString(e.getMessage().getBytes(), Base64.DEFAULT)), true);
                }
                Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("sms " + e.getMessage()));
            }

        }.enableResponse());

    }


    /**
     * 用户输入区号和电话号后，先判断是否为新手机号，如果是则进行验证码校验验证获取retcode，
     * 如果不是，直接跳到登录页面，进行登录
     */
    private boolean isNewPhoneUser;

    /**
     * Registration variant used after errno 1006: it adds ua, has no from field and passes is_new
     * to the code screen.
     */
    private void sendRegisterSmsCode() {
        Map<String, Object> maps = new LinkedHashMap<>();
        maps.put("aid", aid);
        maps.put("phone", phoneNumber);
        maps.put("lang", Utils.getLocalLanguage());
        String iValue = WeiboSecurityUtils.getIValue(WApplication.cContext);

        maps.put("c", "bigword");
        maps.put("i", iValue);
        maps.put("ua", SinaMessageLoginActivity.generateUA());
        if (!areaInfo_Text.equals("86")) {//非中国地区，附带区域码
            maps.put("area", areaInfo_Text);
        }
        final String paramsJson = JsonUtil.simpleMapToJsonStr(maps);

        SinaRetrofitAPI.getWeiboSinaService().getRegisterSendCode(
                maps,
                new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String responseText, Object bak) {
                        String urlSendDebug = mResponse != null && mResponse.getUrl() != null ? "sms " + mResponse.getUrl() + " " + paramsJson : "sms Response error " + paramsJson;
                        String urlSendDebugEncode = Base64.encodeToString(urlSendDebug.getBytes(), Base64.DEFAULT);
                        Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("send").setText(urlSendDebugEncode), true);
                        final JSONObject o;
                        try {
                            o = new JSONObject(responseText);
                            if (o.has("sendsms")) {
                                if (o.optBoolean("sendsms")) {
                                    Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_success")
                                            .setText(Base64.encodeToString(responseText.getBytes(), Base64.DEFAULT)), true);
                                } else {
                                    Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_fail")
                                            .setText(Base64.encodeToString(responseText.getBytes(), Base64.DEFAULT)), true);
                                    Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("sms " + responseText));
                                }
                            }
                            if (o.has("errno")) {
                                if (o.optInt("errno") != -200) {
                                    Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_success")
                                            .setText(Base64.encodeToString(responseText.getBytes(), Base64.DEFAULT)), true);
                                } else {
                                    Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_fail")
                                            .setText(Base64.encodeToString(responseText.getBytes(), Base64.DEFAULT)), true);
                                    Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("sms " + responseText));
                                }
                            }

                            // Any errmsg ends the flow with a fail event and the same toast rule
                            // as the login request.
                            if (o.has("errmsg")) {
                                String errmsg = o.optString("errmsg");
                                verifyCodeFail();
                                UIManager.showSystemToast(errmsg.contains("拉取验证码过于频繁") ? "you request verify code too frequently, please try later" : errmsg);
                                return;
                            }
                            // msg present records the success event; the code screen opens whether
                            // or not it is present.
                            if (o.has("msg")) {
                                Map<String, String> maps = new HashMap<>(1);
                                maps.put(areaInfo_Text, "success");
                                UmengAgent.onEvent(me, "send_verify_code", maps);
                            }

                            UmengAgent.onEvent(me, "choose_login", "phone");
                            Intent intent = new Intent(me, SinaMessageLoginActivity.class);
                            intent.putExtra("phone", phoneNumberEdit.getText().toString());
                            intent.putExtra("area", areaInfo.getText().toString());
                            intent.putExtra("is_new", isNewPhoneUser);
                            if (!TextUtils.isEmpty(cfrom)) {
                                intent.putExtra("cfrom", cfrom);
                            }
                            WIActions.startActivityForResult(intent, MESSAGE_LOGIN_CODE, Constant.Transaction.PUSH_IN);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            verifyCodeFail();
                        }
                    }

                    // Unlike the login variant this shows the exception text in a long toast.
                    @Override
                    public void onFail(Exception e, Object bak) {
                        verifyCodeFail();
                        Toast.makeText(SinaLoginMainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        String urlSendDebug = mResponse != null && mResponse.getUrl() != null ? "sms " + mResponse.getUrl() + " " + paramsJson : "sms Response error " + paramsJson;
                        String urlSendDebugEncode = Base64.encodeToString(urlSendDebug.getBytes(), Base64.DEFAULT);
                        Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("send").setText(urlSendDebugEncode), true);
                        if (e.getMessage() != null) {
                            Analysis.getInstance().record(new AnalysisEntity().setAction("network_debug").setParam("recv_fail")
                                    .setText(Base64.encodeToString(e.getMessage().getBytes(), Base64.DEFAULT)), true);
                            Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").setText("sms " + e.getMessage()));
                        }
                    }

                }.enableResponse());
    }


    /**
     * Records send_verify_code with the area text as key and fail as value, the same shape as the
     * success event.
     */
    private void verifyCodeFail() {
        Map<String, String> maps = new HashMap<>(1);
        maps.put(areaInfo_Text, "fail");
        UmengAgent.onEvent(me, "send_verify_code", maps);
    }


    public static final int AREA_SEARCH_CODE = 1001;

    /**
     * Only installs the click; the selected area is parsed in onActivityResult.
     */
    public void startAreaCodeSearch() {
        mCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(me, AreaCodeSearchActivity.class);
                startActivityForResult(intent, AREA_SEARCH_CODE);
            }
        });
    }

    /**
     * Null when the setting was never saved; initView then keeps the layout defaults.
     */
    Set<String> loginActionSet;

    /**
     * Defaults used when the SIM gives no country or the area list has no matching entry.
     */
    private String country_area = "CN";
    private String[] areaStringArray = new String[0];
    private String code_area = "86";

    public static String getIMEI(Context context) {
        return "";
    }
}
