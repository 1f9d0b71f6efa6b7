/*
 * Drives login against ImStandInServer in its normal and failing setups and checks which error
 * code reaches the login callback. A rejected token gives 3 at the bind, a stopped gateway gives
 * 2, and an entrance answer carrying an error code gives 1. Outcomes are read from the shared
 * events list that ImTestSupport's login callback fills.
 */
package com.sina.weibo.im;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imstub.ImStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Init and log in (entrance, connect, bind), and the error codes 1, 2 and 3. */
@RunWith(RobolectricTestRunner.class)
public class IMClientLoginTest extends ImTestSupport {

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
    public void loginBindsWithTheGateway() {
        loginAndWait(ALICE, "token-alice");
        // loginAndWait returns on "login ok", but the server records the bind on its own side, so
        // that is awaited separately.
        waitFor(() -> server.isBound(ALICE));
        assertTrue(client.connectorManager().isPushConnectionAvailable());
        assertTrue(events.contains("connected"));
    }

    @Test
    public void unknownAuthorizationFailsTheBind() {
        login(ALICE, "wrong-token");
        waitFor(() -> events.contains("login error 3"));
        // Exactly one bind attempt: the rejected token is not tried again.
        assertEquals(1, server.bindCount());
    }

    @Test
    public void unreachableGatewayFailsTheConnect() {
        server.stopGateway();
        login(ALICE, "token-alice");
        waitFor(() -> events.contains("login error 2"));
    }

    @Test
    public void entranceAnswerWithErrorCodeReachesTheCallback() {
        server.setEntranceCode(ImStandInServer.CODE_NO_RECIPIENT);
        login(ALICE, "token-alice");
        waitFor(() -> events.contains("login error 1"));
        // An entrance failure ends the login before any bind reaches the server.
        assertEquals(0, server.bindCount());
    }

    @Test
    public void getHostWithNoHostsGivesNone() {
        // With no hosts known, the selector returns null instead of a host.
        assertNull(new HostManager().getSecondarySelector().getHost(1));
    }
}
