package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vellefen.international.WApplication;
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

/**
 * A guest opens a push: the launcher hands the push extras to UnLoginMainActivity, which forwards
 * them to the main screen and closes; the main screen opens the post the push names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class UnLoginMainActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        AccountsStore.logout();
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
    }

    @After
    public void tearDown() {
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aGuestsPushIsForwardedToTheMainScreenWhichOpensThePost() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class).putExtra("push_scheme", "detail?id=5004");
        Activity logo = Robolectric.buildActivity(LogoActivity.class, push).create().get();
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(UnLoginMainActivity.class.getName(), next.getComponent().getClassName());

        Activity unLogin = Robolectric.buildActivity(UnLoginMainActivity.class, next).create().get();
        Intent main = shadowOf(unLogin).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("detail?id=5004", main.getStringExtra("push_scheme"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(unLogin.isFinishing());

        Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SeaStatusDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5004L, opened.getLongExtra("status_id", 0));
    }
}
