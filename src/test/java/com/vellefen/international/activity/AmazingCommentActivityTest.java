package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.adapter.StatusModel;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiStandInServer;

/** Best comments: Ming's pick shows under its post; Lan's "my picks" tab has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AmazingCommentActivityTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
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

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aPickedCommentShowsUnderItsPostAndMyPicksHasNone() throws Exception {
        server.state.picks.add("1002:7001");
        AmazingCommentActivity screen = Robolectric.buildActivity(AmazingCommentActivity.class).setup().get();
        ERecyclerView list = (ERecyclerView) screen.getSupportFragmentManager()
                .findFragmentById(R.id.amazing_comment_container).getView();
        @SuppressWarnings("unchecked")
        EAdapter<StatusModel> adapter = (EAdapter<StatusModel>) list.getRecyclerView().getAdapter();
        waitFor(() -> adapter.getCount() == 1 && shows(list, "Beautiful kite!"));
        assertEquals(5004L, adapter.getItem(0).getStatus().getId());

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        screen.findViewById(R.id.amazing_list_3).performClick();
        waitFor(() -> adapter.getCount() == 0);
    }
}
