/*
 * Checks that a text sent through the chat manager reaches the server and that its local copy ends
 * as SUCCESS or FAIL, with no row left in the sending table. Each test logs in as ALICE in setUp.
 * It then calls send, which blocks in waitFor until the send callback writes to results. The
 * assertions compare the server's stored texts with what getMessages reads back, and tearDown logs
 * out and stops the server.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMConversation;
import com.sina.weibo.im.chat.IMMessage;
import com.sina.weibo.im.listener.IMValueCallBack;
import com.sina.weibo.im.refactor.database.WBIMDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import imstub.ImStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sending a text over the request sockets, kept as sending until the server answers. */
@RunWith(RobolectricTestRunner.class)
public class IMChatManagerSendTest extends ImTestSupport {
    /**
     * Send callbacks may run on another thread than the test, hence a copy-on-write list; each
     * entry is "sent <globalId>" or "error <code>".
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();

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

    /**
     * Returns the same message object it sent, so a test can compare its local id with the row
     * stored afterwards.
     */
    private IMMessage send(long recipient, String text) {
        IMMessage message = new IMMessage();
        message.setRecipient_id(recipient);
        message.setText(text);
        client.chatManager().sendMessage(message, new IMValueCallBack<IMMessage>() {
            @Override
            public void onSuccess(IMMessage result, String requestId) {
                results.add("sent " + result.getGlobal_id());
            }

            @Override
            public void onError(int code, String msg, String requestId, String error) {
                results.add("error " + code);
            }
        });
        // sendMessage answers asynchronously; without this wait, results.get(0) in the tests would
        // find an empty list.
        waitFor(() -> !results.isEmpty());
        return message;
    }

    /**
     * Counts rows of the sending-message table; zero means no message stayed in the sending state.
     */
    private int sendingRows() {
        return WBIMDataSource.getInstance().dataSource.queryAll(new SendingMessage()).size();
    }

    @Test
    public void sentTextIsStoredByTheServerAndMarkedSent() {
        IMMessage message = send(BOB, "hi bob");
        List<ImStandInServer.StoredText> texts = server.texts();
        assertEquals(1, texts.size());
        assertEquals("hi bob", texts.get(0).text);
        assertEquals(ALICE, texts.get(0).senderId);
        assertEquals("sent " + texts.get(0).globalId, results.get(0));

        // Reads the first page of up to 20 messages; get(0) is the only message in this
        // conversation.
        IMMessage stored = client.chatManager().getMessages(new IMConversation(BOB), 20, 0).get(0);
        assertEquals(IMMessage.IMMessageStatusEnum.SUCCESS, stored.getSendingStatus());
        assertEquals(texts.get(0).globalId, stored.getGlobal_id());
        // Equal local ids show the stored row is the sent message updated when the answer came,
        // not a second row.
        assertEquals(message.getLocal_id(), stored.getLocal_id());
        assertEquals(0, sendingRows());
        // A message ALICE sent herself leaves the conversation with no unread count.
        assertEquals(0, client.chatManager().getConversationList().get(0).getUnreadMsgCount());
    }

    @Test
    public void textToUnknownUserFailsAndIsStoredAsFailed() {
        // 9999 is not a user on the server, since startServer only adds ALICE and BOB.
        send(9999, "anyone?");
        assertEquals("error " + ImStandInServer.CODE_NO_RECIPIENT, results.get(0));
        assertTrue(server.texts().isEmpty());
        IMMessage stored = client.chatManager().getMessages(new IMConversation(9999), 20, 0).get(0);
        assertEquals(IMMessage.IMMessageStatusEnum.FAIL, stored.getSendingStatus());
        // A failed send also leaves nothing in the sending table.
        assertEquals(0, sendingRows());
    }
}
