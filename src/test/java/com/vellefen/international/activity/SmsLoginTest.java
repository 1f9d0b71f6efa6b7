package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

import apiserver.ApiStandInServer;

/**
 * Sign-in by SMS code against the stand-in (issue 6): the login screen sends the code to the
 * phone number and opens the code screen; typing the six digits signs the phone's user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SmsLoginTest {
    private static final String PHONE = "13800000001";
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theSmsCodeSignsThePhonesUserIn() throws Exception {
        assertTrue(AccountsStore.isUnlogin());
        SinaLoginMainActivity login = Robolectric.buildActivity(SinaLoginMainActivity.class).setup().get();
        login.findViewById(R.id.login_agree_check).performClick();
        ((EditText) login.findViewById(R.id.phone_number)).setText(PHONE);
        login.findViewById(R.id.login_in).performClick();
        awaitRequest("/2/send_code");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SinaMessageLoginActivity.class.getName(), next.getComponent().getClassName());

        SinaMessageLoginActivity codeScreen = Robolectric.buildActivity(SinaMessageLoginActivity.class, next).setup().get();
        // The stand-in's code for a phone number (ApiStandInServer sendCode).
        String code = String.format("%06d", Math.abs(PHONE.hashCode()) % 1000000);
        ((EditText) codeScreen.findViewById(R.id.code_info_edit)).setText(code);
        for (int i = 0; i < 200 && AccountsStore.isUnlogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse("signed in", AccountsStore.isUnlogin());
        assertNotNull(AccountsStore.getCurAccount().getGsid());
    }

    private void awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (standIn.server.requests().stream().anyMatch(r -> r.contains(" " + path))) {
                Thread.sleep(150);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(path + " not asked: " + standIn.server.requests());
    }
}
