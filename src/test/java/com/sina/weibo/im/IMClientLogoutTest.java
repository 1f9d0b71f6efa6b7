package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMMessage;
import com.sina.weibo.im.listener.IMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 8: log out, then log in again, as the same or another user. */
@RunWith(RobolectricTestRunner.class)
public class IMClientLogoutTest extends ImTestSupport {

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
    public void logoutThenLoginAsTheRecipientReceivesTheText() {
        loginAndWait(ALICE, "token-alice");
        IMMessage message = new IMMessage();
        message.setRecipient_id(BOB);
        message.setText("see you later");
        client.chatManager().sendMessage(message, new IMValueCallBack<IMMessage>() {
            @Override
            public void onSuccess(IMMessage result, String requestId) {
                events.add("sent");
            }

            @Override
            public void onError(int code, String msg, String requestId, String error) {
                events.add("send error " + code);
            }
        });
        waitFor(() -> events.contains("sent"));

        client.logout();
        waitFor(() -> !server.isBound(ALICE));
        assertFalse(client.connectorManager().isPushConnectionAvailable());

        loginAndWait(BOB, "token-bob");
        waitFor(() -> received.size() == 1);
        assertEquals("see you later", received.get(0).getText());
        assertEquals(ALICE, client.chatManager().getConversationList().get(0).getId());
    }

    @Test
    public void reconnectStillWorksAfterALogoutAndLogin() {
        loginAndWait(ALICE, "token-alice");
        client.logout();
        loginAndWait(ALICE, "token-alice");
        long binds = server.bindCount();
        server.dropConnection(ALICE);
        waitFor(() -> server.bindCount() > binds && server.isBound(ALICE));
    }
}
