package com.vellefen.international.flux.manager;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class StatusLikeManagerTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
    }

    @Test
    public void onlyTheLastTappedStateOfAPostIsSent() {
        StatusLikeManager likes = new StatusLikeManager();
        // Post 5004 is tapped like and then unlike, so its pending state ends as false.
        likes.add(5004L, true);
        likes.add(5004L, false);
        likes.add(5006L, true);
        assertEquals(Boolean.FALSE, likes.pendingState(5004L));
        // Sends the pending states to the server.
        likes.flush();

        // The server keeps likes as "user:post" strings, and 5004 is absent because its last state
        // was false.
        assertFalse(standIn.server.state.likes.contains("1002:5004"));
        assertTrue(standIn.server.state.likes.contains("1002:5006"));
        // The like on 5006 gives user 1003 one unread attitude notice.
        assertEquals(1, standIn.server.state.unreadOf(1003, "attitude"));
        // Null means nothing is pending for the post after the flush.
        assertEquals(null, likes.pendingState(5006L));
    }
}
