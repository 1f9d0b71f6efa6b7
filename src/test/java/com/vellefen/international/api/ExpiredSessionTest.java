package com.vellefen.international.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.MainScreenDialogsTest;
import com.vellefen.international.activity.SinaLoginMainActivity;
import com.vellefen.international.testhost.StandInServerRule;
import com.vellefen.international.ui.test.TestActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The re-login prompt: when the stand-in no longer knows the account's session, the
 * home timeline's request is refused (HTTP 403, error_code 21301); the app says so and opens login.
 * An API answer with errno -100 (the session renewal of the test screen) asks first, in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ExpiredSessionTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Signs in first so there is a session for the tests to take away.
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void anExpiredSessionLeadsBackToLogin() throws Exception {
        synchronized (standIn.server.state) {
            standIn.server.state.sessions.clear(); // the session expired on the server's side
        }
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        Intent login = null;
        // Up to 300 passes with 25 ms sleeps, about 7.5 s. Each pass drains every started intent,
        // skips those without a component or aimed at other screens, and stops once the login
        // screen is found.
        for (int i = 0; i < 300 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; login == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && SinaLoginMainActivity.class.getName().equals(next.getComponent().getClassName())) login = next;
            }
            Thread.sleep(25);
        }
        // On failure, the message lists the requests the server received, which shows whether the
        // timeline call was made at all.
        assertTrue("asked: " + standIn.server.requests(), login != null);
        // Other requests of the main screen may toast after it.
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.auth_fail_relogin)));
    }

    @Test
    public void aRefusedSessionRenewalAsksToLogInAgain() throws Exception {
        synchronized (standIn.server.state) {
            standIn.server.state.sessions.clear();
        }
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // This click starts the request whose refusal should bring up the dialog.
        test.findViewById(R.id.act_test_btn2).performClick();
        String ask = test.getString(R.string.auth_fail_relogin);
        EasyDialog prompt = null;
        for (int i = 0; i < 300 && prompt == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A null result counts as not shown yet, and the loop keeps idling.
            prompt = MainScreenDialogsTest.shown(ask);
            Thread.sleep(25);
        }
        assertTrue("asked: " + standIn.server.requests(), prompt != null);
        // In this test, confirming the dialog is what starts login; in the first test, login opens
        // without a prompt.
        prompt.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SinaLoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(!WApplication.isReloginDialogShow);
    }
}
