package com.vellefen.international.activity;

import static org.junit.Assert.assertFalse;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/**
 * The push settings screen shows the server's options for the signed-in user, and leaving it sends
 * what was changed: the next visit shows the server's new value even where this device remembers
 * another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MsgPushSettingActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        AccountResponse r = DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void theDirectMessageSwitchGoesToTheServerOnLeaving() throws Exception {
        MsgPushSettingActivity first = Robolectric.buildActivity(MsgPushSettingActivity.class).setup().get();
        awaitRequests(1, "/2/push/setting");
        SwitchCompat dm = first.findViewById(R.id.act_msg_dm_switch);
        assertTrue("direct-message pushes start on", dm.isChecked());

        first.findViewById(R.id.act_msg_dm_layout).performClick();
        assertFalse(dm.isChecked());
        first.onBackPressed();
        awaitRequests(1, "/2/push/setting/update");

        // This device now says "on"; the server's "off" has to win on the next visit.
        Setting.getInstance().saveBoolean(AccountsStore.getCurUserId() + "BOOL_MSG_DM", true);
        MsgPushSettingActivity second = Robolectric.buildActivity(MsgPushSettingActivity.class).setup().get();
        awaitRequests(2, "/2/push/setting");
        assertFalse(((SwitchCompat) second.findViewById(R.id.act_msg_dm_switch)).isChecked());
    }

    /** Runs the main looper until the stand-in has served [count] requests ending in [path]. */
    private void awaitRequests(int count, String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            long served = server.requests().stream().filter(r -> r.contains(" " + path + " ") || r.endsWith(" " + path)).count();
            if (served >= count) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(path + " not asked of the stand-in: " + server.requests());
    }
}
