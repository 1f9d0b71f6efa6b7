/*
 * Confirms a web login from a scanned QR code in three network steps. qrCodeScan sends the scanned
 * string to the decode service and passes the returned url on. qrCodeScanStep2 fetches that page
 * with the current account's cookie and scrapes its hidden inputs into loginForm and loginHeader.
 * qrCodeScanStep3 runs when the user taps the button and posts them to the confirm endpoint. Every
 * failure goes through scanCodeFail, which sets isScanFail so the next tap reopens the scanner
 * instead of confirming; network callbacks post their UI changes to a view.
 */
package com.vellefen.international.activity.scan;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lib.weico.WIActions;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.BaseActivity;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.MyOkHttp;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.view.VellefenProgressbar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanWebSureLoginActivity extends BaseActivity {

    @BindView(R.id.login_state_img)
    ImageView loginStateImg;
    @BindView(R.id.btn_sure_login)
    TextView btnSureLogin;
    @BindView(R.id.login_state_text)
    TextView loginStateText;
    @BindView(R.id.login_progress)
    VellefenProgressbar loginProgress;

    /**
     * Decides what onClick does: it becomes true once any step fails and is never reset in this
     * class.
     */
    private boolean isScanFail = false;
    /**
     * These are filled only by a successful step 2, and onClick hands both to step 3 while
     * isScanFail is false.
     */
    private Headers loginHeader;
    private Map<String, Object> loginForm;
    /**
     * Created in scanCodeBefore and dismissed by whichever of scanCodeSuccess or scanCodeFail
     * runs.
     */
    private EasyDialog loadingDialog;
    private String codeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_web_login);
        ButterKnife.bind(this);
        setUpToolbar(Res.getString(R.string.scan_code_login));
        initData();
    }

    @Override
    public void initData() {
        // The "url" extra holds the scanned QR text, which is sent unchanged as codestr.
        codeUrl = getIntent().getStringExtra("url");
        scanCodeBefore();
        qrCodeScan(codeUrl);
    }

    private void scanCodeBefore() {
        // The button stays blank and disabled until step 2 succeeds or fails, so confirm can't be
        // tapped before loginForm is set.
        btnSureLogin.setText("");
        loadingDialog = new EasyDialog.Builder<>(this)
                .customView(R.layout.loading_progress, false)
                .show();

        btnSureLogin.setBackgroundDrawable(Res.getDrawable(R.drawable.popup_bg_light));
        btnSureLogin.setEnabled(false);
    }

    private void scanCodeSuccess() {
        // Posted to a view because this is called from the step 2 OkHttp callback, which does not
        // run on the main thread.
        loginProgress.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                loginProgress.setVisibility(View.GONE);
                // mutate() gives this drawable its own state, so setAlpha(0xcc) under a changed
                // skin doesn't affect other users of the same resource.
                Drawable enable = Res.getDrawable(R.drawable.shape_log_in_able).mutate();
                if (isChangeSkin()) {
                    enable.setAlpha(0xcc);
                }
                btnSureLogin.setBackgroundDrawable(enable);
                btnSureLogin.setText(Res.getString(R.string.sure_login));
                btnSureLogin.setEnabled(true);
            }
        });
    }

    private void qrCodeScan(String scanResultCode) {
        // form carries the auth parameters added by WeiboAPI.appendAuthSina plus a fixed from
        // value; body carries the scanned string with fixed context fields.
        Map<String, Object> form = new HashMap<>();
        WeiboAPI.appendAuthSina(form);
        form.put("from", "2699295010");
        Map<String, Object> body = new HashMap<>();
        body.put("codestr", scanResultCode);
        body.put("uicode", 10000004);
        body.put("featurecode", 10000086);
        body.put("luicode", 10000001);
        body.put("ext", "{\"ScanSource\":2}");
        body.put("codetype", 0);
        body.put("lfid", 100015996184614L);
        SinaRetrofitAPI.getWeiboSinaService().qrCodeDecode(form, body, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object bak) {
                LogUtil.e("qrCodeScan----->" + response);
                // fromJsonSafe may give null, and a reply without a url key is handled the same
                // way, as a failure.
                HashMap<?, ?> map = JsonUtil.getInstance().fromJsonSafe(response, HashMap.class);
                if (map != null && map.containsKey("url")) {
                    String url = (String) map.get("url");
                    qrCodeScanStep2(url);
                } else {
                    // A toast is shown and the screen switches to the failed state.
                    fail("request fail");
                }
            }

            @Override
            public void onFail(Exception ex, Object bak) {
                // The exception's message becomes the toast text.
                fail(ex.getMessage());
            }

            private void fail(String msg) {
                UIManager.showSystemToast(msg);
                scanCodeFail();
            }
        });
    }

    private void qrCodeScanStep2(final String url) {
        // Takes the stored cookie string for the .weibo.cn domain of the current account, or null
        // when there is no account or cookie.
        String cookie = AccountsStore.getCurAccount() != null && AccountsStore.getCurAccount().getCookie() != null ? (String) AccountsStore.getCurAccount().getCookie().getCookie().get(".weibo.cn") : null;
        // An empty or missing cookie ends the flow here with the failed state and a sign-in-again
        // toast.
        if (StringUtil.isEmpty(cookie)) {
            LogUtil.d("获取cookie失败");
            scanCodeFail();
            UIManager.showToast(WApplication.cContext.getString(R.string.auth_fail_relogin));
            return;
        }
        // Stored cookie lines are joined into one header value, so "a=1\nb=2" becomes "a=1; b=2".
        // The fixed mobile User-Agent goes with it and is reused by step 3.
        final Headers header = Headers.of(new String[]{
                "Cookie", cookie.replace("\n", "; "),
                "User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_2_1 like Mac OS X) AppleWebKit/602.4.6 (KHTML, like Gecko) Mobile/14D27 Weibo (iPhone9,2__weibo__7.3.0__iphone__os10.2.1)"
        });

        new MyOkHttp().doGet(url, "", header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("request fail " + e.getMessage());
                scanCodeFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取表单数据
                String html = response.body().string();
                LogUtil.d("form length " + html.length());
                // A page containing loginWeiboAccount is treated as an auth failure. The toast is
                // posted to the main thread because this callback is not on it.
                if (html.contains("loginWeiboAccount")) {
                    scanCodeFail();
                    loginStateImg.post(new Runnable() {
                        @Override
                        public void run() {
                            UIManager.showToast(WApplication.cContext.getString(R.string.auth_fail_relogin));
                        }
                    });
                    return;
                }
                // Each hidden input written exactly as <input id="x" type="hidden" value="y"/>
                // becomes the form entry x -> y. Inputs with an empty value are skipped, and a
                // repeated id keeps its last value.
                Pattern tokenPattern = Pattern.compile("<input id=\"(.*?)\" type=\"hidden\" value=\"(.*?)\"/>");
                Matcher tokenMatcher = tokenPattern.matcher(html);
                Map<String, Object> form = new HashMap<>();
                while (tokenMatcher.find()) {
                    if (StringUtil.isEmpty(tokenMatcher.group(2))) continue;
                    form.put(tokenMatcher.group(1), tokenMatcher.group(2));
                }
                // only the field names are logged, the values hold the login token
                LogUtil.d("form " + form.keySet());
                // Only a form with exactly the four fields qr, time, token and u is accepted, so
                // any extra non-empty hidden input makes this step fail.
                if (form.size() == 4 && form.containsKey("qr") && form.containsKey("time") && form.containsKey("token") && form.containsKey("u")) {

                    // Adds the page url as Referer to the same cookie and User-Agent headers for
                    // the confirm post.
                    loginHeader = header.newBuilder().add("Referer", url).build();
                    loginForm = form;
                    scanCodeSuccess();
                } else {
                    //第二步未获取到表单数据
                    scanCodeFail();
                }
            }
        });
    }

    private void qrCodeScanStep3(Headers header, Map<String, Object> form) {
        // Posts the scraped form fields with the headers built in step 2.
        new MyOkHttp().doPost("https://passport.weibo.cn/signin/qrcode/confirm", form, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("request fail " + e.getMessage());
                scanCodeFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null || response.body() == null) {
                    scanCodeSuccess();
                    return;
                }
                String result = response.body().string();
                LogUtil.d(result);
                try {
                    JSONObject object = new JSONObject(result);
                    long code = object.optLong("retcode");
                    String msg = object.optString("msg");
                    // Only retcode 20000000 together with msg "succ" counts as confirmed and
                    // closes the screen. Any other result, or a body that isn't JSON, switches to
                    // the failed state.
                    if (code == 20000000 && "succ".equals(msg)) {
                        finish();
                    } else {
                        scanCodeFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    scanCodeFail();
                }
            }
        });
    }

    private void scanCodeFail() {
        // Set before posting, so a tap counts as a retry even before the UI update runs.
        isScanFail = true;
        // Posted because every caller is a network callback running off the main thread.
        btnSureLogin.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                loginStateImg.setImageDrawable(Res.getDrawable(R.drawable.pic_qrcode_warning));
                btnSureLogin.setText(Res.getString(R.string.again_scan));
                Drawable enable = Res.getDrawable(R.drawable.shape_log_in_able).mutate();
                if (isChangeSkin()) {
                    enable.setAlpha(0xcc);
                }
                btnSureLogin.setBackgroundDrawable(enable);
                loginStateText.setText(Res.getString(R.string.login_state_text));
                loginProgress.setVisibility(View.GONE);
                btnSureLogin.setEnabled(true);
            }
        });
    }


    @OnClick(R.id.btn_sure_login)
    public void onClick() {
        // A tap is dropped when VellefenPreventEvent.isPreventEvent() returns true.
        if (VellefenPreventEvent.isPreventEvent()) return;
        if (isScanFail) {
            // After a failure, a tap opens a fresh scanner and closes this screen.
            WIActions.startActivityWithAction(new Intent(this, ScanWebActivity.class), Constant.Transaction.PRESENT_UP);
            finish();
        } else {
            // Confirms with the step 2 data. The button stays disabled and the progress shows
            // until step 3 ends in finish() or scanCodeFail.
            qrCodeScanStep3(loginHeader, loginForm);
            btnSureLogin.setEnabled(false);
            loginProgress.setVisibility(View.VISIBLE);
        }
    }
}
