/*
 * Opens post 5004's detail screen and uses its toolbar and overflow menus to favourite, copy and
 * report the post, then deletes comment 7001 from its comment menu. Each choice is made by finding
 * the matching row of the latest dialog's list and clicking it. Results are checked in the server
 * state, on the clipboard, or in the intent of the activity started.
 */
package com.vellefen.international.activity;

import static com.vellefen.international.testhost.SignedInStandIn.waitFor;
import static com.vellefen.international.testhost.SignedInStandIn.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.model.SeaDialogAdapter;
import com.vellefen.international.model.sina.Comment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;


import com.vellefen.international.testhost.SignedInStandIn;

/** A post's page menus: favourite, copy and report the post; delete one's own comment from the comment menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaStatusDetailMenuTest {
    @Rule
    public final SignedInStandIn host = new SignedInStandIn();

    /** Taps the row of the latest dialog's list that [matches]. */
    private static void tap(java.util.function.Predicate<Object> matches) {
        // The search runs row by row until one matches; with no match, getItem runs past the end
        // and fails.
        ListView rows = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int i = 0;
        while (!matches.test(rows.getAdapter().getItem(i))) i++;
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        // Runs the work the click posted to the main looper, so the dialog or action it leads to
        // is in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the overflow menu and taps the row whose SeaDialogAdapter.Data id is the given menu
     * id.
     */
    private static void more(SeaStatusDetailActivity screen, int id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        shadowOf(screen).clickMenuItem(R.id.menu_detail_more);
        tap(d -> ((SeaDialogAdapter.Data) d).getId() == id);
    }

    @Test
    public void thePostIsFavouritedCopiedReportedAndOnesCommentDeleted() throws Exception {
        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5004L);
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        // Waits for the post and for comment 7001, which the menus below act on.
        waitFor(() -> screen.mPresenter.getCStatus() != null && screen.statusDetailAdapter.getMCommentAdapter().getAllData()
                .stream().anyMatch(c -> c.getId() == 7001));

        shadowOf(screen).clickMenuItem(R.id.menu_detail_save);
        // Favourites are kept as "<uid>:<status id>"; 1001 is the signed-in user.
        waitFor(() -> host.server.state.favourites.contains("1001:5004"));

        more(screen, R.id.more_copy);
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the post's stored text on the clipboard as the first item of the primary clip.
        assertEquals(host.server.state.posts.get(5004L).text, clip.getPrimaryClip().getItemAt(0).getText().toString());

        more(screen, R.id.more_report);
        // Report opens a page whose url names post 5004 with type 1.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").contains("rid=5004&type=1"));

        Comment mine = screen.statusDetailAdapter.getMCommentAdapter().getAllData().stream()
                .filter(c -> c.getId() == 7001).findFirst().get();
        // Opens the comment's menu directly, with 0 as the position.
        screen.showCommentOptions(mine, 0);
        tap(item -> item.toString().equals(screen.getString(R.string.delete)));
        ((EasyDialog) ShadowDialog.getLatestDialog()).getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        // The comment is gone from the server's map once the delete is done.
        waitFor(() -> !host.server.state.comments.containsKey(7001L));
    }
}
