package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.test.TestActivity;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * LoginApi: the test screen renews the account from its session (loginWithGsid),
 * and a web page in the browser hands the app a sign-in token over the JS bridge (loginWithAlt),
 * which signs its user in and reports success to the screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AltAndGsidLoginTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void gsidRenewsTheAccountAndAWebAltSignsInItsUser() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.act_test_btn2).performClick();
        await(() -> "Lan Qiao".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Lan Qiao", AccountsStore.getCurAccount().getName());

        // A web page signed in as Ming (its session on the stand-in) hands over its token.
        String webGsid = standIn.server.state.openSession(1002);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", standIn.server.baseUrl() + "/signin/third/register").putExtra("JS_BRIDGE", true);
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        WebviewActivity.JavaScriptInterface bridge =
                (WebviewActivity.JavaScriptInterface) shadowOf(browser.cWebView).getJavascriptInterface("nativeJSBridge");
        bridge.invoke("loginWithALT", "{\"alt\":\"alt-" + webGsid + "\"}");
        await(browser::isFinishing);
        assertEquals(1002, AccountsStore.getCurUserId());
        assertTrue(shadowOf(browser).getResultIntent().getBooleanExtra("BOOL_LOGIN_OK", false));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
