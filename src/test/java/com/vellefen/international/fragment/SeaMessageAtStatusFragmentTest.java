package com.vellefen.international.fragment;

import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.MyOkHttp;
import com.vellefen.international.view.SeaMessageStatusRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import apiserver.ApiStandInServer;
import apiserver.ApiState;

/** The "@ me" messages against the stand-in: the posts naming the user, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaMessageAtStatusFragmentTest {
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

    private void post(long by, String text) {
        ApiState st = server.state;
        synchronized (st) {
            ApiState.Post p = new ApiState.Post();
            p.id = st.newId();
            p.userId = by;
            p.createdAt = System.currentTimeMillis();
            p.text = text;
            st.posts.put(p.id, p);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsThePostsNamingTheUserNewestFirst() throws Exception {
        post(1002, "Sunrise walk with @Lan Qiao");
        post(1003, "Nothing about anyone");
        post(1003, "@Lan Qiao the tide tables are out");
        signIn("lan@example.com", "lan-pass");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeaMessageAtStatusFragment fragment = SeaMessageAtStatusFragment.newInstance(null);
        fragment.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SeaMessageStatusRecyclerView list = (SeaMessageStatusRecyclerView) fragment.getView().findViewById(R.id.pullmargin_refresh_listview);
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter) list.getRecyclerView().getAdapter();
        waitFor(() -> adapter.getCount() == 2);

        Status newest = adapter.getItem(0);
        assertEquals("@Lan Qiao the tide tables are out", newest.getText());
        assertEquals("Sunrise walk with @Lan Qiao", adapter.getItem(1).getText());
    }
}
