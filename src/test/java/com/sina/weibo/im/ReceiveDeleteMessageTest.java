/*
 * Checks that deletes pushed by ImStandInServer change ALICE's local database. A message delete
 * removes one message and moves the conversation's last message back. A chat-list delete either
 * removes the conversation or, with the keep flag, empties it while leaving it listed. Each test
 * first pushes texts from BOB and waits for the listener, so the rows exist before the delete.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMConversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Server-pushed deletes remove what they name from the database. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveDeleteMessageTest extends ImTestSupport {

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
    public void pushedMessageDeleteRemovesTheMessage() {
        long first = server.sendText(BOB, ALICE, 0, "first");
        long second = server.sendText(BOB, ALICE, 0, "second");
        // Waiting for both texts makes sure the delete names a row already stored.
        waitFor(() -> received.size() == 2);
        IMConversation conversation = client.chatManager().getConversationList().get(0);

        server.pushDelete(ALICE, second);
        // The delete is applied asynchronously, so the page size is polled until it drops to one.
        waitFor(() -> client.chatManager().getMessages(conversation, 20, 0).size() == 1);
        assertEquals(first, client.chatManager().getMessages(conversation, 20, 0).get(0).getGlobal_id());
        // With "second" gone, the conversation's last message falls back to "first".
        assertEquals("first", client.chatManager().getConversationList().get(0).getLastMessage().getText());
    }

    @Test
    public void pushedChatListDeleteRemovesTheConversation() {
        server.sendText(BOB, ALICE, 0, "bye");
        waitFor(() -> received.size() == 1);
        assertEquals(1, client.chatManager().getConversationList().size());

        // The third argument is false here and true in the next test, which decides whether the
        // conversation stays listed.
        server.pushChatListDelete(ALICE, 0, false, BOB);
        waitFor(() -> client.chatManager().getConversationList().isEmpty());
    }

    @Test
    public void chatListDeleteWithKeepEmptiesTheConversation() {
        server.sendText(BOB, ALICE, 0, "kept");
        waitFor(() -> received.size() == 1);

        server.pushChatListDelete(ALICE, 0, true, BOB);
        waitFor(() -> client.chatManager().getMessages(new IMConversation(BOB), 20, 0).isEmpty());
        assertEquals(1, client.chatManager().getConversationList().size());
        // The kept conversation has no messages left, so it has no last message.
        assertNull(client.chatManager().getConversationList().get(0).getLastMessage());
    }
}
