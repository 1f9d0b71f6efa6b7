package com.vellefen.international.action;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.vellefen.international.WApplication;
import com.vellefen.international.chat.ChatMsgAction;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.store.DMsgStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.store.CreateDmStore;
import com.vellefen.international.store.SeaMsgGroupMemberStore;
import com.vellefen.international.store.SeaMsgGroupSettingStore;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

/** A group made in the contact picker, renamed, a member removed, and its messages reaching every member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class GroupChatTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Shared by both handlers. Each load clears it first, so index 0 is that load's answer. The
     * removal check skips the clear because nothing has been posted before that step.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * This EventBus finds subscribers by the method name onEvent and the parameter type, so only
     * these two event types are recorded.
     */
    public void onEvent(Events.MsgLoadEvent event) {
        events.add(event);
    }

    public void onEvent(EventKotlin.MsgGroupMemberRemoveEvent event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        EventBus.getDefault().register(this);
        DirectMsgUploadManage.setV3Mode(true);
    }

    @After
    public void stop() {
        // The default bus is process-wide, so without this, later tests would still post into this
        // instance's list.
        EventBus.getDefault().unregister(this);
        // The member store is a static instance that init sets up during the test; clearing it
        // keeps the group out of later tests.
        SeaMsgGroupMemberStore.clear();
    }

    /**
     * Returns the texts of the newest messages as seen by whoever is signed in. Any other event
     * type arriving first would fail the cast below.
     */
    private List<String> groupMessages(MessageGroupUser group) throws Exception {
        events.clear();
        new ChatMsgAction(new DMsgStore(null, group), group).loadNew(false);
        waitFor(() -> !events.isEmpty());
        List<String> texts = new ArrayList<>();
        Events.MsgLoadEvent load = (Events.MsgLoadEvent) events.get(0);
        for (DirectMessage m : load.loadEvent.data) texts.add(m.getText());
        return texts;
    }

    @Test
    public void aGroupOfThreeIsRenamedLosesAMemberAndItsMessagesReachTheOthers() throws Exception {
        signIn("lan@example.com", "lan-pass");
        // Carries the created group from the success callback to the test thread, where waitFor
        // polls it.
        AtomicReference<MessageGroupUser> made = new AtomicReference<>();
        // The callbacks are Kotlin function types, so each one returns Unit.INSTANCE.
        new CreateDmAction(new CreateDmStore(0)).createGroupChat(0, Arrays.asList("1002", "1003"), g -> {
            made.set(g);
            return kotlin.Unit.INSTANCE;
        }, e -> {
            throw new AssertionError(e);
        });
        waitFor(() -> made.get() != null);
        MessageGroupUser group = made.get();
        // Three members: the creator plus the two listed ids.
        assertEquals(3, group.getMember_count());
        assertTrue(group.isGroupUser());

        AtomicReference<Boolean> renamed = new AtomicReference<>(false);
        // The removal below goes through instance(), which needs this init for the group first.
        SeaMsgGroupMemberStore.init(group.id);
        new SeaMsgGroupSettingAction(new SeaMsgGroupSettingStore(group.id), group.id).updateName("Lake runners", () -> {
            renamed.set(true);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(renamed::get);
        assertEquals("Lake runners", standIn.server.state.groups.get(group.id).name);

        // Only the id is filled in, and the removal event must report that same id.
        User sea = new User();
        sea.id = 1003;
        SeaMsgGroupMemberStore.instance().removeMember(sea);
        waitFor(() -> !events.isEmpty());
        assertEquals(1003, ((EventKotlin.MsgGroupMemberRemoveEvent) events.get(0)).getUser().id);

        new ChatMsgAction(new DMsgStore(null, group), group).sendMsg("Saturday at nine");
        // The group's last-sent entry appearing marks the send as done.
        waitFor(() -> DirectMsgUploadManage.INSTANCE.getLastSendMsg(group.id) != null);

        signIn("ming@example.com", "ming-pass");
        assertTrue(groupMessages(group).contains("Saturday at nine"));
        // The removed member loads the same group and must get an error back.
        signIn("sea@example.com", "sea-pass");
        events.clear();
        new ChatMsgAction(new DMsgStore(null, group), group).loadNew(false);
        waitFor(() -> !events.isEmpty());
        Events.MsgLoadEvent refused = (Events.MsgLoadEvent) events.get(0);
        assertEquals(Events.LoadEventType.load_new_error, refused.loadEvent.type);
    }
}
