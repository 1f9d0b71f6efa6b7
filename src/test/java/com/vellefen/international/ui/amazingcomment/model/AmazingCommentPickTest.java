/*
 * Builds an AmazingComment from a comment on post 5004 and picks it twice through RxApiKt against
 * the rule's server as the signed-in account: the first pick answers true and the second false, so
 * a comment is taken only once.
 */
package com.vellefen.international.ui.amazingcomment.model;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Picking a comment as an amazing one: taken once for a public original post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AmazingCommentPickTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
    }

    @Test
    public void aCommentIsPickedOnce() {
        Status kite = new Status();
        kite.id = 5004;
        Comment comment = new Comment();
        comment.id = 7001;
        comment.text = "Beautiful kite!";
        // The third argument is null; the test relies only on the item taking the post's id as its
        // weibo id, which the next line checks.
        AmazingComment item = AmazingComment.from(comment, kite, null);
        assertEquals(5004, item.getWeiboId());

        assertTrue(RxApiKt.pickComment(item).blockingFirst());
        // This is the same item a second time. blockingFirst waits for the stream's first value,
        // and that value must be exactly Boolean.FALSE.
        assertEquals(Boolean.FALSE, RxApiKt.pickComment(item).blockingFirst());
    }
}
