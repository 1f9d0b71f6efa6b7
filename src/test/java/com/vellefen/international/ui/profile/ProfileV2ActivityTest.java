package com.vellefen.international.ui.profile;

import static com.vellefen.international.action.DmTestAccounts.login;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.User;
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

/** Another user's profile: the header shows the user the stand-in knows, with the follow button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ProfileV2ActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void tearDown() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void anotherUsersProfileShowsTheUserInTheHeader() throws Exception {
        AccountResponse ming = login("ming@example.com", "ming-pass");
        AccountResponse lan = signIn("lan@example.com", "lan-pass");
        User expected = RxApiKt.loadUserInfo(ming.getUid(), null).blockingFirst();

        Intent intent = new Intent(WApplication.cContext, ProfileV2Activity.class).putExtra("user_id", ming.getUid());
        ProfileV2Activity activity = Robolectric.buildActivity(ProfileV2Activity.class, intent).setup().get();
        TextView name = null;
        for (int i = 0; i < 200 && (name == null || name.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            name = activity.findViewById(R.id.personal_name);
            Thread.sleep(25);
        }
        assertNotNull(name);
        assertEquals(expected.screen_name, name.getText().toString());
        TextView follow = activity.findViewById(R.id.profile_header_follow);
        assertEquals(android.view.View.VISIBLE, follow.getVisibility());
    }
}
