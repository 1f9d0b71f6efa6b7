package com.vellefen.international.chat;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.vellefen.international.WApplication;
import com.vellefen.international.action.DirectMsgUploadManage;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.store.DMsgStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Direct messages over the chat API (the v3 path) between two users of the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ChatMsgActionTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Filled by onEvent and read only after waitFor has seen it non-empty.
     */
    private final List<Events.MsgLoadEvent> loads = new ArrayList<>();

    /**
     * Receives MsgLoadEvent because this instance is registered in start.
     */
    public void onEvent(Events.MsgLoadEvent event) {
        loads.add(event);
    }

    @Before
    public void start() throws Exception {
        EventBus.getDefault().register(this);
        // Switches the static upload manager to the v3 path before any action is built.
        DirectMsgUploadManage.setV3Mode(true);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A peer with only its numeric id and the same id as text.
     */
    private static MessageGroupUser user(long id) {
        MessageGroupUser u = new MessageGroupUser();
        u.id = id;
        u.idstr = String.valueOf(id);
        return u;
    }

    private List<String> conversationWith(long peer) throws Exception {
        loads.clear();
        // Only the first MsgLoadEvent after clearing is read; the tests treat the last text in its
        // data as the newest message.
        new ChatMsgAction(new DMsgStore(null, user(peer)), user(peer)).loadNew(false);
        waitFor(() -> !loads.isEmpty());
        List<String> texts = new ArrayList<>();
        for (DirectMessage m : loads.get(0).loadEvent.data) texts.add(m.getText());
        return texts;
    }

    private static SendingDirectMsg send(long to, String text) throws Exception {
        new ChatMsgAction(new DMsgStore(null, user(to)), user(to)).sendMsg(text);
        waitFor(() -> {
            List<SendingDirectMsg> pending = DirectMsgUploadManage.INSTANCE.getSendDataById(to);
            // Done when the message has been sent, or when the first pending message for that peer
            // has failed; the failed case is how blank text ends up.
            return DirectMsgUploadManage.INSTANCE.getLastSendMsg(to) != null || pending != null && !pending.isEmpty() && pending.get(0).isFail();
        });
        DirectMessage sent = DirectMsgUploadManage.INSTANCE.getLastSendMsg(to);
        // Returns the sent message when it is a SendingDirectMsg, otherwise the first pending one,
        // which in the failure case is the failed message.
        return sent instanceof SendingDirectMsg ? (SendingDirectMsg) sent : DirectMsgUploadManage.INSTANCE.getSendDataById(to).get(0);
    }

    @Test
    public void aTextSentByOneUserShowsInTheOthersConversation() throws Exception {
        signIn("lan@example.com", "lan-pass");
        send(1002, "Bring the red kite");

        signIn("ming@example.com", "ming-pass");
        List<String> texts = conversationWith(1001);
        assertEquals(Events.LoadEventType.load_new_ok, loads.get(0).loadEvent.type);
        assertEquals("Bring the red kite", texts.get(texts.size() - 1));
    }

    @Test
    public void aPictureSentByOneUserIsUploadedAndShowsInTheOthersConversation() throws Exception {
        // An 8 by 8 PNG written to a temp file gives the upload a real image file.
        java.io.File picture = java.io.File.createTempFile("kite", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        signIn("lan@example.com", "lan-pass");
        new ChatMsgAction(new DMsgStore(null, user(1002)), user(1002)).uploadDMImage("", picture.getPath());
        waitFor(() -> DirectMsgUploadManage.INSTANCE.getLastSendMsg(1002) != null);

        signIn("ming@example.com", "ming-pass");
        loads.clear();
        new ChatMsgAction(new DMsgStore(null, user(1001)), user(1001)).loadNew(false);
        waitFor(() -> !loads.isEmpty());
        List<DirectMessage> got = loads.get(0).loadEvent.data;
        DirectMessage last = got.get(got.size() - 1);
        assertTrue(last.isDmHasImage());
        // A non-empty att_fid shows that the attachment was uploaded and linked to the message.
        assertFalse(last.att_fid == null || last.att_fid.isEmpty());
    }

    @Test
    public void aRecalledMessageIsGoneForTheRecipient() throws Exception {
        signIn("lan@example.com", "lan-pass");
        SendingDirectMsg oops = send(1002, "wrong chat, sorry");
        new ChatMsgAction(new DMsgStore(null, user(1002)), user(1002)).reCallMsg(oops);
        // The recall updates the very object that send returned, so the wait polls that object's
        // dmType.
        waitFor(() -> oops.dmType == 2);

        signIn("ming@example.com", "ming-pass");
        assertFalse(conversationWith(1001).contains("wrong chat, sorry"));
    }

    @Test
    public void anEmptyMessageIsRefusedAndKeptAsFailed() throws Exception {
        signIn("lan@example.com", "lan-pass");
        // Blank text of three spaces is refused and kept as failed; the recipient's check below
        // confirms it was never delivered.
        SendingDirectMsg empty = send(1002, "   ");
        assertTrue(empty.isFail());

        signIn("ming@example.com", "ming-pass");
        assertFalse(conversationWith(1001).contains("   "));
    }
}
