package com.vellefen.international.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.MsgCommentAdapter;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.utility.MyOkHttp;
import com.vellefen.international.view.SeaMessageStatusRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiStandInServer;
import apiserver.ApiState;

import static com.vellefen.international.action.DmTestAccounts.signIn;

/** The comment messages against the stand-in: comments to the user, then the tab of those they wrote. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaMessageCommentFragmentTest {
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

    private void comment(long by, long on, String text) {
        ApiState st = server.state;
        synchronized (st) {
            ApiState.Comment c = new ApiState.Comment();
            c.id = st.newId();
            c.userId = by;
            c.statusId = on;
            c.createdAt = System.currentTimeMillis();
            c.text = text;
            st.comments.put(c.id, c);
        }
    }

    private long postOf(long uid) {
        for (ApiState.Post p : server.state.posts.values()) if (p.userId == uid && !p.deleted && p.visible == 0) return p.id;
        throw new AssertionError("no post by " + uid);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<String> texts(MsgCommentAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (Object o : adapter.getAllData()) if (o instanceof Comment) out.add(((Comment) o).getText());
        return out;
    }

    @Test
    public void showsTheCommentsToTheUserNewestFirstThenTheirOwn() throws Exception {
        long lanPost = postOf(1001);
        comment(1002, lanPost, "Lovely light here");
        comment(1003, lanPost, "Where was this?");
        comment(1001, postOf(1002), "Thanks for the tip");
        signIn("lan@example.com", "lan-pass");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeaMessageCommentFragment fragment = SeaMessageCommentFragment.newInstance(null);
        fragment.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SeaMessageStatusRecyclerView list = (SeaMessageStatusRecyclerView) fragment.getView().findViewById(R.id.pullmargin_refresh_listview);
        MsgCommentAdapter adapter = (MsgCommentAdapter) list.getRecyclerView().getAdapter();
        waitFor(() -> texts(adapter).contains("Where was this?"));
        List<String> toMe = texts(adapter);
        assertEquals("Where was this?", toMe.get(0));
        assertTrue(toMe.contains("Lovely light here"));
        assertTrue(!toMe.contains("Thanks for the tip"));

        // The "by me" tab lists what Lan wrote.
        fragment.setCurrentType(SeaMessageCommentFragment.ByMe);
        fragment.onRefresh();
        waitFor(() -> texts(adapter).contains("Thanks for the tip"));
        assertTrue(!texts(adapter).contains("Where was this?"));
    }
}
