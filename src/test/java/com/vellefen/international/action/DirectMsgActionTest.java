package com.vellefen.international.action;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.Func;
import com.vellefen.international.flux.store.DMsgStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;
import com.vellefen.international.utility.MyOkHttp;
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
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

/** Direct messages over the GraphQL path (DirectMsgAction), and a failed send kept and sent again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class DirectMsgActionTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Filled by onEvent while this object is registered, between start and stop.
     */
    private final List<Events.MsgLoadEvent> loads = new ArrayList<>();

    public void onEvent(Events.MsgLoadEvent event) {
        loads.add(event);
    }

    @Before
    public void start() throws Exception {
        EventBus.getDefault().register(this);
        // Every test sends in non-V3 mode.
        DirectMsgUploadManage.setV3Mode(false);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private static MessageGroupUser user(long id) {
        MessageGroupUser u = new MessageGroupUser();
        u.id = id;
        u.idstr = String.valueOf(id);
        return u;
    }

    /**
     * Clears older events, loads the newest messages with peer and returns the data of the first
     * load event. The signed-in account decides whose side of the conversation is read.
     */
    private List<DirectMessage> conversationWith(long peer) throws Exception {
        loads.clear();
        new DirectMsgAction(new DMsgStore(null, user(peer)), user(peer)).loadNew(false);
        waitFor(() -> !loads.isEmpty());
        return loads.get(0).loadEvent.data;
    }

    private static List<String> texts(List<DirectMessage> list) {
        List<String> out = new ArrayList<>();
        for (DirectMessage m : list) out.add(m.getText());
        return out;
    }

    @Test
    public void aMessageSentOverGraphqlShowsForTheOtherAndTheirDeleteIsTheirsOnly() throws Exception {
        signIn("lan@example.com", "lan-pass");
        new DirectMsgAction(new DMsgStore(null, user(1002)), user(1002)).sendMsg("Kite shop opens at ten");
        // The send runs in the background; the test waits until a last sent message exists for
        // 1002.
        waitFor(() -> DirectMsgUploadManage.INSTANCE.getLastSendMsg(1002) != null);

        signIn("ming@example.com", "ming-pass");
        List<DirectMessage> got = conversationWith(1001);
        // The newest message is the last one in the list.
        DirectMessage kite = got.get(got.size() - 1);
        assertEquals("Kite shop opens at ten", kite.getText());
        AtomicBoolean gone = new AtomicBoolean();
        new DirectMsgAction(new DMsgStore(null, user(1001)), user(1001)).deleteDM(kite, new Func<Object>() {
            @Override
            public void run(Object o) {
                gone.set(true);
            }
        });
        waitFor(gone::get);
        // After ming deletes the message it is gone from ming's view, while lan's view below still
        // has it.
        assertFalse(texts(conversationWith(1001)).contains("Kite shop opens at ten"));

        signIn("lan@example.com", "lan-pass");
        assertTrue(texts(conversationWith(1002)).contains("Kite shop opens at ten"));
    }

    @Test
    public void aSendThatFailedIsKeptAsFailedAndSentAgainLater() throws Exception {
        signIn("lan@example.com", "lan-pass");
        // Nothing is expected to listen on port 1, so the send fails and the message is kept as
        // failed.
        MyOkHttp.setApiHost("http://127.0.0.1:1");
        new DirectMsgAction(new DMsgStore(null, user(1002)), user(1002)).sendMsg("offline hello");
        waitFor(() -> {
            List<SendingDirectMsg> pending = DirectMsgUploadManage.INSTANCE.getSendDataById(1002);
            return pending != null && !pending.isEmpty() && pending.get(0).isFail();
        });
        // changeAccount runs between saving the failed cache and loading it, so the kept message
        // must survive that reset.
        new DirectMsgAction(new DMsgStore(null, user(1002)), user(1002)).saveFailCache();
        DirectMsgUploadManage.INSTANCE.changeAccount();

        List<SendingDirectMsg> kept = DirectMsgUploadManage.INSTANCE.loadCache(1002);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).isFail());
        assertEquals("offline hello", kept.get(0).getContent());

        SendingDirectMsg again = kept.get(0);
        MyOkHttp.setApiHost(standIn.server.baseUrl());
        DirectMsgUploadManage.INSTANCE.reSendMsg(again);
        waitFor(() -> again.getSendState() == SendingDirectMsg.STATE_SENT);

        signIn("ming@example.com", "ming-pass");
        assertTrue(texts(conversationWith(1001)).contains("offline hello"));
    }
}
