/*
 * Follows a draft from one compose screen to another: text typed in compose is saved through the
 * back-press dialog, shows as the only row in the drafts box, and a tap on that row yields a
 * compose intent and takes the draft out of DataCache. A compose built from that intent shows the
 * text, which is then extended and sent. The test ends only once the rule's server holds the
 * edited text as a post by user 1001.
 */
package com.vellefen.international.activity;

import static com.vellefen.international.testhost.SignedInStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.manager.DataCache.DataCache;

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

import com.vellefen.international.testhost.SignedInStandIn;

/** A post saved as a draft on leaving compose shows in the drafts box, reopens on a tap, is edited and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaDraftsActivityTest {
    @Rule
    public final SignedInStandIn host = new SignedInStandIn();

    @Before
    public void version() {
        // Runs before each test and leaves any version of 100 or more as it is.
        if (WApplication.version < 100) WApplication.version = 4640;
    }

    @Test
    public void aSavedDraftIsReopenedEditedAndSent() throws Exception {
        SeaComposeActivity compose = Robolectric.buildActivity(SeaComposeActivity.class).setup().get();
        ((EditText) compose.findViewById(R.id.act_compose_input)).setText("Kite club meets");
        // With text in the box, leaving compose opens a dialog; its positive button saves the text
        // as a draft and closes the screen.
        compose.onBackPressed();
        ((EasyDialog) ShadowDialog.getLatestDialog()).getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        assertTrue(compose.isFinishing());

        SeaDraftsActivity drafts = Robolectric.buildActivity(SeaDraftsActivity.class).setup().get();
        RecyclerView list = ((EasyRecyclerView) drafts.findViewById(R.id.draft_list)).getRecyclerView();
        // The Robolectric clock only moves when the test moves it; advancing it lets timed work
        // posted by the drafts screen come due before the list is polled.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        waitFor(() -> list.getChildCount() == 1);
        // The clock is moved 600 ms before each tap in these tests, so the taps are spaced in
        // time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        list.getChildAt(0).performClick();
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        assertEquals(SeaComposeActivity.class.getName(), reopen.getComponent().getClassName());
        // The draft is already gone from the cache when the tap opens it, so the send below is the
        // only way the text gets out.
        assertEquals(0, DataCache.getDraftList().size());

        // The intent from the drafts tap is what carries the draft, so this compose starts with
        // the saved text.
        SeaComposeActivity again = Robolectric.buildActivity(SeaComposeActivity.class, reopen).setup().get();
        EditText input = again.findViewById(R.id.act_compose_input);
        assertEquals("Kite club meets", input.getText().toString());
        input.append(" on Sunday");
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        again.findViewById(R.id.send_ok).performClick();
        waitFor(() -> {
            // Reading under the same lock means the stream never runs while the server is changing
            // the posts map.
            synchronized (host.server.state) { // the stand-in writes its state under this lock
                return host.server.state.posts.values().stream()
                        .anyMatch(p -> p.userId == 1001 && "Kite club meets on Sunday".equals(p.text));
            }
        });
    }
}
