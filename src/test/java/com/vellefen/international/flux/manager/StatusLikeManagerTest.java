package com.vellefen.international.flux.manager;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class StatusLikeManagerTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
    }

    @After
    public void stop() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void onlyTheLastTappedStateOfAPostIsSent() {
        StatusLikeManager likes = new StatusLikeManager();
        likes.add(5004L, true);
        likes.add(5004L, false);
        likes.add(5006L, true);
        assertEquals(Boolean.FALSE, likes.pendingState(5004L));
        likes.flush();

        assertFalse(server.state.likes.contains("1002:5004"));
        assertTrue(server.state.likes.contains("1002:5006"));
        assertEquals(1, server.state.unreadOf(1003, "attitude"));
        assertEquals(null, likes.pendingState(5006L));
    }
}
