package com.vellefen.international.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.SinaLoginMainActivity;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiStandInServer;

/**
 * The re-login prompt (issue 6 job 8): when the stand-in no longer knows the account's session, the
 * home timeline's request is refused (HTTP 403, error_code 21301); the app says so and opens login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ExpiredSessionTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void anExpiredSessionLeadsBackToLogin() throws Exception {
        synchronized (server.state) {
            server.state.sessions.clear(); // the session expired on the server's side
        }
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        Intent login = null;
        for (int i = 0; i < 300 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; login == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && SinaLoginMainActivity.class.getName().equals(next.getComponent().getClassName())) login = next;
            }
            Thread.sleep(25);
        }
        assertTrue("asked: " + server.requests(), login != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auth_fail_relogin), ShadowToast.getTextOfLatestToast());
    }
}
