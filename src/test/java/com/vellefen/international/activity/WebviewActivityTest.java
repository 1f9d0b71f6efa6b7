package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.sina.weibocare.R;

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
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiStandInServer;

/** The in-app browser: a signed-in user's page gets the session cookie and the app's agent; the menu saves it to the favourites; a post link on it opens the native post. */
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

        // Menu: add to favourites saves the page with the stand-in.
        shadowOf(browser).clickMenuItem(R.id.action_more_icon);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.ed_list);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < menu.getCount(); i++) {
            if (browser.getString(R.string.add_to_favorites).equals(String.valueOf(menu.getItemAtPosition(i)))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        long end = System.currentTimeMillis() + 10000;
        long lan = AccountsStore.getCurUserId();
        while (!server.state.bookmarks.containsKey(lan) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        synchronized (server.state) {
            assertEquals(page, server.state.bookmarks.get(lan).get(0).get("url").getAsString());
        }

        // The engine asks the client before it follows a link the user tapped on the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.weibo.cn/status/5004"));
        Intent post = shadowOf(browser).getNextStartedActivity();
        assertEquals(SeaStatusDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(5004L, post.getLongExtra("status_id", 0));
        assertTrue(browser.isFinishing());
    }
}
