/*
 * Wraps a view's click with setOnNeedLoginClick and taps it twice. With no account, the action
 * must not run and the login activity must be started instead. After an account is created, the
 * action runs and no activity starts. The account is logged out at the end so later tests start as
 * a guest.
 */
package com.vellefen.international.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import static org.robolectric.Shadows.shadowOf;

/** The login gate: a guest's tap on what needs login goes to the login screen instead. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class NeedLoginClickTest {

    @Test
    public void guestIsSentToLoginAndSignedInUserGoesOn() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        Application app = RuntimeEnvironment.getApplication();
        final AtomicBoolean ran = new AtomicBoolean();
        View button = new View(app);
        KotlinExtendKt.setOnNeedLoginClick(button, true, false, null, v -> {
            ran.set(true);
            return Unit.INSTANCE;
        });

        button.performClick();
        assertFalse(ran.get());
        // getNextStartedActivity removes the intent it returns. The null check after the second
        // tap therefore sees only activities started by that tap.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityUtils.LOGIN_ACTIVITY, next.getComponent().getClassName());

        Account a = new Account();
        a.setUid(7);
        AccountsStore.createAccount(a);
        button.performClick();
        assertTrue(ran.get());
        assertNull(shadowOf(app).getNextStartedActivity());
        AccountsStore.logout();
    }
}
