/*
 * Runs the SMS-code step of phone login. It reads the phone, area and flow flags from the Intent,
 * shows a 60-second resend countdown, and submits the code once six characters are typed. Shared
 * state picks the request: a non-empty retcode sends the code through a safety-verification login,
 * either QQ-based or password-based; otherwise isNewPhoneUser and paramsMap choose between plain
 * phone login, registration by phone and a QQ-bound login. Successful replies become a stored
 * Account through one of the parseAccount overloads, after which events are posted and the UI
 * reloads. Most requests also record Base64-encoded request and reply text through Analysis.
 */
package com.vellefen.international.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lib.weico.UmengAgent;
import com.lib.weico.analysis.Analysis;
import com.lib.weico.analysis.AnalysisEntity;
import com.qihuan.core.EasyDialog;
import com.sina.weibo.core.WbSdk;
import com.sina.weibo.security.WeiboSecurityUtils;
import com.sina.weibo.security.WeicoSecurityUtils;
import com.sina.weibocare.R;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.SinaSafetyVerificationActivity;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.VellefenEntry;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.SerializableMap;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.AppInfoUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.ParamsUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.view.SizedTextView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one code-entry screen. initView fills its fields once from the Intent, and
 * the send, resend and login methods then read them; cfrom, number and isNewPhoneUser can later be
 * overwritten by server replies.
 */
public class SinaMessageLoginActivity extends BaseActivity {
    /**
     * Code input. afterTextChanged submits automatically once it holds six or more characters, and
     * setEditError recolors and shakes it after a wrong code.
     */
    public EditText codeInfoEdit;
    /**
     * Created with the activity on the main thread, so the countdown runnable and its view updates
     * run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Number as typed, after initView strips 00886 and leading zeros. Safety-verification requests
     * send it without the area code.
     */
    String phone;
    /**
     * Comes from the Intent. When it is non-empty, both sendSaftCode and the resend click take the
     * safety-verification path instead of SMS login.
     */
    String retcode;
    /**
     * Number sent in SMS send and login requests. It equals phone for area 86 or 0086; for any
     * other area it is areaInfo followed directly by phone.
     */
    String phoneNumber;
    private TextView codeTimeText;
    private SizedTextView loginInText;
    /**
     * Starts from the is_new extra and is set to true when the login SMS reply carries errno 1006.
     * While it is true, resend and submit use the registration or QQ branches.
     */
    private boolean isNewPhoneUser;
    private TextView phoneInfo;
    /**
     * Optional value taken from the Intent, or from a login SMS reply that has no errno.
     * sendSaftCode adds it to the login request only when it is non-empty.
     */
    private String cfrom;
    /**
     * Request map passed in as the params extra. When it is present for a new user, resend calls
     * bindPhoneforQQ and submit posts this same map with smsverifycode added.
     */
    private HashMap<String, Object> paramsMap;
    private String email;
    private String password;
    /**
     * Map from the params_safety extra. doQQForSafetyVerification writes the phone, retcode,
     * number, area and typed code into it and posts it as the login request.
     */
    private HashMap<String, Object> retcodeWithQQMap;
    private boolean is_QQ;
    private EasyDialog loadingDialog;
    /**
     * Starts from the Intent and is replaced by the number field of a safety code reply that has
     * no errno. Both safety-verification logins receive it.
     */
    private String number;
    /**
     * Area code from the Intent. The exact value 86 is left out of SMS and login requests, and the
     * area also keys the send_verify_code events.
     */
    private String areaInfo;
    /**
     * Static so that the static refreshSinaToken can read it. It is assigned in onCreate, so that
     * method depends on an instance having been created first.
     */
    private static String aid;
    /**
     * Seconds left before resend is allowed. onCreate and the resend click set it to 60 before
     * posting the runnable, so the initial 10 is replaced before the first tick.
     */
    private int timeCount = 10;
    /**
     * Countdown tick. It decrements first, then either shows the remaining seconds and reposts
     * itself one second later, or re-enables the resend text. Starting from 60, the first tick
     * shows 59, and the sixtieth tick, about 59 seconds later, reaches 0 and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeCount--;
            if (timeCount > 0) {
                codeTimeText.setEnabled(false);
                // While counting, the resend text is disabled and grey, so a tap on it does
                // nothing.
                codeTimeText.setTextColor(getResources().getColor(R.color.new_login_tips));
                codeTimeText.setText(String.format(getString(R.string.sms_arrive_seconds), "" + timeCount));
                // The self-repost is what keeps the countdown running; each tick schedules the
                // next one.
                handler.postDelayed(this, 1000);
            } else {
                // At zero the text becomes clickable again and turns blue, which makes the resend
                // listener reachable.
                codeTimeText.setEnabled(true);
                codeTimeText.setTextColor(getResources().getColor(R.color.new_login_tips_blue));
                codeTimeText.setText(R.string.resend_verification_code);
                // Removes any tick of this runnable that is still queued, so the countdown ends
                // here.
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Order matters here. initView reads the extras and finds the views that initListener and the
     * countdown use, so it runs first. The dialog is built last, but before any user input can
     * reach sendSaftCode, which shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkipSkin(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_login_sina);
        UmengAgent.onEvent(me, "open_phone_login");
        // Fills the static aid that the SMS, login and bind requests read.
        aid = WbSdk.getAid();
        initView();
        initListener();
        initData();

        // Starts the resend countdown at once. The first tick has no delay and shows 59.
        timeCount = 60;
        handler.postDelayed(runnable, 0);

        boolean isEmpty = TextUtils.isEmpty(retcode);
        // Shared progress dialog. sendSaftCode and doLoginForSafetyVerification show it, and the
        // response handlers dismiss it; touches outside the dialog do not cancel it.
        loadingDialog = new EasyDialog.Builder(me)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .progressColor(Res.getColor(R.color.w_secondary_weibo_text))
                .build();
    }


    /**
     * Requests a new code for the safety-verification flow. Two maps are passed: the first holds
     * the common fields plus retcode, the area under the key code, and the from value; the second
     * holds only aid, phone, retcode and code. When the reply has no errno, its number replaces
     * the number field that the later login uses.
     */
    private void sendSafetyVerificationCode() {
        final Map<String, Object> paramsSafetySendCode = new LinkedHashMap<>();
        paramsSafetySendCode.put("aid", aid);
        paramsSafetySendCode.put("phone", phone);
        paramsSafetySendCode.put("lang", Utils.getLocalLanguage());
        String i = WeiboSecurityUtils.getIValue(WApplication.cContext);
        paramsSafetySendCode.put("c", "bigword");
        paramsSafetySendCode.put("i", i);
        // The phone sent here is the one without the area prefix; the area travels separately as
        // code.
        paramsSafetySendCode.put("retcode", retcode);
        paramsSafetySendCode.put("code", areaInfo);
        paramsSafetySendCode.put("from", "2699295010");
        final Map<String, Object> paramsSafetySendCodeBody = new LinkedHashMap<>();
        paramsSafetySendCodeBody.put("aid", aid);
        paramsSafetySendCodeBody.put("phone", phone);
        paramsSafetySendCodeBody.put("retcode", retcode);
        paramsSafetySendCodeBody.put("code", areaInfo);
        SinaRetrofitAPI.getWeiboSinaService().getSafetyVerificationSendCode(paramsSafetySendCode,
                paramsSafetySendCodeBody, new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply that has errno counts as failure: only errmsg is shown, and
                            // number keeps its old value.
                            if (jsonObject.has("errno")) {
                                String errmsg = jsonObject.optString("errmsg");
                                UIManager.showSystemToast(errmsg);
                                return;
                            }
                            String msg = jsonObject.optString("msg");
                            UIManager.showSystemToast(msg);
                            // optString returns an empty string when the key is absent, so a
                            // successful reply without number clears the stored number.
                            number = jsonObject.optString("number");
                        } catch (JSONException e) {
                            // A malformed reply is only printed. No toast is shown, and number is
                            // unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e, Object extra) {
                        System.out.println(e.getMessage());
                    }
                });
    }

    /**
     * Asks for a login SMS to phoneNumber. Errno 1006 in the reply switches the screen to new-user
     * mode and chains to sendRegisterSmsCode. A reply without errno may carry cfrom, which the
     * later login request reuses.
     */
    private void sendLoginSmsCode() {
        final Map<String, Object> params = new LinkedHashMap<>();
        params.put("aid", aid);
        params.put("phone", phoneNumber);
        params.put("lang", Utils.getLocalLanguage());
        String i = WeiboSecurityUtils.getIValue(WApplication.cContext);
        params.put("c", "bigword");
        params.put("i", i);
        // Only the exact string 86 omits area; 0086 is still sent here, although initView treats
        // both as unprefixed. areaInfo must be non-null at this point.
        if (!areaInfo.equals("86")) {
            params.put("area", areaInfo);
        }
        params.put("from", "2699295010");
        // The parameter JSON is captured once, so every callback below logs the same request text.
        final String paramsJson = JsonUtil.simpleMapToJsonStr(params);

        SinaRetrofitAPI.getWeiboSinaService().getSendCode(params,
                new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        // The debug text is "sms " followed by the request URL and the parameter
                        // JSON. When no URL is available it is "sms Response error " followed by
                        // the JSON. It is recorded as network_debug send.
                        String per = "sms ";
                        if (mResponse != null && mResponse.getUrl() != null) {
                            per += mResponse.getUrl() + " " + paramsJson;
                        } else {
                            per += "Response error " + paramsJson;
                        }
                        // Base64.DEFAULT output contains line breaks, so the recorded text is
                        // split into lines.
                        String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                        Analysis.getInstance().record(new AnalysisEntity()
                                .setAction("network_debug")
                                .setParam("send").setText(send_encode_base64), true);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // sendsms true is logged as recv_success. sendsms false is logged as
                            // recv_fail and also as a login_fail entry with the raw reply.
                            if (jsonObject.has("sendsms")) {
                                boolean ret = jsonObject.optBoolean("sendsms");
                                if (ret) {
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_success")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);
                                } else {
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_fail")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);
                                    Analysis.getInstance().record(new AnalysisEntity().
                                            setAction("login_fail").setText("sms " + response));
                                }
                            }
                            // Only errno -200 is logged as a failure here; any other errno counts
                            // as recv_success. A reply that carries both sendsms and errno is
                            // logged twice.
                            if (jsonObject.has("errno")) {
                                if (jsonObject.optInt("errno") != -200) {
                                    // error 是返回的，所以走的success接口
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_success")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);
                                } else {
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_fail")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);
                                    Analysis.getInstance().record(new AnalysisEntity().
                                            setAction("login_fail").setText("sms " + response));
                                }
                                // getInt is used here rather than optInt, so a non-numeric errno
                                // throws JSONException and ends in verifyCodeFail.
                                int errno = jsonObject.getInt("errno");
                                if (errno == 1006) {
                                    // The flag is set before chaining so that later resend and
                                    // submit use the registration branches. The return skips the
                                    // errmsg toast for this reply.
                                    isNewPhoneUser = true;
                                    sendRegisterSmsCode();
                                    return;
                                }
                            } else {
                                // cfrom is kept only from replies that have no errno.
                                if (jsonObject.has("cfrom")) {
                                    cfrom = jsonObject.getString("cfrom");
                                }
                            }

                            // Any errmsg counts as a failed send, even without errno. A message
                            // containing the fixed Chinese phrase is replaced by a fixed English
                            // text before the toast.
                            if (jsonObject.has("errmsg")) {
                                String errmsg = jsonObject.optString("errmsg");
                                verifyCodeFail();
                                if (errmsg.contains("拉取验证码过于频繁")) {
                                    errmsg = "you request verify code too frequently, please try later";
                                }
                                UIManager.showSystemToast(errmsg);
                            } else {
                                // Success is recorded only when no errmsg came back, keyed by
                                // area, for example {"886": "success"}.
                                Map<String, String> map = new HashMap<>(1);
                                map.put(areaInfo, "success");
                                UmengAgent.onEvent(me, "send_verify_code", map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure also counts as a failed send.
                            verifyCodeFail();
                        }
                    }

                    // Network or HTTP failure. The failure is recorded first, then the same send
                    // line is logged, followed by the exception message as recv_fail and as
                    // login_fail.
                    @Override
                    public void onFail(Exception e, Object extra) {
                        verifyCodeFail();

                        String per = "sms ";
                        if (mResponse != null && mResponse.getUrl() != null) {
                            per += mResponse.getUrl() + " " + paramsJson;
                        } else {
                            per += "Response error " + paramsJson;
                        }
                        String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                        Analysis.getInstance().record(new AnalysisEntity()
                                .setAction("network_debug")
                                .setParam("send").setText(send_encode_base64), true);
                        //网络错误
                        Analysis.getInstance().record(new AnalysisEntity()
                                .setAction("network_debug")
                                .setParam("recv_fail")
                                .setText(Base64.encodeToString(e.getMessage().getBytes(), Base64.DEFAULT)), true);

                        Analysis.getInstance().record(new AnalysisEntity().
                                setAction("login_fail").setText("sms " + e.getMessage())
                        );
                    }
                }.enableResponse());
    }

    /**
     * Records send_verify_code with the area as key and fail as value, for example {"86": "fail"}.
     * Both SMS senders and their error paths use it.
     */
    private void verifyCodeFail() {
        Map<String, String> map = new HashMap<>(1);
        map.put(areaInfo, "fail");
        UmengAgent.onEvent(me, "send_verify_code", map);
    }

    /**
     * Builds maker-model__vellefen__version__android__android<release>. Only whitespace inside the
     * version is replaced, and any failure reading the version gives unknown. For example, maker
     * Maker, model M1, version "5.0 beta" and release 13 give
     * "Maker-M1__vellefen__5.0_beta__android__android13".
     */
    public static String generateUA() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER);
        sb.append("-");
        sb.append(Build.MODEL);
        sb.append("__");
        sb.append("vellefen");
        sb.append("__");
        try {
            String version = WApplication.getVersionCode();
            // \s+ matches each run of whitespace, so "5.0   beta" also gives "5.0_beta".
            version = version.replaceAll("\\s+", "_");
            sb.append(version);
        } catch (Exception e) {
            sb.append("unknown");
        }
        sb.append("__");
        sb.append("android");
        sb.append("__android");
        sb.append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Requests a registration SMS for phoneNumber. The parameters match the login send, plus ua
     * from generateUA. Unlike sendLoginSmsCode, it neither chains on errno nor stores cfrom, and
     * it records success only when the reply has msg.
     */
    private void sendRegisterSmsCode() {
        final Map<String, Object> params = new LinkedHashMap<>();
        params.put("aid", aid);
        params.put("phone", phoneNumber);
        params.put("lang", Utils.getLocalLanguage());
        String i = WeiboSecurityUtils.getIValue(WApplication.cContext);
        params.put("c", "bigword");
        params.put("i", i);
        // The agent string is sent only by registration and QQ binding; the login send omits it.
        params.put("ua", generateUA());
        params.put("from", "2699295010");
        if (!areaInfo.equals("86")) {
            params.put("area", areaInfo);
        }
        // The JSON is captured once for the debug log lines in both callbacks.
        final String paramsJson = JsonUtil.simpleMapToJsonStr(params);
        SinaRetrofitAPI.getWeiboSinaService().getRegisterSendCode(params,
                new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        String per = "sms ";
                        if (mResponse != null && mResponse.getUrl() != null) {
                            per += mResponse.getUrl() + " " + paramsJson;
                        } else {
                            per += "Response error " + paramsJson;
                        }
                        String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                        Analysis.getInstance().record(new AnalysisEntity()
                                .setAction("network_debug")
                                .setParam("send").setText(send_encode_base64), true);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("sendsms")) {
                                boolean ret = jsonObject.optBoolean("sendsms");
                                if (ret) {
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_success")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);
                                } else {
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_fail")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);
                                    Analysis.getInstance().record(new AnalysisEntity().
                                            setAction("login_fail").setText("sms " + response));
                                }
                            }
                            // Here errno only picks the debug log entry. It does not stop the
                            // flow; errmsg decides the toast.
                            if (jsonObject.has("errno")) {
                                if (jsonObject.optInt("errno") != -200) {
                                    // error 是返回的，所以走的success接口
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_success")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);
                                } else {
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_fail")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);
                                    Analysis.getInstance().record(new AnalysisEntity().
                                            setAction("login_fail").setText("sms " + response));
                                }
                            }
                            if (jsonObject.has("errmsg")) {
                                String errmsg = jsonObject.optString("errmsg");
                                verifyCodeFail();
                                if (errmsg.contains("拉取验证码过于频繁")) {
                                    errmsg = "you request verify code too frequently, please try later";
                                }
                                UIManager.showSystemToast(errmsg);
                            } else {
                                // A reply with neither errmsg nor msg records neither success nor
                                // fail.
                                if (jsonObject.has("msg")) {
                                    Map<String, String> map = new HashMap<>(1);
                                    map.put(areaInfo, "success");
                                    UmengAgent.onEvent(me, "send_verify_code", map);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            verifyCodeFail();
                        }
                    }

                    @Override
                    public void onFail(Exception exception, Object extra) {
                        verifyCodeFail();
                        UIManager.showSystemToast(exception.toString());

                        String per = "sms ";
                        if (mResponse != null && mResponse.getUrl() != null) {
                            per += mResponse.getUrl() + " " + paramsJson;
                        } else {
                            per += "Response error " + paramsJson;
                        }
                        String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                        Analysis.getInstance().record(new AnalysisEntity()
                                .setAction("network_debug")
                                .setParam("send").setText(send_encode_base64), true);
                        //网络错误
                        Analysis.getInstance().record(new AnalysisEntity()
                                .setAction("network_debug")
                                .setParam("recv_fail")
                                .setText(Base64.encodeToString(exception.getMessage().getBytes(), Base64.DEFAULT)), true);

                        Analysis.getInstance().record(new AnalysisEntity().
                                setAction("login_fail").setText("sms " + exception.getMessage())
                        );
                    }
                }.enableResponse());
    }

    /**
     * Reads every flow extra, normalizes the number and picks the button label. The area and phone
     * extras are required, because both are dereferenced without null checks. For example, area
     * 886 with phone 00886912345678 gives phone 912345678 and phoneNumber 886912345678. Area 86
     * with phone 013800000000 gives 13800000000 for both.
     */
    @Override
    public void initView() {
        Intent intent = this.getIntent();
        codeInfoEdit = (EditText) findViewById(R.id.code_info_edit);
        // Focus goes to the code field with its cursor hidden. The keyboard is opened after a
        // delay further down.
        codeInfoEdit.requestFocus();
        codeInfoEdit.setCursorVisible(false);
        loginInText = (SizedTextView) findViewById(R.id.login_in);
        codeTimeText = (TextView) findViewById(R.id.code_time);
        phoneInfo = (TextView) findViewById(R.id.phone_info);
        // The button starts unselected; only the text watcher selects it.
        loginInText.setSelected(false);
        if (intent != null) {
            areaInfo = intent.getStringExtra("area");
            phone = intent.getStringExtra("phone");
            retcode = intent.getStringExtra("retcode");
            email = intent.getStringExtra("email");
            password = intent.getStringExtra("password");
            number = intent.getStringExtra("number");
            isNewPhoneUser = intent.getBooleanExtra("is_new", false);
            if (intent.hasExtra("cfrom")) {
                cfrom = intent.getStringExtra("cfrom");
            }
            // The two map extras are optional. Each field stays null unless its SerializableMap is
            // present, and that null is what later selects the non-QQ branches.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                SerializableMap serializableMap = (SerializableMap) bundle.getSerializable("params");
                if (serializableMap != null) {
                    paramsMap = (HashMap<String, Object>) serializableMap.getMap();
                }

                SerializableMap serializableMapSafety = (SerializableMap) bundle.getSerializable("params_safety");
                if (serializableMapSafety != null) {
                    retcodeWithQQMap = (HashMap<String, Object>) serializableMapSafety.getMap();
                }
            }
            // is_qq chooses between the two safety-verification logins in sendSaftCode.
            is_QQ = intent.getBooleanExtra("is_qq", false);
        }
        // The label is chosen once from the Intent flag.
        if (isNewPhoneUser) {
            loginInText.setText(getResources().getString(R.string.register_title));
        } else {
            loginInText.setText(getResources().getString(R.string.login));
        }

        // replace removes every occurrence of 00886, not only a leading one.
        if (phone.startsWith("00886")) {
            phone = phone.replace("00886", "");
        }
        // Leading zeros are kept only for area 0062. For every other area, ^(0+) strips them, so
        // 0912 becomes 912.
        if (!areaInfo.equals("0062")) {
            phone = phone.replaceAll("^(0+)", "");
        }
        // Numbers for area 86 and 0086 are used bare. Any other area is put in front with no
        // separator.
        if (areaInfo.equals("86") || areaInfo.equals("0086")) {
            phoneNumber = phone;
        } else {
            phoneNumber = areaInfo + phone;
        }
        phoneInfo.setText(String.format(getString(R.string.phone_info), "" + phoneNumber));
        // The keyboard request is deferred 333 ms through the field's own post queue; setEditError
        // uses the same pattern.
        codeInfoEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) WApplication.cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInfoEdit, 0);
            }
        }, 333);
    }

    /**
     * Wires the code watcher, the login button, the back button and the resend text. All of them
     * act on fields that initView has already set.
     */
    @Override
    public void initListener() {
        codeInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters is the threshold. Every edit that leaves six or more, including
                // typing a seventh, submits again through sendSaftCode.
                if (s.length() >= 6) {
                    sendSaftCode();
                    loginInText.setBackgroundResource(R.drawable.shape_log_in_able);
                    loginInText.setSelected(true);
                    loginInText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // Below six the text color is reset, which undoes the accent color that
                    // setEditError applies after a wrong code.
                    codeInfoEdit.setTextColor(getResources().getColor(R.color.w_secondary_weibo_text));
                    loginInText.setBackgroundResource(R.drawable.shape_log_in);
                    loginInText.setSelected(false);
                    loginInText.setTextColor(getResources().getColor(R.color.login_disable));
                }
            }
        });
        loginInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the button's enabled flag. An unselected tap only
                // announces an accessibility toast.
                if (!loginInText.isSelected()) {
                    AccessibilityHelper.showAccessibilityToast("请输入6位数字验证码");
                    return;
                }
                sendSaftCode();
            }
        });
        // Back simply closes this screen; the countdown is then stopped in onDestroy.
        findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinaMessageLoginActivity.this.finish();
            }
        });
        // Resend restarts the countdown and sends the same kind of request the screen is in. The
        // checks run in order: registration SMS, QQ bind, login SMS, then safety code.
        codeTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before the countdown restarts.
                UmengAgent.onEvent(me, "click_resend_verification");
                timeCount = 60;
                handler.postDelayed(runnable, 0);
                // isNewPhoneUser is tested before retcode, so a new user never gets the safety
                // code request, even when a retcode is present.
                if (isNewPhoneUser) {
                    if (paramsMap == null) {
                        // 注册手机发送验证码
                        sendRegisterSmsCode();
                    } else {
                        // With paramsMap present, the bind call takes the place of a registration
                        // SMS.
                        bindPhoneforQQ();
                    }
                } else if (TextUtils.isEmpty(retcode)) {
                    // An empty retcode means ordinary login, so a new login SMS goes to
                    // phoneNumber.
                    sendLoginSmsCode();
                } else {
                    sendSafetyVerificationCode();
                }
                // The toast is announced straight away, before any reply arrives.
                AccessibilityHelper.showAccessibilityToast("操作成功，已重新发送验证码");
            }
        });
    }

    /**
     * Marks a wrong code: accent color, a short horizontal shake, and the keyboard reopened,
     * because sendSaftCode hid it before submitting.
     */
    private void setEditError() {
        codeInfoEdit.setTextColor(getResources().getColor(R.color.colorAccent));
        // Moves 12 px left over 33 ms. A repeat count of 6 with repeat mode 2 (reverse) gives
        // seven passes alternating out and back, about 231 ms in total.
        TranslateAnimation animation = new TranslateAnimation(0.0F, -12.0F, 0.0F, 0.0F);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(33L);
        animation.setRepeatCount(6);
        animation.setRepeatMode(2);
        codeInfoEdit.startAnimation(animation);
        codeInfoEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same deferred keyboard request as in initView, so the user can retype at once.
                InputMethodManager imm = (InputMethodManager) WApplication.cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInfoEdit, 0);
            }
        }, 333);
    }

    /**
     * Resend variant for a new user who arrived with paramsMap. paramsMap must be non-null, and
     * the resend click only calls this method when it is. It sends paramsMap's phone with
     * thirdsource qq, and any returned number is stored into paramsMap, so the later login
     * submitted from that map carries it.
     */
    private void bindPhoneforQQ() {
        Map<String, Object> params = new HashMap<>();
        // Auth fields are appended by WeiboAPI.appendAuthSina before the fixed values are added.
        WeiboAPI.appendAuthSina(params);
        params.put("i", WeiboSecurityUtils.getIValue(WApplication.cContext));
        params.put("uicode", "10000395");
        params.put("wb_version", "3342");
        params.put("ua", generateUA());
        params.put("v_f", 2);
        params.put("sflag", 1);
        params.put("luicode", "10000058");
        params.put("lang", Utils.getLocalLanguage());
        params.put("aid", aid);
        params.put("networktype", "wifi");
        params.put("from", "1081095010");
        Map<String, Object> body = new HashMap<>();
        // The phone comes from paramsMap, not from the phone field.
        body.put("phone", paramsMap.get("phone"));
        body.put("thirdsource", "qq");
        SinaRetrofitAPI.getWeiboSinaService().loginForQQBindPhone(params, body, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object extra) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("number")) {
                        String number = jsonObject.getString("number");
                        // This writes into the shared paramsMap that sendSaftCode later posts.
                        paramsMap.put("number", number);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure is ignored: no toast, no log, and paramsMap is unchanged.
            @Override
            public void onFail(Exception exception, Object extra) {

            }
        });
    }


    /**
     * Submits the typed code. A non-empty retcode routes to one of the two safety-verification
     * logins. Otherwise it stops the countdown, shows the dialog and sends one of three login
     * requests, chosen by isNewPhoneUser and paramsMap. The keyboard is hidden first on every
     * path.
     */
    public void sendSaftCode() {
        InputMethodManager imm = (InputMethodManager) WApplication.cContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginInText.getWindowToken(), 0);
        if (!TextUtils.isEmpty(retcode)) {
            if (is_QQ) {
                // The code is trimmed before use, and both safety methods take it as their last
                // argument.
                doQQForSafetyVerification(phone, retcode, number, areaInfo, codeInfoEdit.getText().toString().trim());
            } else {
                doLoginForSafetyVerification(phone, retcode, number, areaInfo, codeInfoEdit.getText().toString().trim());
            }
        } else {
            // On this path the countdown stops and resend is re-enabled right away, so a new code
            // can be requested while the login is pending.
            loadingDialog.show();
            UmengAgent.onEvent(me, "click_login", "phone");
            handler.removeCallbacks(runnable);
            codeTimeText.setEnabled(true);
            codeTimeText.setTextColor(getResources().getColor(R.color.new_login_tips_blue));
            codeTimeText.setText(R.string.resend_verification_code);
            // The empty check uses the untrimmed text; an empty field sends no request.
            if (TextUtils.isEmpty(codeInfoEdit.getText().toString())) {
                return;
            }
            final String i = WeiboSecurityUtils.getIValue(WApplication.cContext);
            // LinkedHashMap keeps insertion order, so the parameters go out in the order they were
            // added.
            final Map<String, Object> params = new LinkedHashMap<>();
            params.put("c", "bigword");
            params.put("i", i);
            params.put("aid", aid);
            // cfrom comes from the Intent or from the login SMS reply, and it is added only when
            // non-empty.
            if (!TextUtils.isEmpty(cfrom)) {
                params.put("cfrom", cfrom);
            }
            params.put("getuser", 1);
            params.put("getoauth", 1);
            params.put("getcookie", 1);
            // As in the SMS sends, only the exact area 86 is left out.
            if (!areaInfo.equals("86")) {
                params.put("area", areaInfo);
            }
            params.put("phone", phoneNumber);
            params.put("smscode", codeInfoEdit.getText().toString().trim());
            params.put("lang", Utils.getLocalLanguage());

            // This copy without smscode is used only for the debug log, so the entered code is not
            // recorded.
            final Map<String, Object> paramsForRecord = new LinkedHashMap<>(params);
            paramsForRecord.remove("smscode");
            final String paramsJson = JsonUtil.simpleMapToJsonStr(paramsForRecord);
            // Three outcomes. A new user without paramsMap registers by phone and then fetches the
            // profile. A new user with paramsMap posts that map. Everyone else does a normal phone
            // login.
            if (isNewPhoneUser) {
                if (paramsMap == null) {
                    SinaRetrofitAPI.getWeiboSinaService().login_by_phone(params,
                            new VellefenCallbackString() {
                                @Override
                                public void onSuccess(String response, Object extra) {

                                    String per = "sms ";
                                    if (mResponse != null && mResponse.getUrl() != null) {
                                        per += mResponse.getUrl() + " " + paramsJson;
                                    } else {
                                        per += "Response error " + paramsJson;
                                    }
                                    String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("send").setText(send_encode_base64), true);


                                    // The toast shows msg if present, otherwise errmsg, otherwise
                                    // null.
                                    String msg;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.has("msg")) {
                                            msg = jsonObject.optString("msg");
                                        } else if (jsonObject.has("errmsg")) {
                                            msg = jsonObject.optString("errmsg");
                                        } else {
                                            msg = null;
                                        }
                                        UIManager.showSystemToast(msg);
                                        // Only errno -200 stops here, as a wrong code. Any other
                                        // errno, and a reply that fails to parse, continue to the
                                        // account step below, and an exception there lands in its
                                        // catch.
                                        if (jsonObject.has("errno")) {
                                            if (jsonObject.optInt("errno") == -200) {
                                                UmengAgent.onEvent(me, "click_login_result", "phone_fail");
                                                loadingDialog.dismiss();
                                                setEditError();
                                                Analysis.getInstance().record(new AnalysisEntity()
                                                        .setAction("network_debug")
                                                        .setParam("recv_fail")
                                                        .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);

                                                Analysis.getInstance().record(new AnalysisEntity().
                                                        setAction("login_fail").setText("sms " + response)
                                                );
                                                return;
                                            }
                                        } else {
                                            // A reply without errno is recorded as recv_success
                                            // without the reply text.
                                            Analysis.getInstance().record(new AnalysisEntity()
                                                    .setAction("network_debug")
                                                    .setParam("recv_success"), true);
                                        }
                                    } catch (JSONException e) {
                                        loadingDialog.dismiss();
                                        e.printStackTrace();
                                        //　Json 解析失败，登录失败了
                                        Analysis.getInstance().record(new AnalysisEntity()
                                                .setAction("network_debug")
                                                .setParam("recv_fail")
                                                .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);

                                        Analysis.getInstance().record(new AnalysisEntity().
                                                setAction("login_fail").setText("sms " + response)
                                        );
                                    }

                                    final AccountResponse accountResponse = new AccountResponse();
                                    try {


                                        // 友盟注册事件统计
                                        Map<String, String> map = new HashMap<>(1);
                                        // The event map has one entry: the key is the login source
                                        // or other, and the value is its id or 0. For example,
                                        // {"other": "0"} when neither is set.
                                        map.put(StringUtil.isEmpty(SinaLoginMainActivity.loginSource) ? "other" : SinaLoginMainActivity.loginSource,
                                                StringUtil.isEmpty(SinaLoginMainActivity.loginSourceWbId) ? "0" : SinaLoginMainActivity.loginSourceWbId);
                                        UmengAgent.onEvent(me, "guide_register_event", map);

                                        // Unlike checkLoginResponse, this parse does not check
                                        // errno; the -200 case was handled above.
                                        final AccountResponse finalAccountResponse = checkLoginResponseForNewPhoneUser(response);
                                        Analysis.getInstance().record(new AnalysisEntity()
                                                .setAction("register_success")
                                                .setReferer(SinaLoginMainActivity.loginSource)
                                                .setReferer_param(SinaLoginMainActivity.loginSourceWbId)
                                                .setUserId(finalAccountResponse.getUid()));

                                        Map<String, Object> paramsForUserShow = new HashMap<>();
                                        // The profile request is signed through fillValue with the
                                        // new uid, then given the gsid, its own source value, the
                                        // uid and the language.
                                        WeiboSecurityUtils.fillValue(paramsForUserShow, finalAccountResponse.getUid(), "2699295010", "bigword");
                                        paramsForUserShow.put("gsid", finalAccountResponse.getGsid());
                                        paramsForUserShow.put("source", "3457759255");// new phone user users/show use this appkey
                                        paramsForUserShow.put("uid", finalAccountResponse.getUid());
                                        paramsForUserShow.put("lang", Utils.getLocalLanguage());

                                        // The logged copy of the profile parameters omits gsid.
                                        Map<String, Object> paramsForUserShowRecord = new HashMap<>(paramsForUserShow);
                                        paramsForUserShowRecord.remove("gsid");
                                        final String paramsJsonGetUser =
                                                JsonUtil.simpleMapToJsonStr(paramsForUserShowRecord);

                                        // Second step of registration. The account is built only
                                        // after this profile reply, with the fetched user and
                                        // screen name attached.
                                        SinaRetrofitAPI.getWeiboSinaService().UserShow(paramsForUserShow,
                                                new MyVellefenCallbackString(new RequestListener() {
                                                    @Override
                                                    public void onComplete(String response) {
                                                        // The send line here uses fixed endpoint text plus
                                                        // the parameter JSON, not a URL taken from the
                                                        // reply.
                                                        String send_base64 = Base64.encodeToString(("sms " + "https://api.weibo.cn/2/users/show " + paramsJsonGetUser).getBytes(), Base64.DEFAULT);
                                                        Analysis.getInstance().record(new AnalysisEntity()
                                                                .setAction("network_debug")
                                                                .setParam("send").setText(send_base64), true);
                                                        Analysis.getInstance().record(new AnalysisEntity()
                                                                .setAction("network_debug")
                                                                .setParam("recv_success")
                                                                .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);

                                                        loadingDialog.dismiss();
                                                        UmengAgent.onEvent(me, "click_login_result", "phone_success");
                                                        // fromJsonSafe is used, so an unparsable profile is
                                                        // checked for null below.
                                                        User user = JsonUtil.getInstance().fromJsonSafe(response, new TypeToken<User>() {
                                                        }.getType());
                                                        // The EU consent call runs only when a user was
                                                        // parsed and the area is listed in Constant.EU_Code.
                                                        if (user != null && Constant.EU_Code.contains(areaInfo)) {
                                                            UIManager.agreeEUPrivaty(user.getId() + "");
                                                        }
                                                        // A profile that does not parse ends with a
                                                        // Data_Error toast, and no account is created.
                                                        if (user == null) {
                                                            UIManager.showSystemToast(R.string.Data_Error);
                                                            return;
                                                        }
                                                        finalAccountResponse.setUser(user);
                                                        finalAccountResponse.setScreen_name(user.getScreen_name());
                                                        // parseAccount stores the current account, which
                                                        // followSinaUser reads, so the order of these two
                                                        // calls matters.
                                                        parseAccount(finalAccountResponse);
                                                        followSinaUser();
                                                        // The sign-in profile is reported only when a
                                                        // current user id other than 0 exists.
                                                        if (0 != AccountsStore.getCurUserId()) {
                                                            MobclickAgent.onProfileSignIn("phone", "" + AccountsStore.getCurUserId());
                                                        }
                                                    }

                                                    @Override
                                                    public void onIOException(IOException e) {
                                                        // An IO failure only closes the dialog and records
                                                        // phone_fail; no toast is shown.
                                                        loadingDialog.dismiss();
                                                        UmengAgent.onEvent(me, "click_login_result", "phone_fail");
                                                    }

                                                    @Override
                                                    public void onError(WeiboException e) {
                                                        loadingDialog.dismiss();
                                                        UmengAgent.onEvent(me, "click_login_result", "phone_fail");

                                                        String per = "sms ";
                                                        if (mResponse != null && mResponse.getUrl() != null) {
                                                            per += mResponse.getUrl() + " " + paramsJsonGetUser;
                                                        } else {
                                                            per += "Response error " + paramsJsonGetUser;
                                                        }
                                                        String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                                                        Analysis.getInstance().record(new AnalysisEntity()
                                                                .setAction("network_debug")
                                                                .setParam("send").setText(send_encode_base64), true);


                                                        // error 是本地的，所以走的failed接口
                                                        Analysis.getInstance().record(new AnalysisEntity()
                                                                .setAction("network_debug")
                                                                .setParam("recv_fail")
                                                                .setText(Base64.encodeToString(e.getMessage().getBytes(), Base64.DEFAULT)), true);

                                                        Analysis.getInstance().record(new AnalysisEntity().
                                                                setAction("login_fail").setText("sms " + e.getMessage())
                                                        );

                                                    }
                                                }));
                                    } catch (Exception e) {
                                        // Any exception from parsing the reply or building the
                                        // profile request lands here, and its message is shown as
                                        // a toast.
                                        loadingDialog.dismiss();
                                        e.printStackTrace();
                                        UIManager.showSystemToast(e.getMessage());
                                        // 登录失败
                                        UmengAgent.onEvent(me, "click_login_result", "phone_fail");

                                        Analysis.getInstance().record(new AnalysisEntity()
                                                .setAction("network_debug")
                                                .setParam("recv_fail").setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);

                                        Analysis.getInstance().record(new AnalysisEntity().
                                                setAction("login_fail").setText("sms " + response)
                                        );
                                    }
                                }

                                // Request failure: the dialog closes, Login_failed is shown, and
                                // phone_fail is reported through both me and the activity itself,
                                // followed by the send and failure log entries.
                                @Override
                                public void onFail(Exception e, Object extra) {
                                    loadingDialog.dismiss();
                                    UIManager.showSystemToast(R.string.Login_failed);
                                    UmengAgent.onEvent(me, "click_login_result", "phone_fail");
                                    UmengAgent.onEvent(SinaMessageLoginActivity.this, "click_login_result", "phone_fail");


                                    String per = "sms ";
                                    if (mResponse != null && mResponse.getUrl() != null) {
                                        per += mResponse.getUrl() + " " + paramsJson;
                                    } else {
                                        per += "Response error " + paramsJson;
                                    }
                                    String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("send").setText(send_encode_base64), true);


                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_fail")
                                            .setText(Base64.encodeToString(e.getMessage().getBytes(), Base64.DEFAULT)), true);

                                    Analysis.getInstance().record(new AnalysisEntity().
                                            setAction("login_fail").setText("sms " + e.getMessage())
                                    );
                                }
                            }.enableResponse()

                    );
                } else {
                    // The trimmed code is put into the Intent's map itself, so a later submit
                    // overwrites the same key.
                    paramsMap.put("smsverifycode", codeInfoEdit.getText().toString().trim());
                    SinaRetrofitAPI.getWeiboSinaService().login(paramsMap, new VellefenCallbackString() {
                        @Override
                        public void onSuccess(String response, Object extra) {
                            // The dialog closes before the reply is parsed, so every outcome below
                            // ends without it.
                            loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("errno")) {
                                    // Here errno is compared as a string; -200 means a wrong code.
                                    if (jsonObject.getString("errno").equals("-200")) {
                                        UIManager.showToast("验证码错误");
                                        setEditError();
                                        return;
                                    }
                                }
                                // A reply that parses to null stops silently.
                                AccountResponse accountResponse = JsonUtil.getInstance().fromJson(response, AccountResponse.class);
                                if (accountResponse == null) {
                                    return;
                                }
                                // true means no login_fb analytics record is written.
                                parseAccount(accountResponse, true);
                                AccessibilityHelper.showAccessibilityToast("注册成功");
                                // reloadAll receives the negation of shouldShowNewFeature, the
                                // same rule as in enterVellefen.
                                if (!AppInfoUtils.shouldShowNewFeature()) {
                                    UIManager.getInstance().reloadAll(true);
                                } else {
                                    UIManager.getInstance().reloadAll(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }

                        }

                        @Override
                        public void onFail(Exception exception, Object extra) {
                            loadingDialog.dismiss();
                        }
                    });
                }
            } else {
                // Existing user: plain phone login with the parameters built above.
                SinaRetrofitAPI.getWeiboSinaService().login(params,
                        new VellefenCallbackString() {
                            @Override
                            public void onSuccess(String response, Object extra) {
                                String per = "sms ";
                                if (mResponse != null && mResponse.getUrl() != null) {
                                    per += mResponse.getUrl() + " " + paramsJson;
                                } else {
                                    per += "Response error " + paramsJson;
                                }
                                String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                                Analysis.getInstance().record(new AnalysisEntity()
                                        .setAction("network_debug")
                                        .setParam("send").setText(send_encode_base64), true);

                                // The dialog closes before parsing, so every outcome below ends
                                // without it.
                                loadingDialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.has("msg")) {
                                        UIManager.showSystemToast(jsonObject.optString("msg"));
                                    } else if (jsonObject.has("errmsg")) {
                                        UIManager.showSystemToast(jsonObject.optString("errmsg"));
                                    }
                                    if (jsonObject.has("errno")) {
                                        // errno -200 is a wrong code and stops the flow. Other
                                        // errno values still go on to checkLoginResponse, which
                                        // rejects any nonzero errno.
                                        if (jsonObject.optInt("errno") == -200) {
                                            UmengAgent.onEvent(me, "click_login_result", "phone_fail");
                                            loadingDialog.dismiss();
                                            setEditError();
                                            Analysis.getInstance().record(new AnalysisEntity()
                                                    .setAction("network_debug")
                                                    .setParam("recv_fail")
                                                    .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);

                                            Analysis.getInstance().record(new AnalysisEntity().
                                                    setAction("login_fail").setText("sms " + response));
                                            return;
                                        }
                                    } else {
                                        Analysis.getInstance().record(new AnalysisEntity()
                                                .setAction("network_debug")
                                                .setParam("recv_success"), true);
                                    }
                                } catch (JSONException e) {
                                    loadingDialog.dismiss();
                                    e.printStackTrace();
                                    //　Json 解析失败，登录失败了
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_fail")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);

                                    Analysis.getInstance().record(new AnalysisEntity().
                                            setAction("login_fail").setText("sms " + response));
                                }

                                try {
                                    // This step is reached even after a JSON parse failure above.
                                    // checkLoginResponse throws for empty text or a nonzero errno,
                                    // and the catch shows that message.
                                    AccountResponse accountRes = checkLoginResponse(response);
                                    // parseAccount must run before doVellefenLogin, which reads
                                    // the stored current user.
                                    parseAccount(accountRes);
                                    // doVellefenLogin reads the current user, so it must come after
                                    // parseAccount has stored the account.
                                    doVellefenLogin(AccountsStore.getCurUser());
                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("login_sms")
                                            .setParam(areaInfo + "," + areaInfo));
                                    // LoginFinishEvent is posted only after the account is stored.
                                    EventBus.getDefault().post(new Events.LoginFinishEvent());
                                    if (!AppInfoUtils.shouldShowNewFeature()) {
                                        UIManager.getInstance().reloadAll(true);
                                    } else {
                                        UIManager.getInstance().reloadAll(false);
                                    }
                                    AccessibilityHelper.showAccessibilityToast("登录成功");
                                    UmengAgent.onEvent(me, "click_login_result", "phone_success");
                                    if (0 != AccountsStore.getCurUserId()) {
                                        MobclickAgent.onProfileSignIn("facebook", "" + AccountsStore.getCurUserId());
                                    }
                                } catch (Exception e) {
                                    // The failure message shown is the one thrown by
                                    // checkLoginResponse or by the steps after it.
                                    e.printStackTrace();

                                    UmengAgent.onEvent(me, "click_login_result", "phone_fail");
                                    UIManager.showSystemToast(e.getMessage());

                                    Analysis.getInstance().record(new AnalysisEntity()
                                            .setAction("network_debug")
                                            .setParam("recv_fail")
                                            .setText(Base64.encodeToString(response.getBytes(), Base64.DEFAULT)), true);

                                    Analysis.getInstance().record(new AnalysisEntity().
                                            setAction("login_fail").setText("sms " + response)
                                    );
                                }
                            }

                            @Override
                            public void onFail(Exception e, Object extra) {
                                // Request failure on the existing-user path. It mirrors the
                                // new-user failure: dialog closed, toast shown, phone_fail
                                // reported twice, and the send and exception logged.
                                loadingDialog.dismiss();
                                UmengAgent.onEvent(me, "click_login_result", "phone_fail");
                                UIManager.showSystemToast(R.string.Login_failed);
                                UmengAgent.onEvent(SinaMessageLoginActivity.this, "click_login_result", "phone_fail");


                                String per = "sms ";
                                if (mResponse != null && mResponse.getUrl() != null) {
                                    per += mResponse.getUrl() + " " + paramsJson;
                                } else {
                                    per += "Response error " + paramsJson;
                                }
                                String send_encode_base64 = Base64.encodeToString(per.getBytes(), Base64.DEFAULT);
                                Analysis.getInstance().record(new AnalysisEntity()
                                        .setAction("network_debug")
                                        .setParam("send").setText(send_encode_base64), true);


                                // error 本地的，所以走network_debug的recv_fail接口
                                Analysis.getInstance().record(new AnalysisEntity()
                                        .setAction("network_debug")
                                        .setParam("recv_fail")
                                        .setText(Base64.encodeToString(e.getMessage().getBytes(), Base64.DEFAULT)), true);

                                Analysis.getInstance().record(new AnalysisEntity().
                                        setAction("login_fail").setText("sms " + e.getMessage())
                                );

                            }
                        }.enableResponse()
                );
            }
        }
    }

    /**
     * Requires a current account. Fetches recommended user ids and follows them in one batch.
     * Every outcome ends in enterVellefen, so login completes even when the follow step fails.
     */
    private void followSinaUser() {
        Map<String, Object> params = ParamsUtil.getInternationParams();
        Account curAccount = AccountsStore.getCurAccount();
        params.put("weibo_gsid", curAccount.getGsid());
        params.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.cContext));
        params.put("weibo_c", "bigword");
        params.put("weibo_s", curAccount.getSValue());
        VellefenRetrofitAPI.getInternationalService()
                .getRecommendUserIds(params, new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        VellefenEntry<Set<String>> vellefenEntry = JsonUtil.getInstance()
                                .fromJsonSafe(response, new TypeToken<VellefenEntry<Set<String>>>() {
                                }.getType());
                        // An unparsable reply or an empty id set skips the follow request and goes
                        // straight to enterVellefen.
                        StringBuffer idsBuffer = new StringBuffer();
                        if (vellefenEntry == null || vellefenEntry.getData() == null ||
                                vellefenEntry.getData().size() == 0) {
                            enterVellefen();
                            return;
                        }
                        // The ids are joined with commas, then the trailing comma is dropped.
                        // {"11","22"} gives "11,22," and then "11,22"; a single id "5" gives "5,"
                        // and then "5".
                        for (String id : vellefenEntry.getData()) {
                            idsBuffer.append(id);
                            idsBuffer.append(",");
                        }
                        if (idsBuffer.length() > 1) {
                            idsBuffer.deleteCharAt(idsBuffer.length() - 1);
                        }
                        Map<String, Object> params = new HashMap<>();
                        // The follow request uses the auth fields appended by
                        // WeiboAPI.appendAuthSina, so it runs as the account that was just stored.
                        WeiboAPI.appendAuthSina(params);
                        // The StringBuffer itself goes into the map; how it is serialized is up to
                        // the service call.
                        params.put("uids", idsBuffer);
                        params.put("fromlog", "userguid");
                        SinaRetrofitAPI.getWeiboSinaService().friendshipCreateBatch(params,
                                new MyVellefenCallbackString(new RequestListener() {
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
                    }

                    @Override
                    public void onFail(Exception exception, Object extra) {
                        enterVellefen();
                    }
                });
    }


    /**
     * Safety-verification login for the QQ flow. It writes the phone, retcode, number, area (as
     * code) and typed code into retcodeWithQQMap and posts that map. The params_safety extra is
     * required, because the map is written without a null check. A wrong code (errno -200) shakes
     * the field; other replies are parsed straight into an AccountResponse.
     */
    private void doQQForSafetyVerification(String phone, String retcode, final String number, String code, String smsverifycode) {
        retcodeWithQQMap.put("phone", phone);
        retcodeWithQQMap.put("retcode", retcode);
        retcodeWithQQMap.put("number", number);
        retcodeWithQQMap.put("code", code);
        retcodeWithQQMap.put("smsverifycode", smsverifycode);
        SinaRetrofitAPI.getWeiboSinaService().login(retcodeWithQQMap, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object extra) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only errno -200 is handled here; any other errno goes on to fromJson.
                    if (jsonObject.has("errno") && jsonObject.optInt("errno") == -200) {
                        UIManager.showToast("验证码错误");
                        setEditError();
                        return;
                    }
                    AccountResponse accountResponse = JsonUtil.getInstance().fromJson(response, AccountResponse.class);
                    if (accountResponse == null) {
                        return;
                    }
                    // true means no login_fb record. Unlike the password path, no Vellefen login
                    // or LoginFinishEvent follows.
                    parseAccount(accountResponse, true);
                    if (!AppInfoUtils.shouldShowNewFeature()) {
                        UIManager.getInstance().reloadAll(true);
                    } else {
                        UIManager.getInstance().reloadAll(false);
                    }
                } catch (Exception e) {
                    // Any exception, including a parse failure, records weibo_fail and a
                    // login_fail entry with the mail prefix.
                    weibofail();
                    UIManager.showSystemToast(e.getMessage());
                    Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").
                            setText("mail " + e.getMessage()));
                }
            }

            @Override
            public void onFail(Exception exception, Object extra) {
                // This path never shows the dialog, but its failure handler still dismisses it.
                LogUtil.e(exception);
                loadingDialog.dismiss();
                weibofail();
                UIManager.showSystemToast(R.string.Login_failed);

                Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").
                        setText("mail " + exception.getMessage()));
            }
        });
    }

    /**
     * Final login step for new phone users, reached from every branch of followSinaUser. It
     * registers the current user with doVellefenLogin, posts LoginFinishEvent and reloads the UI.
     */
    private void enterVellefen() {
        doVellefenLogin(AccountsStore.getCurUser());
        EventBus.getDefault().post(new Events.LoginFinishEvent());
        if (!AppInfoUtils.shouldShowNewFeature()) {
            UIManager.getInstance().reloadAll(true);
        } else {
            UIManager.getInstance().reloadAll(false);
        }
    }

    /**
     * Stops the countdown so that no queued tick updates views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    /**
     * Turns a login reply into a stored current account through
     * SinaLoginMainActivity.updateAccount, which both fills the Account and reports whether it is
     * valid. An invalid reply shows Data_Error and stores nothing; a valid one is created and
     * announced with AccountChangeEvent.
     */
    private void parseAccount(AccountResponse accountResponse) {
        Account account = new Account();
        boolean userValid = SinaLoginMainActivity.updateAccount(accountResponse, account);
        if (!userValid) {
            UIManager.showSystemToast(R.string.Data_Error);
            return;
        }
        AccountsStore.createAccount(account);
        EventBus.getDefault().post(new Events.AccountChangeEvent());
    }

    /**
     * Throws for an empty reply with a localized message, and for any nonzero errno with the
     * server's errmsg, so callers can show the exception message as the failure text.
     */
    private static AccountResponse checkLoginResponse(String response) throws Exception {
        LogUtil.d("checkLoginResponse");
        AccountResponse accountResponse;
        if (TextUtils.isEmpty(response)) {
            throw new Exception(WApplication.cContext.getString(R.string.Login_fail_noresponding));
        }
        accountResponse = JsonUtil.getInstance().fromJson(response, AccountResponse.class);
        if (accountResponse.getErrno() != 0) {
            throw new Exception(accountResponse.getErrmsg());
        }
        return accountResponse;
    }

    /**
     * Same empty-reply check as checkLoginResponse, but without an errno check; its caller has
     * already handled errno -200.
     */
    private static AccountResponse checkLoginResponseForNewPhoneUser(String response) throws Exception {
        LogUtil.d("checkLoginResponse");
        AccountResponse accountResponse;
        if (TextUtils.isEmpty(response)) {
            throw new Exception(WApplication.cContext.getString(R.string.Login_fail_noresponding));
        }
        accountResponse = JsonUtil.getInstance().fromJson(response, AccountResponse.class);
        return accountResponse;
    }

    /**
     * Sends the user as JSON, with action login, to the app's own service. The user must be
     * non-null, because toJson is called directly. The reply is only printed and both failure
     * callbacks are empty, so the login flow does not wait on this call or react to it.
     */
    private void doVellefenLogin(User user) {
        Map<String, Object> params = ParamsUtil.getParams();
        params.put("a", "login");
        params.put("user", user.toJson());
        VellefenRetrofitAPI.getNewService().vellefenLogin(params, new MyVellefenCallbackString(new RequestListener() {
            @Override
            public void onComplete(String response) {
                System.out.println(response);
            }

            @Override
            public void onIOException(IOException e) {

            }

            @Override
            public void onError(WeiboException e) {

            }
        }));
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Safety-verification login for the password flow. It uses the email and password from the
     * Intent, derives psd and the s value, and sends them through refreshSinaToken together with
     * the phone, retcode, number, area and typed code. Errno -1007 opens
     * SinaSafetyVerificationActivity, -200 shakes the field, and other replies are checked by
     * checkLoginResponseForWeibo before the account is stored.
     */
    private void doLoginForSafetyVerification(
            String phone, String retcode, final String number, String code, String smsverifycode) {
        loadingDialog.show();
        final String userName = email;
        final String password = this.password;
        // psd is the transformed password; it goes out as p and is saved in the account. The raw
        // password is used only for the s value and for the -1007 hand-off.
        final String psd = WeicoSecurityUtils.securityPsd(me, password, "3457759255");
        final String finalSValue;
        try {
            // s is computed over the user name and raw password joined together. If that throws,
            // the dialog closes with process_fail and no request is made.
            finalSValue = WeiboSecurityUtils.calculateS(getApplicationContext(), userName + password, "2699295010", "bigword");
        } catch (Exception e) {
            loadingDialog.dismiss();
            UIManager.showSystemToast(R.string.process_fail);
            return;
        }
        refreshSinaToken(userName, psd, finalSValue, phone, retcode, number, code, smsverifycode,
                new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        try {
                            loadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("errno")) {
                                if (jsonObject.optInt("errno") == -1007) {
                                    // The raw reply and the credentials are passed to the next
                                    // screen; this screen stays open.
                                    Intent intent = new Intent(SinaMessageLoginActivity.this,
                                            SinaSafetyVerificationActivity.class);
                                    intent.putExtra("errorInfo", response);
                                    intent.putExtra("email", userName);
                                    intent.putExtra("password", password);
                                    startActivity(intent);
                                    return;
                                } else if (jsonObject.optInt("errno") == -200) {
                                    UIManager.showToast("验证码错误");
                                    setEditError();
                                    return;
                                }
                            }

                            // Any other nonzero errno becomes an exception here, and the catch
                            // below shows it as a toast.
                            AccountResponse accountResponse = checkLoginResponseForWeibo(response);
                            // The four-argument parseAccount stores the account together with the
                            // credentials and the s value.
                            parseAccount(accountResponse, userName, psd, finalSValue);
                        } catch (Exception e) {
                            weibofail();
                            UIManager.showSystemToast(e.getMessage());
                            Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").
                                    setText("mail " + e.getMessage()));
                        }
                    }

                    @Override
                    public void onFail(Exception exception, Object extra) {
                        LogUtil.e(exception);
                        loadingDialog.dismiss();
                        weibofail();
                        UIManager.showSystemToast(R.string.Login_failed);
                        Analysis.getInstance().record(new AnalysisEntity().setAction("login_fail").
                                setText("mail " + exception.getMessage()));
                    }
                });
    }

    /**
     * Builds the password login request with the SMS verification fields and posts it with the
     * caller's callback. It is static, so it reads the static aid set in onCreate; the
     * LinkedHashMap sends the parameters in the order they were added.
     */
    private static void refreshSinaToken(final String userName, final String password, String sValue, String phone, String retcode, String number, String code, final String smsverifycode, final VellefenCallbackString vellefen) {
        String i = WeiboSecurityUtils.getIValue(WApplication.cContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("c", "bigword");
        params.put("i", i);
        params.put("s", sValue);
        params.put("u", userName);
        params.put("p", password);
        params.put("getuser", 1);
        params.put("getoauth", 1);
        params.put("getcookie", 1);
        params.put("lang", Utils.getLocalLanguage());
        params.put("aid", aid);
        params.put("from", "2699295010");
        params.put("phone", phone);
        params.put("retcode", retcode);
        params.put("number", number);
        params.put("code", code);
        params.put("smsverifycode", smsverifycode);
        SinaRetrofitAPI.getWeiboSinaService().login(params, vellefen);
    }


    /**
     * Records weibo_fail for the password and QQ safety paths.
     */
    private void weibofail() {
        UmengAgent.onEvent(me, "click_login_result", "weibo_fail");
    }

    /**
     * Works like checkLoginResponse, but for errno -1005 it also reads pic, q and cpt from the
     * annotations and prints pic and cpt. The exception is still thrown, so -1005 ends as an error
     * toast in the caller.
     */
    public AccountResponse checkLoginResponseForWeibo(String response) throws Exception {
        LogUtil.d("checkLoginResponseForWeibo");
        AccountResponse accountResponse;

        if (TextUtils.isEmpty(response)) {
            throw new Exception(WApplication.cContext.getString(R.string.Login_fail_noresponding));
        }
        accountResponse = JsonUtil.getInstance().fromJson(response, AccountResponse.class);

        if (accountResponse.getErrno() != 0) {
            // A string comparison of the errno, equivalent to a numeric check against -1005.
            if (String.valueOf(accountResponse.getErrno()).equals("-1005")) {
                //需要验证码
                final Map<String, Object> annotations = accountResponse.getAnnotations();
                final String pic = (String) annotations.get("pic");
                String q = (String) annotations.get("q");
                String cpt = (String) annotations.get("cpt");
                System.out.println("pic" + pic + "cpt" + cpt);
            }
            throw new Exception(accountResponse.getErrmsg());
        }
        return accountResponse;
    }

    /**
     * Stores an account from a password-based login, filled through updateAccount. On success it
     * records weibo_ok and login_mail, posts AccountChangeEvent, reports a profile sign-in when a
     * current user id exists, and reloads the UI. An invalid reply shows Data_Error and records
     * weibo_fail.
     */
    private void parseAccount(AccountResponse accountResponse, String userName, String password, String LoginSValue) {
        Account account = new Account();
        boolean userValid = updateAccount(accountResponse, userName, password, account, LoginSValue);

        if (!userValid) {
            UIManager.showSystemToast(R.string.Data_Error);
            weibofail();
            return;
        }

        // weibo_ok is recorded only after validation passes.
        UmengAgent.onEvent(me, "click_login_result", "weibo_ok");
        AccountsStore.createAccount(account);

        Analysis.getInstance().record(new AnalysisEntity().
                setAction("login_mail"));

        EventBus.getDefault().post(new Events.AccountChangeEvent());

        if (0 != AccountsStore.getCurUserId()) {
            MobclickAgent.onProfileSignIn("weibo", "" + AccountsStore.getCurUserId());
        }
        if (!AppInfoUtils.shouldShowNewFeature()) {
            UIManager.getInstance().reloadAll(true);
        } else {
            UIManager.getInstance().reloadAll(false);
        }
    }

    /**
     * Copies the user, name and gsid from the reply, plus the login id, transformed password and s
     * value. It saves the entry under the user name before validity is known, so the saved login
     * entry exists even when the caller then rejects it.
     */
    private static boolean updateAccount(AccountResponse accountResponse, String userName, String password, Account account, String SValue) {
        account.setUser(accountResponse.getUser());
        account.setLoginId(userName);
        account.setLoginPwd(password);
        account.setName(accountResponse.getScreen_name());
        account.setLoginSValue(SValue);
        account.setGsid(accountResponse.getGsid());
        AccountsStore.saveLoginAccount(userName, account);
        // Returns the negation of _updateAccount: true from that call means invalid, false means
        // valid.
        return !SinaWeiboUserLoginActivity._updateAccount(accountResponse, account);
    }

    /**
     * Same storing as the one-argument form; a false isQQ additionally records login_fb.
     */
    private void parseAccount(AccountResponse accountResponse, boolean isQQ) {
        Account account = new Account();
        boolean userValid = SinaLoginMainActivity.updateAccount(accountResponse, account);
        if (!userValid) {
            UIManager.showSystemToast(R.string.Data_Error);
            return;
        }
        AccountsStore.createAccount(account);
        if (!isQQ) {
            Analysis.getInstance().record(new AnalysisEntity().
                    setAction("login_fb"));
        }
        EventBus.getDefault().post(new Events.AccountChangeEvent());
    }

    /**
     * Empty. All setup happens in initView and initListener.
     */
    @Override
    public void initData() {

    }

}
