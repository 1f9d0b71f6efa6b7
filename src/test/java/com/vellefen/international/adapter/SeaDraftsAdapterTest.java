/*
 * Feeds one failed comment draft to the drafts box adapter, checks the row it shows, then taps
 * that row. setItem does not fill the adapter before returning, so the test polls the main looper
 * until a row appears. It binds that row to a detached holder and reads its title, text, post
 * author and error message. It then checks that the tap callback receives a wrapper around the
 * same draft.
 */
package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.sina.weibocare.R;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.draft.Draft;
import com.vellefen.international.model.vellefen.draft.DraftComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class SeaDraftsAdapterTest {

    /** The drafts box: a comment that failed shows as a comment with its text, its post and why it failed; a tap opens it. */
    @Test
    public void aFailedCommentShowsWhyAndOpensOnATap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DraftWrapper> opened = new ArrayList<>();
        // The three callbacks are Kotlin functions, so each returns Unit.INSTANCE; only the first,
        // called on a row tap, records the wrapper it gets.
        SeaDraftsAdapter adapter = new SeaDraftsAdapter(activity, new ArrayList<>(),
                w -> { opened.add(w); return Unit.INSTANCE; }, w -> Unit.INSTANCE, () -> Unit.INSTANCE);
        DraftComment draft = new DraftComment();
        draft.setText("what a kite");
        draft.setFailMsg("Network error");
        Status post = new Status();
        // The post is given a user because the row shows that user's screen name as the author of
        // the commented post.
        post.user = new User();
        post.user.screen_name = "ming";
        draft.setStatus(post);
        List<Draft> drafts = Collections.singletonList(draft);

        adapter.setItem(drafts);
        // Polls for up to 10 seconds: each pass runs the main thread's queued work, then sleeps 20
        // ms so work on other threads can post its result.
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getCount() == 0) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        BaseViewHolder<?> holder = (BaseViewHolder<?>) adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;

        assertEquals(activity.getString(R.string.comment), ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("what a kite", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("ming", ((TextView) row.findViewById(R.id.status_author)).getText().toString());
        TextView error = row.findViewById(R.id.error_msg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Network error", error.getText().toString());

        // The click reaches the first callback before the checks, with no looper idling in
        // between.
        row.performClick();
        assertEquals(1, opened.size());
        assertEquals(draft, opened.get(0).getDraft());
    }
}
