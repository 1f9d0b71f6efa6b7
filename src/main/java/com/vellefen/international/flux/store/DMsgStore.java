package com.vellefen.international.flux.store;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.vellefen.international.flux.Events;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The messages of one conversation as its screen shows them. The actions hand it each loaded page;
 * it posts them to the screen as Events.MsgLoadEvent for this user, leaving out messages the
 * screen already shows (a resent message comes back from the server under the id it got).
 */
public class DMsgStore {

    private RecyclerArrayAdapter<DirectMessage> adapter;
    private final MessageGroupUser user;
    private final List<SendingDirectMsg> sendData = new ArrayList<>();

    public DMsgStore(RecyclerArrayAdapter<DirectMessage> adapter, MessageGroupUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    /** The list the screen shows; the screen builds it after the store, so it is set here then. */
    public void setAdapter(RecyclerArrayAdapter<DirectMessage> adapter) {
        this.adapter = adapter;
    }

    /** Newer messages (oldest first): appended below the shown ones. */
    public void setData(List<? extends DirectMessage> list) {
        List<DirectMessage> fresh = notShown(list);
        post(fresh.isEmpty() ? Events.LoadEventType.load_new_empty : Events.LoadEventType.load_new_ok, fresh);
    }

    /** Older messages (oldest first): inserted above the shown ones. */
    public void addData(List<? extends DirectMessage> list) {
        List<DirectMessage> older = notShown(list);
        post(older.isEmpty() ? Events.LoadEventType.load_more_empty : Events.LoadEventType.load_more_ok, older);
    }

    /** Messages of this conversation that are being sent or failed, kept with the loaded ones. */
    public void addSendData(List<SendingDirectMsg> list) {
        for (SendingDirectMsg msg : list) {
            if (!sendData.contains(msg)) sendData.add(msg);
        }
    }

    public List<SendingDirectMsg> getSendData() {
        return sendData;
    }

    private List<DirectMessage> notShown(List<? extends DirectMessage> list) {
        Set<Long> shown = new HashSet<>();
        if (adapter != null) {
            for (DirectMessage m : adapter.getAllData()) if (m.id != 0) shown.add(m.id);
        }
        for (SendingDirectMsg m : sendData) if (m.id != 0) shown.add(m.id);
        List<DirectMessage> out = new ArrayList<>();
        for (DirectMessage m : list) {
            if (m.id == 0 || shown.add(m.id)) out.add(m);
        }
        return out;
    }

    private void post(Events.LoadEventType type, List<DirectMessage> data) {
        EventBus.getDefault().post(new Events.MsgLoadEvent(type, data, user.id));
    }
}
