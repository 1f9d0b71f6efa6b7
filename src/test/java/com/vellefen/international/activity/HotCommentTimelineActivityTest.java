package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import apiserver.ApiState;

/** A comment's floor page shows the comment the floor answers, then its replies oldest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class HotCommentTimelineActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    /**
     * Stores a comment by user 1002 on post 5004 that replies to 7001, keyed by its id, so reusing
     * an id replaces the earlier comment. Both calls stamp the current time in call order, so 7102
     * is never older than 7101.
     */
    private void reply(long id, String text) {
        ApiState.Comment c = new ApiState.Comment();
        c.id = id;
        c.statusId = 5004;
        c.userId = 1002;
        c.replyTo = 7001;
        c.createdAt = System.currentTimeMillis();
        c.text = text;
        // Written before the activity is built, so the screen's first load already includes these
        // replies.
        standIn.server.state.comments.put(c.id, c);
    }

    @Test
    public void theFloorShowsItsRootThenTheReplies() throws Exception {
        reply(7101, "About two metres");
        reply(7102, "And it flies well");
        Intent intent = new Intent(WApplication.cContext, HotCommentTimelineActivity.class)
                .putExtra("root_comment_id", 7001L)
                .putExtra("status_id", 5004L);
        HotCommentTimelineActivity activity = Robolectric.buildActivity(HotCommentTimelineActivity.class, intent).setup().get();
        // Stops at three rows or after 200 tries of 25 ms each.
        for (int i = 0; i < 200 && activity.adapter.getCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("asked the stand-in: " + standIn.server.requests(),
                standIn.server.requests().stream().anyMatch(r -> r.contains("build_comments")));
        List<Comment> rows = activity.adapter.getAllData();
        assertEquals(3, rows.size());
        assertEquals(7001L, rows.get(0).getId());
        assertEquals(7101L, rows.get(1).getId());
        assertEquals(7102L, rows.get(2).getId());
        assertEquals(7001L, activity.getReplyCommentImpl().getRootComment().getId());
    }
}
