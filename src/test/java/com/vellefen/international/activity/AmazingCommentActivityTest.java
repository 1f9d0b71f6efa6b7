package com.vellefen.international.activity;

import static com.vellefen.international.testhost.SignedInStandIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.StatusModel;
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import com.vellefen.international.testhost.SignedInStandIn;

/** Best comments: Ming's pick shows under its post; Lan's "my picks" tab has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AmazingCommentActivityTest {
    @Rule
    public final SignedInStandIn host = new SignedInStandIn();

    private static boolean shows(View v, String text) {
        // Matches the whole text only, so a longer text containing it does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static boolean spins(View v) {
        // isShown is false when the bar or any ancestor is hidden, so a bar kept in a gone footer
        // does not count.
        if (v instanceof ProgressBar && v.isShown()) return true;
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (spins(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void aPickedCommentShowsUnderItsPostAndMyPicksHasNone() throws Exception {
        host.server.state.picks.add("1002:7001");
        AmazingCommentActivity screen = Robolectric.buildActivity(AmazingCommentActivity.class).setup().get();
        // The fragment's root view is itself the ERecyclerView, which the cast relies on.
        ERecyclerView list = (ERecyclerView) screen.getSupportFragmentManager()
                .findFragmentById(R.id.amazing_comment_container).getView();
        @SuppressWarnings("unchecked")
        EAdapter<StatusModel> adapter = (EAdapter<StatusModel>) list.getRecyclerView().getAdapter();
        // The footer's spinner is the next page being asked for; a tab tapped while it loads is dropped.
        waitFor(() -> adapter.getCount() == 1 && shows(list, "Beautiful kite!") && !spins(list));
        assertEquals(5004L, adapter.getItem(0).getStatus().getId());

        // Moves Robolectric's clock forward 600 ms so delayed main-thread work is due. The next
        // wait then checks the tab has a click listener before tapping it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        waitFor(() -> screen.findViewById(R.id.amazing_list_3).hasOnClickListeners());
        screen.findViewById(R.id.amazing_list_3).performClick();
        // The third tab reloads the same adapter, and this account has no picks there.
        waitFor(() -> adapter.getCount() == 0);
    }
}
