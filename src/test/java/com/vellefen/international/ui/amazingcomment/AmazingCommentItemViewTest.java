package com.vellefen.international.ui.amazingcomment;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.amazingcomment.model.AmazingComment;
import com.vellefen.international.ui.amazingcomment.model.CommentAuthor;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiStandInServer;
import kotlin.Unit;

/** Voting on an amazing comment's row: the vote is a comment like at the stand-in, and a refused one is taken back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AmazingCommentItemViewTest {
    private ApiStandInServer server;
    private final List<AmazingComment[]> updates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private AmazingCommentItemView row(long commentId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmazingCommentItemView view = new AmazingCommentItemView(activity);
        AmazingComment comment = new AmazingComment(5004L, commentId, "Beautiful kite!",
                new CommentAuthor(1001L, "ming", null), null, null, 2, false, false);
        view.bind(comment, (oldCmt, newCmt, action) -> {
            updates.add(new AmazingComment[]{oldCmt, newCmt});
            return Unit.INSTANCE;
        });
        return view;
    }

    private void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aVoteLikesTheCommentAndADislikeTakesItBack() throws Exception {
        AmazingCommentItemView view = row(7001L);
        TextView like = view.findViewById(R.id.item_gc_like);
        TextView hate = view.findViewById(R.id.item_gc_hate);

        like.performClick();
        idle(1000);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains(" /2/comments/like")));
        assertEquals(1, updates.size());
        AmazingComment voted = updates.get(0)[1];
        assertTrue(voted.getAmazing());
        assertEquals(3, voted.getAmazingCount());
        assertTrue(like.isSelected());
        assertEquals("3", like.getText().toString());

        // The row now holds the voted comment: a dislike takes the vote back.
        view.bind(voted, (oldCmt, newCmt, action) -> {
            updates.add(new AmazingComment[]{oldCmt, newCmt});
            return Unit.INSTANCE;
        });
        hate.performClick();
        idle(1000);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains(" /2/comments/unlike")));
        AmazingComment disliked = updates.get(updates.size() - 1)[1];
        assertTrue(disliked.getHate());
        assertFalse(disliked.getAmazing());
        assertEquals(2, disliked.getAmazingCount());
        assertTrue(hate.isSelected());
        assertFalse(like.isSelected());
    }

    @Test
    public void aVoteTheServerRefusesIsTakenBack() throws Exception {
        AmazingCommentItemView view = row(999999L); // no such comment at the stand-in
        TextView like = view.findViewById(R.id.item_gc_like);

        like.performClick();
        idle(1500);
        assertEquals(2, updates.size());
        // Shown at once, then back: the list is handed the original again.
        assertTrue(updates.get(0)[1].getAmazing());
        assertFalse(updates.get(1)[1].getAmazing());
        assertEquals(2, updates.get(1)[1].getAmazingCount());
        assertFalse(like.isSelected());
        assertEquals("2", like.getText().toString());
    }
}
