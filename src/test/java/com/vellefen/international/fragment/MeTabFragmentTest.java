package com.vellefen.international.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.FollowersMVPActivity;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.MyFavoritesActivity;
import com.vellefen.international.activity.SeaDraftsActivity;
import com.vellefen.international.activity.SettingActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.v4.MsgActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.service.VellefenNewMsgPullService;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/**
 * The me tab of a signed-in user: the user's avatar, name, follower count and new-follower badge
 * from the stand-in, and each row opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MeTabFragmentTest {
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
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void showsTheUserAndEachRowOpensItsScreen() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen starts the unread poll; Android would run it.
        Intent poll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VellefenNewMsgPullService.class.getName(), poll.getComponent().getClassName());
        ServiceController<VellefenNewMsgPullService> service = Robolectric.buildService(VellefenNewMsgPullService.class, poll).create().startCommand(0, 1);
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MeTabFragment me = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeTabFragment) me = (MeTabFragment) f;
        }
        View page = me.getView();
        assertEquals("Lan Qiao", ((TextView) page.findViewById(R.id.me_name)).getText().toString());
        // Ming and the kite club follow Lan; one of them is new (the stand-in's unread count).
        assertEquals("2" + activity.getString(R.string.followers), ((TextView) page.findViewById(R.id.me_fans)).getText().toString());
        TextView newFans = page.findViewById(R.id.me_new);
        for (int i = 0; i < 200 && !"+1".contentEquals(newFans.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("+1", newFans.getText().toString());
        service.destroy();
        assertTrue("the avatar is asked of the stand-in: " + server.requests(),
                server.requests().stream().anyMatch(r -> r.contains("/media/avatar_large/1001.png")));

        int[] rows = {R.id.me_info, R.id.me_fans, R.id.me_layout_setting, R.id.me_layout_fav, R.id.me_layout_draft,
                R.id.me_layout_service, R.id.me_write};
        Class<?>[] screens = {ProfileV2Activity.class, FollowersMVPActivity.class, SettingActivity.class, MyFavoritesActivity.class,
                SeaDraftsActivity.class, MsgActivity.class, SeaComposeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(screens[i].getSimpleName(), opened);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }
}
