package com.sina.weibocare.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sina.weibocare.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.SinaLoginMainActivity;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * WeChat sign-in (issue 6 job 5): the login screen's WeChat button sends SendAuth to WeChat; WeChat
 * (played here) answers through WXEntryActivity with a code, which the stand-in exchanges for the
 * account bound to that WeChat user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class WeChatLoginTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theWeChatCodeSignsTheBoundUserIn() throws Exception {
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
        resp.code = standIn.server.state.wechatCode("wx-lan");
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

        for (int i = 0; i < 200 && AccountsStore.isUnlogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse("signed in", AccountsStore.isUnlogin());
        assertEquals(1001, AccountsStore.getCurUserId());
        screen.destroy();
    }
}
