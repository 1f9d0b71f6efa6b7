package com.vellefen.international.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.SettingActivity;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import apiserver.ApiStandInServer;

/**
 * Settings → privacy: hiding likes and switching content recommendation off reach the stand-in
 * when the screen is left; the policy link opens in the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class PrivacySettingsActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        UIManager.getInstance().cActivityArray.clear(); // screens opened here stay off the next test's stack
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void changedSwitchesGoToTheServerOnLeaving() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.privacy_setting_layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class, next).setup().get();
        // The server's switches arrive first (a later answer would overwrite the taps).
        waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith(" /2/account/recommend_setting")));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        tap(privacy.findViewById(R.id.display_my_likes));
        tap(privacy.findViewById(R.id.weibo_content_setting));
        privacy.findViewById(R.id.setting_person_policy).performClick();
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KotlinUtilKt.PRIVACY_URL, policy.getStringExtra("url"));

        privacy.onBackPressed();
        waitFor(() -> server.state.users.get(1001L).blockLikeList && server.state.recommendSettings.get(1001L)[1] == 0);
        assertTrue(server.state.users.get(1001L).blockLikeList);
        assertArrayEquals(new int[]{1, 0}, server.state.recommendSettings.get(1001L));
    }

    private static void tap(View v) throws Exception {
        Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (15 s at most). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
