package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.model.SeaDialogAdapter;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.Callable;

/** A post's page menus: favourite, copy and report the post; delete one's own comment from the comment menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaStatusDetailMenuTest {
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

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Taps the row of the latest dialog's list that [matches]. */
    private static void tap(java.util.function.Predicate<Object> matches) {
        ListView rows = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int i = 0;
        while (!matches.test(rows.getAdapter().getItem(i))) i++;
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void more(SeaStatusDetailActivity screen, int id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        shadowOf(screen).clickMenuItem(R.id.menu_detail_more);
        tap(d -> ((SeaDialogAdapter.Data) d).getId() == id);
    }

    @Test
    public void thePostIsFavouritedCopiedReportedAndOnesCommentDeleted() throws Exception {
        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5004L);
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        waitFor(() -> screen.mPresenter.getCStatus() != null && screen.statusDetailAdapter.getMCommentAdapter().getAllData()
                .stream().anyMatch(c -> c.getId() == 7001));

        shadowOf(screen).clickMenuItem(R.id.menu_detail_save);
        waitFor(() -> standIn.server.state.favourites.contains("1001:5004"));

        more(screen, R.id.more_copy);
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(standIn.server.state.posts.get(5004L).text, clip.getPrimaryClip().getItemAt(0).getText().toString());

        more(screen, R.id.more_report);
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").contains("rid=5004&type=1"));

        Comment mine = screen.statusDetailAdapter.getMCommentAdapter().getAllData().stream()
                .filter(c -> c.getId() == 7001).findFirst().get();
        screen.showCommentOptions(mine, 0);
        tap(item -> item.toString().equals(screen.getString(R.string.delete)));
        ((EasyDialog) ShadowDialog.getLatestDialog()).getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        waitFor(() -> !standIn.server.state.comments.containsKey(7001L));
    }
}
