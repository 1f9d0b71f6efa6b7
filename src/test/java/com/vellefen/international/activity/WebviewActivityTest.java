package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/** The in-app browser: a signed-in user's page gets the session cookie and the app's agent; a post link on it opens the native post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class WebviewActivityTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
    }

    @After
    public void stop() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aPostLinkOnThePageOpensTheNativePostScreen() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        String page = "https://m.weibo.cn/search?containerid=100103type%3D1%26q%3Dsea";
        UIManager.openWebview(page);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();

        WebView web = browser.cWebView;
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(WApplication.ua));
        String cookie = CookieManager.getInstance().getCookie(".weibo.cn");
        assertTrue(cookie, cookie != null && cookie.contains("SUB=" + AccountsStore.getCurAccount().getGsid()));

        // The engine asks the client before it follows a link the user tapped on the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.weibo.cn/status/5004"));
        Intent post = shadowOf(browser).getNextStartedActivity();
        assertEquals(SeaStatusDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(5004L, post.getLongExtra("status_id", 0));
        assertTrue(browser.isFinishing());
    }
}
