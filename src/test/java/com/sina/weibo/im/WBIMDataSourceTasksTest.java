/*
 * Checks the local database work behind the chat manager: paging, mark read, and deleting messages
 * and conversations, plus a three-table join and the DbTest helper. Every test starts from one
 * conversation with BOB holding three received texts, "one", "two" and "three". setUp pushes them
 * and waits for all three before taking the conversation from the list, so all start unread.
 * Asynchronous tasks report through a callback into done, and each test waits for it before
 * reading back.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMConversation;
import com.sina.weibo.im.chat.IMMessage;
import com.sina.weibo.im.refactor.database.DbTest;
import com.sina.weibo.im.refactor.database.WBIMDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** Local database tasks: paging, mark read, delete messages and conversations. */
@RunWith(RobolectricTestRunner.class)
public class WBIMDataSourceTasksTest extends ImTestSupport {
    /**
     * Each task callback adds its ok flag; the tests wait for any entry, not for its value.
     */
    private final List<Boolean> done = new CopyOnWriteArrayList<Boolean>();
    private IMConversation bob;

    @Before
    public void setUp() throws Exception {
        startServer();
        initClient();
        loginAndWait(ALICE, "token-alice");
        server.sendText(BOB, ALICE, 0, "one");
        server.sendText(BOB, ALICE, 0, "two");
        server.sendText(BOB, ALICE, 0, "three");
        waitFor(() -> received.size() == 3);
        // The only conversation, since all three texts came from BOB.
        bob = client.chatManager().getConversationList().get(0);
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /**
     * Joins texts with spaces in list order, e.g. [three, two] gives "three two", so one string
     * checks both content and order.
     */
    private static String texts(List<IMMessage> messages) {
        StringBuilder builder = new StringBuilder();
        for (IMMessage message : messages) {
            builder.append(message.getText()).append(' ');
        }
        return builder.toString().trim();
    }

    @Test
    public void pagesComeNewestFirstWithLimitAndOffset() {
        // Newest first: limit 2 at offset 0 gives "three two"; offset 2 skips those, leaving only
        // "one" even though the limit is 2.
        assertEquals("three two", texts(client.chatManager().getMessages(bob, 2, 0)));
        assertEquals("one", texts(client.chatManager().getMessages(bob, 2, 2)));
    }

    @Test
    public void markReadClearsTheUnreadCount() {
        // bob was read in setUp before anything was marked read, so it counts all three received
        // texts.
        assertEquals(3, bob.getUnreadMsgCount());
        client.chatManager().markConversationsRead(Collections.singletonList(bob), (ok, error) -> done.add(ok));
        waitFor(() -> !done.isEmpty());
        assertEquals(0, client.chatManager().getConversationList().get(0).getUnreadMsgCount());
    }

    @Test
    public void deletingTheLastMessageMovesTheConversationToThePreviousOne() {
        // Limit 1 at offset 0 gives the newest message, "three".
        IMMessage newest = client.chatManager().getMessages(bob, 1, 0).get(0);
        client.chatManager().deleteMessages(Collections.singletonList(newest), (ok, error) -> done.add(ok));
        waitFor(() -> !done.isEmpty());
        assertEquals("two one", texts(client.chatManager().getMessages(bob, 20, 0)));
        // After "three" is removed, the conversation's last message becomes the next newest,
        // "two".
        assertEquals("two", client.chatManager().getConversationList().get(0).getLastMessage().getText());
    }

    @Test
    public void deletingAConversationRemovesItFromTheList() {
        client.chatManager().deleteConversations(Collections.singletonList(bob), false, (ok, error) -> done.add(ok));
        waitFor(() -> !done.isEmpty());
        assertEquals(0, client.chatManager().getConversationList().size());
    }

    @Test
    public void threeTableJoinReadsTheSessionWithItsLastMessage() {
        // Joins the session table to the last-message table on session id, then to the
        // sending-message table on its session column. Only the last-message text column is
        // selected, and no column comes from the right table. For ALICE this gives one row: BOB's
        // session with "three".
        JoinResult.JoinSpec<SessionModel, LastMessageModel, SendingMessage> spec =
                new JoinResult.JoinSpec<SessionModel, LastMessageModel, SendingMessage>();
        spec.leftModel = new SessionModel();
        spec.middleModel = new LastMessageModel();
        spec.rightModel = new SendingMessage();
        spec.middleColumns = new Column[]{spec.middleModel.schema.text};
        spec.rightColumns = new Column[0];
        // Each key array pairs a column of one side with the matching column of the next table.
        spec.leftJoinKeys = new Column[]{spec.leftModel.schema.sessionId, spec.middleModel.schema.sessionId};
        spec.rightJoinKeys = new Column[]{spec.middleModel.schema.sessionId, spec.rightModel.schema.session};
        List<JoinResult<SessionModel, LastMessageModel, SendingMessage>> rows =
                WBIMDataSource.getInstance().dataSource.queryJoin3(spec);
        assertEquals(1, rows.size());
        assertEquals(BOB, rows.get(0).leftModel.getSessionId());
        assertEquals("three", rows.get(0).middleModel.getText());
    }

    @Test
    public void dbTestInsertStoresTheUser() {
        // DbTest needs init with a context before use; get("7") returns a list whose first entry
        // is the inserted user.
        DbTest dbTest = new DbTest();
        dbTest.init(RuntimeEnvironment.getApplication());
        dbTest.insert("7", "nick", "remark");
        assertEquals("nick", dbTest.get("7").get(0).getNick());
    }
}
