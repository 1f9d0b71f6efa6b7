package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.ui.supertopic.SuperTopicFragment;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiStandInServer;

/** A topic opened by its name: the header names it, the main tab shows the posts naming #topic#, and its follow button follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class TopicDetailActivityTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void stop() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<Status> shown(TopicDetailActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SuperTopicFragment && f.getView() instanceof EasyRecyclerView) {
                RecyclerArrayAdapter<?> a = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) f.getView()).getAdapter();
                @SuppressWarnings("unchecked") List<Status> all = (List<Status>) a.getAllData();
                return all;
            }
        }
        return java.util.Collections.emptyList();
    }

    @Test
    public void aTopicByNameShowsItsHeaderAndPostsAndTakesAFollow() throws Exception {
        AccountResponse r = DmTestAccounts.signIn("ming@example.com", "ming-pass");

        Intent intent = new Intent(WApplication.cContext, TopicDetailActivity.class).putExtra("topic_name", "Running");
        TopicDetailActivity screen = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        waitFor(() -> !shown(screen).isEmpty());
        assertEquals("#Running#", screen.binding.headerTopicName.getText().toString());
        for (Status s : shown(screen)) assertTrue(s.getText(), s.getText().contains("#Running#"));
        assertTrue(shown(screen).stream().anyMatch(s -> s.getId() == 5001));

        assertEquals(screen.getString(R.string.attention), screen.binding.menuFollowBtn.getText().toString());
        screen.binding.menuFollowBtn.performClick();
        waitFor(() -> screen.getString(R.string.sign).contentEquals(screen.binding.menuFollowBtn.getText()));
        assertTrue(server.state.followedTopics.get(r.getUid()).contains("Running"));
    }
}
