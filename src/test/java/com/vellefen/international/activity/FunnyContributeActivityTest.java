package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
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

/** The contributors' ranking shows the stand-in's contributors, first place first; a row opens the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class FunnyContributeActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        // A row opens the profile only for a signed-in user (guests are asked to sign in).
        AccountResponse r = DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void theRankingListsContributorsAndARowOpensTheProfile() throws Exception {
        FunnyContributeActivity activity = Robolectric.buildActivity(FunnyContributeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_funny_contribute_result);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("asked the stand-in: " + server.requests(),
                server.requests().stream().anyMatch(r -> r.contains("contribution")));
        // A header row, then the contributors.
        assertTrue(list.getAdapter().getItemCount() >= 2);

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertNotNull(first);
        TextView desc = first.itemView.findViewById(R.id.item_contribute_desc);
        assertTrue(desc.getText().length() > 0);
        first.itemView.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals("com.vellefen.international.ui.profile.ProfileV2Activity", profile.getComponent().getClassName());
        assertTrue(profile.getLongExtra("user_id", 0) != 0);
    }
}
