/*
 * Checks that presence carries the stored sync version. A text pushed to ALICE before her first
 * login is delivered once, and the server sees version 0 at the first bind and 1 after she logs in
 * again. Because the second presence reports the newer version, the same text is not delivered a
 * second time.
 */
package com.sina.weibo.im;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Presence with the stored sync version after each bind. */
@RunWith(RobolectricTestRunner.class)
public class PresenceRequestTest extends ImTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        initClient();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void presenceReportsTheSyncVersionSoMissedPushesComeOnce() {
        // Queued before ALICE is online, so it reaches her as a missed push after the bind.
        server.sendText(BOB, ALICE, 0, "while you were away");
        loginAndWait(ALICE, "token-alice");
        waitFor(() -> received.size() == 1);
        assertEquals(0, server.presenceVersion(ALICE));

        client.logout();
        loginAndWait(ALICE, "token-alice");
        waitFor(() -> server.presenceVersion(ALICE) == 1);
        // Draining the main looper lets any repeated delivery reach received before the count is
        // checked.
        idleMain();
        assertEquals(1, received.size());
    }
}
