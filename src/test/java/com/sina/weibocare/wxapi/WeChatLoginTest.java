package com.sina.weibocare.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonParser;
import com.qihuan.core.EasyButton;

import com.sina.weibocare.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.MainScreenDialogsTest;
import com.vellefen.international.activity.SinaLoginMainActivity;
import com.vellefen.international.activity.WebviewActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.flux.action.OpenAppAction;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.testhost.StandInServerRule;
import com.vellefen.international.utility.KeyUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * WeChat sign-in: the login screen's WeChat button sends SendAuth to WeChat; WeChat
 * (played here) answers through WXEntryActivity with a code, which the stand-in exchanges for the
 * account bound to that WeChat user, or, for a WeChat user with no account, names the sign-up page.
 * The button shows as the start-up config says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class WeChatLoginTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theWeChatCodeSignsTheBoundUserIn() throws Exception {
        ActivityController<SinaLoginMainActivity> screen = weChatAgrees("wx-lan");
        for (int i = 0; i < 200 && AccountsStore.isUnlogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse("signed in", AccountsStore.isUnlogin());
        assertEquals(1001, AccountsStore.getCurUserId());
        screen.destroy();
    }

    /** The WeChat button shows before any start-up config, and as long as the config names "wx". */
    @Test
    public void theWeChatButtonShowsWhenTheStartUpConfigNamesIt() throws Exception {
        Setting.getInstance().remove(KeyUtil.SettingKey.LOGIN_ACTION_BUTTON); // a first start
        assertEquals(View.VISIBLE, weChatButton());
        OpenAppAction.getInstance().downloadSetting(); // the seed's config names "wx"
        StandInServerRule.waitFor(() -> Setting.getInstance().loadStringSet(KeyUtil.SettingKey.LOGIN_ACTION_BUTTON) != null);
        assertEquals(View.VISIBLE, weChatButton());
        standIn.server.state.config.add(KeyUtil.SettingKey.LOGIN_ACTION_BUTTON, JsonParser.parseString("[\"qq\"]"));
        OpenAppAction.getInstance().downloadSetting();
        StandInServerRule.waitFor(() -> Setting.getInstance().loadStringSet(KeyUtil.SettingKey.LOGIN_ACTION_BUTTON).contains("qq"));
        assertEquals(View.GONE, weChatButton());
    }

    /** A WeChat user with no account signs up on the page the sign-in names, which signs the new user in. */
    @Test
    public void anUnboundWeChatUserSignsUpAndIsSignedIn() throws Exception {
        SinaLoginMainActivity login = weChatAgrees("wx-new").get();
        StandInServerRule.waitFor(() -> MainScreenDialogsTest.shown(login.getString(R.string.weixin_register_confirm)) != null);
        MainScreenDialogsTest.shown(login.getString(R.string.weixin_register_confirm)).getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());

        // The web view's part: the page's form, posted with a name, answers with the bridge call.
        String form = fetch(page.getStringExtra("url"), null);
        assertTrue(form, form.contains("value=\"wx-new\""));
        String answer = fetch(standIn.server.baseUrl() + "/signin/third/register", "openid=wx-new&screen_name=Kite+Flyer");
        String call = "nativeJSBridge.invoke('loginWithALT', '";
        String data = answer.substring(answer.indexOf(call) + call.length(), answer.indexOf("');"));
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        java.lang.reflect.Field web = WebviewActivity.class.getDeclaredField("cWebView");
        web.setAccessible(true);
        ((WebviewActivity.JavaScriptInterface) shadowOf((android.webkit.WebView) web.get(browser)).getJavascriptInterface("nativeJSBridge")).invoke("loginWithALT", data);
        StandInServerRule.waitFor(browser::isFinishing);
        assertEquals("Kite Flyer", AccountsStore.getCurAccount().getName());
        assertEquals("wx-new", standIn.server.state.users.get(AccountsStore.getCurUserId()).wechat);
    }

    private static int weChatButton() {
        return Robolectric.buildActivity(SinaLoginMainActivity.class).setup().get().findViewById(R.id.wechatlogin).getVisibility();
    }

    /**
     * The login screen's WeChat button sends SendAuth to WeChat; WeChat (played here) answers through
     * WXEntryActivity with a code for its user openId.
     */
    private ActivityController<SinaLoginMainActivity> weChatAgrees(String openId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);

        ActivityController<SinaLoginMainActivity> screen = Robolectric.buildActivity(SinaLoginMainActivity.class).setup();
        SinaLoginMainActivity login = screen.get();
        login.findViewById(R.id.login_agree_check).performClick();
        login.findViewById(R.id.wechatlogin).performClick();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertNotNull(toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());

        // WeChat's side: its user agrees, WeChat hands the app a code through its callback screen.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = standIn.server.state.wechatCode(openId);
        resp.state = req.state;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = answer;
        MMessageActV2.send(app, args);
        Intent callback = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, callback).setup();
        return screen;
    }

    /** What a browser gets for url: a GET, or a form POST of the given body. */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
