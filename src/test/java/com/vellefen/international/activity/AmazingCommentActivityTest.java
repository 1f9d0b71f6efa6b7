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
import com.vellefen.international.testhost.StandInServerRule;
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Best comments: Ming's pick shows under its post; Lan's "my picks" tab has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AmazingCommentActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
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
        standIn.server.state.picks.add("1002:7001");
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
