package com.vellefen.international.ui.cardlistfragmentv3;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.OtherUserLikeActivity;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/** A user's likes page lists the posts they liked (the card list "like_<uid>" of the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class CardlistFragmentV3FragmentTest {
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
    public void theLikesPageListsTheLikedPost() throws Exception {
        AccountResponse lan = DmTestAccounts.signIn("lan@example.com", "lan-pass");
        User user = new User();
        user.setId(lan.getUid());

        Intent intent = new Intent(WApplication.cContext, OtherUserLikeActivity.class)
                .putExtra("user", JsonUtil.getInstance().toJson(user));
        OtherUserLikeActivity activity = Robolectric.buildActivity(OtherUserLikeActivity.class, intent).setup().get();
        awaitRequest("/2/cardlist");

        CardlistFragmentV3Fragment fragment = (CardlistFragmentV3Fragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.act_other_like_fragment);
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter)
                ((com.jude.easyrecyclerview.EasyRecyclerView) fragment.getView()).getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(5004L, adapter.getItem(0).getId());
    }

    private void awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.requests().stream().anyMatch(r -> r.contains(" " + path))) {
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(path + " not asked: " + server.requests());
    }
}
