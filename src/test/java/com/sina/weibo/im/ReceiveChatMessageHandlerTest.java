/*
 * Checks that a text ImStandInServer pushes to logged-in ALICE reaches the message listener and is
 * stored. It also checks that the text shows in the conversation list, both for a one-to-one chat
 * and for a group. Each test pushes with sendText and waits until the shared received list fills.
 * It then reads the result back through getConversationList and getMessages.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMConversation;
import com.sina.weibo.im.chat.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pushed chat messages are read, stored and handed to the listener. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveChatMessageHandlerTest extends ImTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        initClient();
        loginAndWait(ALICE, "token-alice");
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void pushedTextIsStoredAndHandedToTheListener() {
        // The third argument picks the conversation kind: 0 for this one-to-one text, 1 for the
        // group text below.
        long globalId = server.sendText(BOB, ALICE, 0, "hello alice");
        waitFor(() -> received.size() == 1);
        IMMessage message = received.get(0);
        assertEquals("hello alice", message.getText());
        assertEquals(globalId, message.getGlobal_id());
        // A received one-to-one message is filed under the sender, BOB, not the recipient ALICE.
        assertEquals(BOB, message.getConversion_id());

        List<IMConversation> conversations = client.chatManager().getConversationList();
        assertEquals(1, conversations.size());
        assertEquals(BOB, conversations.get(0).getId());
        // Nothing has marked it read, so the single text counts as unread.
        assertEquals(1, conversations.get(0).getUnreadMsgCount());
        assertEquals("hello alice", conversations.get(0).getLastMessage().getText());
        assertEquals(globalId, client.chatManager().getMessages(conversations.get(0), 20, 0).get(0).getGlobal_id());
    }

    @Test
    public void groupMessageIsStoredUnderTheGroup() {
        server.sendText(BOB, GROUP, 1, "hello group");
        waitFor(() -> received.size() == 1);
        assertTrue(received.get(0).isGroup());
        // A group message is filed under the group id, not under the sender BOB.
        assertEquals(GROUP, received.get(0).getConversion_id());

        IMConversation conversation = client.chatManager().getConversationList().get(0);
        assertTrue(conversation.isGroup());
        assertEquals("hello group", client.chatManager().getMessages(conversation, 20, 0).get(0).getText());
    }
}
