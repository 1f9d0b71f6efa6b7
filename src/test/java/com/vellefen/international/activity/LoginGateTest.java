package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabWidget;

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

/**
 * The login gate: a guest's tap on the MINE tab opens the login screen; signed in
 * there (by password, on the stand-in), the account is still in use after the app restarts, and
 * the same tap opens the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class LoginGateTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void guestIsSentToLoginAndTheAccountSurvivesARestart() throws Exception {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        mineTab(main).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(SinaLoginMainActivity.class.getName(), login.getComponent().getClassName());

        SinaLoginMainActivity screen = Robolectric.buildActivity(SinaLoginMainActivity.class, login).setup().get();
        // Ticks the agreement box before the login tap, as a user would.
        screen.findViewById(R.id.login_agree_check).performClick();
        screen.findViewById(R.id.sinalogin).performClick(); // account + password mode
        ((EditText) screen.findViewById(R.id.email_info_edit)).setText("lan@example.com");
        ((EditText) screen.findViewById(R.id.password_info_edit)).setText("lan-pass");
        screen.findViewById(R.id.login_in).performClick();
        // Polls up to 200 × 25 ms, about 5 s, for the sign-in to finish.
        for (int i = 0; i < 200 && AccountsStore.isUnlogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse("signed in", AccountsStore.isUnlogin());

        restartApp();
        assertEquals(1001, AccountsStore.getCurUserId());
        assertNotNull(AccountsStore.getCurAccount().getGsid());
        MainFragmentActivity again = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        mineTab(again).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the new main screen started. None may be the login screen, and a
        // missing component is turned into the text "null" by `String.valueOf`, so it does not
        // match.
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertFalse(i.toString(), SinaLoginMainActivity.class.getName().equals(String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName())));
        }
        // The MINE fragment being added shows the tab really opened.
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.BottomTabType.MINE.name).isAdded());
    }

    /**
     * The MINE tab is the child at index 3, the fourth tab.
     */
    private static android.view.View mineTab(MainFragmentActivity main) {
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        return tabs.getChildTabViewAt(3);
    }

    /** A new process reads the stored accounts again: AccountsStore forgets what it read. */
    private static void restartApp() throws Exception {
        // Calls the private static `reload` by reflection, with a null receiver because the method
        // is static. If that method is renamed, `getDeclaredMethod` throws NoSuchMethodException.
        java.lang.reflect.Method reload = AccountsStore.class.getDeclaredMethod("reload");
        reload.setAccessible(true);
        reload.invoke(null);
    }
}
