/*
 * Serves as the WeChat SDK callback activity and also registers the app on request. Launched with
 * the REGISTER extra set true, it registers the app, records that in WeichatHelper, sets a result
 * and finishes without handing the intent to the SDK. Otherwise the launching intent, and any
 * later one from onNewIntent, goes to the IWXAPI, which calls back onReq or onResp. onResp
 * separates login from share responses by the auth state prefix, posts a WXLoginEvent carrying the
 * returned code on successful login, shows a toast with the outcome and finishes.
 */
package com.sina.weibocare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.sina.weibocare.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.wxapi.helper.WeichatHelper;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Intent extra key; a true value selects registration mode instead of response handling.
     */
    public static final String REGISTER = "REGISTER";
    private final static String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI api;

    private Button regBtn, checkBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weichat_register);
        // Created before the branch because both registration and handleIntent need it, and
        // onNewIntent relies on it being set here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        if (getIntent().getBooleanExtra(REGISTER, false)) {
            if (!api.isWXAppInstalled()) {
                UIManager.showSystemToast(WApplication.cContext.getString(R.string.un_installed_weichat));
                // Cancelled result when the app is not installed, so a caller waiting for a result
                // can tell registration did not happen.
                setResult(RESULT_CANCELED);
            } else {
                Log.d(TAG, "注册到微信");

                api.registerApp("YOUR_WECHAT_APP_ID");
                WeichatHelper.getInstance().setAppRegistered(true);
                setResult(RESULT_OK);
            }
            finish();
        } else
            api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handed to the
        // SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d(JsonUtil.getInstance().toJson(resp));
        String result = "";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // These keys are filled only for authorization responses; for a share response both stay
        // null, which sends control to the share branch.
        String state = bundle.getString("_wxapi_sendauth_resp_state");
        String code = bundle.getString("_wxapi_sendauth_resp_token");
        LogUtil.d(state);
        // Login requests are recognised only by a state starting with wechat_auth_, so auth
        // requests must be sent with that prefix to reach the login branch.
        if (state != null && state.startsWith("wechat_auth_")) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = getString(R.string.auth_fail);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = getString(R.string.auth_cancel);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // On success the token from the bundle is posted as the login code for
                    // whichever subscriber handles WXLoginEvent.
                    EventBus.getDefault().post(new EventKotlin.WXLoginEvent(code));
                    finish();
                    break;
                default:
                    result = getString(R.string.auth_fail);
                    break;
            }
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = getString(R.string.Share_fail);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A cancelled or successful share leaves result as the empty string, so no message
                // text is set for those cases.
                case BaseResp.ErrCode.ERR_OK:
                    break;
                default:
                    result = getString(R.string.Share_fail);
                    break;
            }
        }
        // Runs for every response, with result empty for a successful share or a cancelled one.
        UIManager.showSystemToast(result);
        finish();
    }
}
