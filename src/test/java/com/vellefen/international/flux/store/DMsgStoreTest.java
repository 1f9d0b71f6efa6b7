/*
 * Checks how the direct-message store compares incoming messages with those already in the list it
 * is handed, and which MsgLoadEvent it posts each time. A plain adapter holding ids 11 and 12
 * plays the screen's list. The three store calls are followed at once by the event count with no
 * looper pumping, so each call's event is expected to arrive during the call.
 */
package com.vellefen.international.flux.store;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.DirectMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class DMsgStoreTest {
    private final List<Events.MsgLoadEvent> events = new ArrayList<>();

    /**
     * EventBus calls this method by its onEvent name for each MsgLoadEvent while the test is
     * registered.
     */
    public void onEvent(Events.MsgLoadEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a message that has only an id, which is all the comparison here reads.
     */
    private static DirectMessage msg(long id) {
        DirectMessage m = new DirectMessage();
        m.id = id;
        return m;
    }

    private static List<Long> ids(Events.MsgLoadEvent e) {
        List<Long> out = new ArrayList<>();
        for (DirectMessage m : e.loadEvent.data) out.add(m.id);
        return out;
    }

    @Test
    public void aPollBringsOnlyMessagesTheScreenDoesNotShowYet() {
        MessageGroupUser peer = new MessageGroupUser();
        peer.id = 1002;
        // View holders are never made because no rows are drawn, so OnCreateViewHolder can return
        // null and only the item list is used.
        RecyclerArrayAdapter<DirectMessage> shown = new RecyclerArrayAdapter<DirectMessage>(RuntimeEnvironment.getApplication()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        shown.addAll(Arrays.asList(msg(11), msg(12)));
        // The screen builds its list after the store (SeaMsgComposeActivity) and hands it over.
        DMsgStore store = new DMsgStore(null, peer);
        store.setAdapter(shown);

        // 12 is already shown and 13 is new, so the first event is load_new_ok with [13] only.
        store.setData(Arrays.asList(msg(12), msg(13)));
        // A poll with nothing new gives load_new_empty.
        store.setData(Arrays.asList(msg(12)));
        // An empty older page gives load_more_empty.
        store.addData(new ArrayList<DirectMessage>());

        assertEquals(3, events.size());
        assertEquals(Events.LoadEventType.load_new_ok, events.get(0).loadEvent.type);
        assertEquals(Arrays.asList(13L), ids(events.get(0)));
        // The event names the conversation by the peer's id.
        assertEquals(1002, events.get(0).userId);
        assertEquals(Events.LoadEventType.load_new_empty, events.get(1).loadEvent.type);
        assertEquals(Events.LoadEventType.load_more_empty, events.get(2).loadEvent.type);
    }
}
