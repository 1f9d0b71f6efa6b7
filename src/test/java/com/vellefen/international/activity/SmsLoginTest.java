/*
 * Drives the SMS sign-in screens as real activities under Robolectric, with StandInServerRule
 * answering the network calls. sendCode fills in and submits the login screen and returns the
 * intent it started for the code screen. Each test then builds SinaMessageLoginActivity from that
 * intent and types a code. It then polls the main looper until AccountsStore shows the session it
 * expects, or a toast appears.
 */
package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Sign-in by SMS code against the stand-in: the login screen sends the code to the
 * phone number and opens the code screen; typing the six digits signs the phone's user in, or signs
 * a new number up. An empty number and a wrong code are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SmsLoginTest {
    /**
     * Used by two tests; the first test also derives the expected six-digit code from this
     * string's hash.
     */
    private static final String PHONE = "13800000001";
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theSmsCodeSignsThePhonesUserIn() throws Exception {
        // The test must start signed out, or the polling loop below would end at once without any
        // sign-in taking place.
        assertTrue(AccountsStore.isUnlogin());
        Intent next = sendCode(PHONE);
        SinaMessageLoginActivity codeScreen = Robolectric.buildActivity(SinaMessageLoginActivity.class, next).setup().get();
        // The stand-in's code for a phone number (ApiStandInServer sendCode).
        String code = String.format("%06d", Math.abs(PHONE.hashCode()) % 1000000);
        ((EditText) codeScreen.findViewById(R.id.code_info_edit)).setText(code);
        // Setting the text is the only step that sends the code. The loop drains the main looper
        // and sleeps so the background request can land. It gives up after 200 rounds of 25 ms,
        // about five seconds, and the assertion below then fails.
        for (int i = 0; i < 200 && AccountsStore.isUnlogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse("signed in", AccountsStore.isUnlogin());
        // A signed-in account must carry a gsid; a null one would mean the account was stored
        // without its session value.
        assertNotNull(AccountsStore.getCurAccount().getGsid());
    }

    @Test
    public void anEmptyNumberAndAWrongCodeAreRefused() throws Exception {
        SinaLoginMainActivity login = Robolectric.buildActivity(SinaLoginMainActivity.class).setup().get();
        // The agreement box is ticked here as it is in sendCode, so only the missing number
        // differs from a normal send.
        login.findViewById(R.id.login_agree_check).performClick();
        login.findViewById(R.id.login_in).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request: the server log must hold no send_code call.
        assertTrue(standIn.server.requests().stream().noneMatch(r -> r.contains("/2/send_code")));

        SinaMessageLoginActivity codeScreen = Robolectric.buildActivity(SinaMessageLoginActivity.class, sendCode(PHONE)).setup().get();
        // Reads the code the server recorded for PHONE when sendCode ran.
        String code = standIn.server.state.smsCodes.get(PHONE);
        ((EditText) codeScreen.findViewById(R.id.code_info_edit)).setText(code.equals("000000") ? "111111" : "000000");
        // The typed code on the line above is chosen so it can never match the real one. If the
        // real code is 000000, 111111 is typed; any other code gets 000000.
        StandInServerRule.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AccountsStore.isUnlogin());
    }

    @Test
    public void aNewNumberRegistersAndTheCodeCanBeAskedAgainAfterAMinute() throws Exception {
        String phone = "13900000077";
        Intent next = sendCode(phone);
        // The login screen tells the code screen that this number has no account yet through the
        // is_new extra.
        assertTrue(next.getBooleanExtra("is_new", false));
        SinaMessageLoginActivity codeScreen = Robolectric.buildActivity(SinaMessageLoginActivity.class, next).setup().get();
        TextView resend = codeScreen.findViewById(R.id.code_time);
        // The resend control starts disabled while its countdown runs.
        assertFalse(resend.isEnabled());
        // idleFor moves the main looper's clock 60 seconds ahead and runs the countdown's delayed
        // tasks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.getText().toString(), resend.isEnabled());
        assertEquals(codeScreen.getString(R.string.resend_verification_code), resend.getText().toString());
        // With the stored codes cleared, containsKey below turns true only once the resend reaches
        // the server, not because of the first send.
        standIn.server.state.smsCodes.clear();
        resend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing resend starts a new countdown, so the control is disabled again.
        assertFalse(resend.isEnabled());
        StandInServerRule.waitFor(() -> standIn.server.state.smsCodes.containsKey(phone));

        ((EditText) codeScreen.findViewById(R.id.code_info_edit)).setText(standIn.server.state.smsCodes.get(phone));
        StandInServerRule.waitFor(() -> !AccountsStore.isUnlogin());
        // The user now signed in must be the one the server created for this phone, which shows
        // that sign-up took place.
        assertEquals(standIn.server.state.userByLogin(phone).id, AccountsStore.getCurUserId());
    }

    /** Types the number on the login screen and sends the code; the intent of the code screen it opens. */
    private Intent sendCode(String phone) throws Exception {
        SinaLoginMainActivity login = Robolectric.buildActivity(SinaLoginMainActivity.class).setup().get();
        login.findViewById(R.id.login_agree_check).performClick();
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        login.findViewById(R.id.login_in).performClick();
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity on the next
        // line then removes it, so a later check sees only newer launches.
        StandInServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SinaMessageLoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
