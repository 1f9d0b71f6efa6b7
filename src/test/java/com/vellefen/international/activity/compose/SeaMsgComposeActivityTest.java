package com.vellefen.international.activity.compose;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DirectMsgUploadManage;
import com.vellefen.international.flux.manager.UMConfig;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.MyOkHttp;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.ApiStandInServer;

/** A one-to-one conversation on the screen, over the v3 path and the GraphQL one, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaMsgComposeActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /** The screens opened: closed after each test, so none keeps polling or listening. */
    private static final List<ActivityController<SeaMsgComposeActivity>> opened = new ArrayList<>();

    @After
    public void stop() {
        for (ActivityController<SeaMsgComposeActivity> c : opened) c.pause().stop().destroy();
        opened.clear();
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        WApplication.initNetCore();                     // a guest has no message channel: later tests start without one
    }

    /** Opens the conversation with that user (by id, as a push or a profile does) and waits for its messages. */
    private static SeaMsgComposeActivity open(long userId) throws Exception {
        Intent intent = new Intent(WApplication.cContext, SeaMsgComposeActivity.class).putExtra("user_id", userId);
        ActivityController<SeaMsgComposeActivity> c = Robolectric.buildActivity(SeaMsgComposeActivity.class, intent).setup();
        opened.add(c);
        SeaMsgComposeActivity screen = c.get();
        waitFor(() -> adapter(screen) != null && adapter(screen).getCount() > 0);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerArrayAdapter<DirectMessage> adapter(SeaMsgComposeActivity screen) {
        return (RecyclerArrayAdapter<DirectMessage>) screen.recyclerView.getAdapter();
    }

    private static List<String> texts(SeaMsgComposeActivity screen) {
        List<String> texts = new ArrayList<>();
        for (DirectMessage m : adapter(screen).getAllData()) texts.add(m.getText());
        return texts;
    }

    /** A tap as a user makes it: the double-tap guard lets through taps half a second apart. */
    private static void tap(android.view.View v) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        v.performClick();
    }

    private void exchange(boolean v3) throws Exception {
        UMConfig.updateConfig(Collections.singletonMap("BOOL_CHAT_V3", v3));
        signIn("lan@example.com", "lan-pass");
        if (!v3) WApplication.initNetCore();            // with the message channel up the screen takes the GraphQL path
        SeaMsgComposeActivity lan = open(1002);
        assertTrue(texts(lan).contains("Yes, at eight."));

        lan.msgText.setText("   ");               // an empty message is not sent
        tap(lan.sendIcon);
        lan.msgText.setText("Kites at noon?");
        tap(lan.sendIcon);
        waitFor(() -> DirectMsgUploadManage.INSTANCE.getLastSendMsg(1002) != null);
        assertEquals("", lan.msgText.getText().toString());

        signIn("ming@example.com", "ming-pass");
        List<String> seen = texts(open(1001));
        assertEquals("Kites at noon?", seen.get(seen.size() - 1));
        assertFalse(seen.contains("   "));
    }

    @Test
    public void aMessageThatFailedIsKeptAsFailedAndResent() throws Exception {
        UMConfig.updateConfig(Collections.singletonMap("BOOL_CHAT_V3", false));
        signIn("lan@example.com", "lan-pass");
        WApplication.initNetCore();                     // the GraphQL path
        SeaMsgComposeActivity first = open(1002);
        standIn.server.stop();                          // the network is gone
        first.msgText.setText("Are you there?");
        tap(first.sendIcon);
        waitFor(() -> failed(first) != null);          // the open conversation marks it failed
        failedMark(first, adapter(first).getAllData().indexOf(failed(first)));

        standIn.server = ApiStandInServer.start();      // back again; the conversation opened anew shows it failed
        MyOkHttp.setApiHost(standIn.server.baseUrl());
        signIn("lan@example.com", "lan-pass");          // (a new stand-in knows no earlier session)
        SeaMsgComposeActivity lan = open(1002);
        waitFor(() -> failed(lan) != null);
        SendingDirectMsg kept = failed(lan);
        assertEquals("Are you there?", kept.getContent());
        tap(failedMark(lan, adapter(lan).getAllData().indexOf(kept)));   // a tap on its failed mark resends it
        waitFor(() -> DirectMsgUploadManage.INSTANCE.getLastSendMsg(1002) != null);

        signIn("ming@example.com", "ming-pass");
        List<String> seen = texts(open(1001));
        assertEquals("Are you there?", seen.get(seen.size() - 1));
    }

    @Test
    public void aMessageThatFailedIsMarkedAndResentInTheOpenConversationOverTheV3Path() throws Exception {
        UMConfig.updateConfig(Collections.singletonMap("BOOL_CHAT_V3", true));
        signIn("lan@example.com", "lan-pass");
        SeaMsgComposeActivity lan = open(1002);
        standIn.server.stop();                          // the network is gone
        lan.msgText.setText("Are you there?");
        tap(lan.sendIcon);
        waitFor(() -> failed(lan) != null);
        SendingDirectMsg kept = failed(lan);

        standIn.server = ApiStandInServer.start();      // back again
        MyOkHttp.setApiHost(standIn.server.baseUrl());
        signIn("lan@example.com", "lan-pass");          // (a new stand-in knows no earlier session)
        tap(failedMark(lan, adapter(lan).getAllData().indexOf(kept)));   // a tap on its failed mark resends it
        waitFor(() -> {
            synchronized (standIn.server.state) {
                return standIn.server.state.dms.values().stream().anyMatch(m -> "Are you there?".equals(m.text));
            }
        });
    }

    /** The red mark of the row at that position, once the row shows it (the row is bound again after the send ends). */
    private static android.view.View failedMark(SeaMsgComposeActivity screen, int position) throws Exception {
        android.view.View[] mark = new android.view.View[1];
        waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView list = screen.recyclerView.getRecyclerView();
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            list.scrollToPosition(position + adapter(screen).getHeaderCount());
            list.layout(0, 0, 480, 4000);
            android.view.View row = list.findViewHolderForAdapterPosition(position + adapter(screen).getHeaderCount()).itemView;
            mark[0] = ((android.view.ViewGroup) row.findViewById(com.sina.weibocare.R.id.msg_state_img)).getChildAt(1);
            return mark[0].getVisibility() == android.view.View.VISIBLE;
        });
        return mark[0];
    }

    private static SendingDirectMsg failed(SeaMsgComposeActivity screen) {
        for (DirectMessage m : adapter(screen).getAllData()) {
            if (m instanceof SendingDirectMsg && ((SendingDirectMsg) m).isFail()) return (SendingDirectMsg) m;
        }
        return null;
    }

    @Test
    public void aGroupConversationShowsItsNoticeAndASharedTextWaitsInTheBox() throws Exception {
        UMConfig.updateConfig(Collections.singletonMap("BOOL_CHAT_V3", true));
        signIn("lan@example.com", "lan-pass");
        com.vellefen.international.model.MessageGroupUser group = new com.vellefen.international.model.MessageGroupUser();
        group.id = 9001;
        group.idstr = "9001";
        group.name = "Kite flyers";
        group.member_count = 3;
        group.creator = 1004L;
        Intent intent = new Intent(WApplication.cContext, SeaMsgComposeActivity.class)
                .putExtra("user", JsonUtil.getInstance().toJson(group))
                .putExtra("share_content", "Look at this kite");
        ActivityController<SeaMsgComposeActivity> c = Robolectric.buildActivity(SeaMsgComposeActivity.class, intent).setup();
        opened.add(c);
        SeaMsgComposeActivity screen = c.get();
        waitFor(() -> adapter(screen) != null && adapter(screen).getCount() > 0);
        assertTrue(texts(screen).contains("Wind looks good on Saturday."));
        waitFor(() -> screen.bulletinParent.getVisibility() == android.view.View.VISIBLE);
        assertTrue(screen.bulletinContent.getText().toString().contains("north beach"));
        assertEquals("Look at this kite", screen.msgText.getText().toString());
    }

    @Test
    public void twoUsersExchangeATextOverTheV3Path() throws Exception {
        exchange(true);
    }

    @Test
    public void twoUsersExchangeATextOverTheGraphqlPath() throws Exception {
        exchange(false);
    }

    /** The first view under v (itself included) that answers a long press. */
    private static android.view.View longPressable(android.view.View v) {
        if (v.isLongClickable() && v.hasOnLongClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = longPressable(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the message at that position, laid out. */
    private static android.view.View row(SeaMsgComposeActivity screen, int position) {
        androidx.recyclerview.widget.RecyclerView list = screen.recyclerView.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.scrollToPosition(position + adapter(screen).getHeaderCount());
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position + adapter(screen).getHeaderCount()).itemView;
    }

    /** A long press on the row at that position, then a tap on the recall its menu offers. */
    private static void recall(SeaMsgComposeActivity screen, int position) {
        longPressable(row(screen, position)).performLongClick();
        android.widget.ListView menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.sina.weibocare.R.id.ed_list);
        String recall = screen.getString(com.sina.weibocare.R.string.recall_msg);
        int at = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) if (recall.equals(String.valueOf(menu.getAdapter().getItem(i)))) at = i;
        assertTrue(at >= 0);
        menu.performItemClick(null, at, at);
    }

    /** The message being sent (or sent) in the open conversation. */
    private static SendingDirectMsg sending(SeaMsgComposeActivity screen) {
        for (DirectMessage m : adapter(screen).getAllData()) if (m instanceof SendingDirectMsg) return (SendingDirectMsg) m;
        return null;
    }

    /** The words the message's row shows, or null when its text view is hidden. */
    private static String shown(SeaMsgComposeActivity screen, DirectMessage m) {
        android.widget.TextView text = row(screen, adapter(screen).getAllData().indexOf(m)).findViewById(com.sina.weibocare.R.id.msg_content);
        return text.getVisibility() == android.view.View.VISIBLE ? text.getText().toString() : null;
    }

    /** Lan, on the v3 path, opens the conversation with Ming and sends text: the conversation. */
    private static SeaMsgComposeActivity lanSendsOnV3(String text) throws Exception {
        UMConfig.updateConfig(Collections.singletonMap("BOOL_CHAT_V3", true));
        signIn("lan@example.com", "lan-pass");
        SeaMsgComposeActivity lan = open(1002);
        lan.msgText.setText(text);
        tap(lan.sendIcon);
        return lan;
    }

    @Test
    public void aSentTextShowsItsWordsWhileSendingAndAfterOnBothPaths() throws Exception {
        for (boolean v3 : new boolean[] {true, false}) {
            UMConfig.updateConfig(Collections.singletonMap("BOOL_CHAT_V3", v3));
            signIn("lan@example.com", "lan-pass");
            if (!v3) WApplication.initNetCore();        // the GraphQL path
            DirectMsgUploadManage.setV3Mode(v3);        // (an earlier v3 screen left it set)
            SeaMsgComposeActivity lan = open(1002);
            lan.msgText.setText("Kites at noon?");
            SendingDirectMsg[] sent = new SendingDirectMsg[1];
            synchronized (standIn.server.state) {       // the stand-in answers the send only after this
                tap(lan.sendIcon);
                waitFor(() -> (sent[0] = sending(lan)) != null && "Kites at noon?".equals(shown(lan, sent[0])));
                assertEquals(SendingDirectMsg.STATE_SENDING, sent[0].getSendState());
            }
            waitFor(() -> sent[0].getSendState() == SendingDirectMsg.STATE_SENT);
            assertEquals("Kites at noon?", shown(lan, sent[0]));
        }
    }

    @Test
    public void aSentPictureShowsInTheOpenConversation() throws Exception {
        UMConfig.updateConfig(Collections.singletonMap("BOOL_CHAT_V3", true));
        signIn("lan@example.com", "lan-pass");
        java.io.File pic = java.io.File.createTempFile("kite", ".png");
        pic.deleteOnExit();
        java.nio.file.Files.write(pic.toPath(), new byte[] {1, 2, 3});
        Intent intent = new Intent(WApplication.cContext, SeaMsgComposeActivity.class)
                .putExtra("user_id", 1002L).putExtra("share_image_path", pic.getPath());
        ActivityController<SeaMsgComposeActivity> c = Robolectric.buildActivity(SeaMsgComposeActivity.class, intent).setup();
        opened.add(c);
        SeaMsgComposeActivity lan = c.get();
        waitFor(() -> adapter(lan) != null && adapter(lan).getCount() > 0);
        tap(lan.sendIcon);
        SendingDirectMsg[] sent = new SendingDirectMsg[1];
        waitFor(() -> {
            for (DirectMessage m : adapter(lan).getAllData()) {
                if (m instanceof SendingDirectMsg && ((SendingDirectMsg) m).isDmHasImage()) sent[0] = (SendingDirectMsg) m;
            }
            return sent[0] != null;
        });
        waitFor(() -> sent[0].getSendState() != SendingDirectMsg.STATE_SENDING);
        DirectMsgUploadManage.INSTANCE.removeSending(sent[0]);   // (later tests' conversations start without it)
    }

    @Test
    public void aSentTextIsRecalledFromItsLongPress() throws Exception {
        SeaMsgComposeActivity lan = lanSendsOnV3("Wrong chat, sorry");
        waitFor(() -> sending(lan) != null && sending(lan).getSendState() == SendingDirectMsg.STATE_SENT);
        SendingDirectMsg sent = sending(lan);
        recall(lan, adapter(lan).getAllData().indexOf(sent));
        waitFor(() -> {                                 // its row is the recall note now
            android.widget.TextView note = row(lan, adapter(lan).getAllData().indexOf(sent)).findViewById(com.sina.weibocare.R.id.text);
            return note != null && "你撤回了一条消息".equals(note.getText().toString());
        });
    }

    @Test
    public void aRecalledMessageIsGoneForTheOtherUser() throws Exception {
        SeaMsgComposeActivity lan = lanSendsOnV3("Wrong chat, sorry");
        waitFor(() -> DirectMsgUploadManage.INSTANCE.getLastSendMsg(1002) != null);
        lan.finish();

        // Opened again, the conversation shows the message as the server keeps it; a long press on it offers the recall.
        SeaMsgComposeActivity again = open(1002);
        int last = adapter(again).getCount() - 1;
        assertEquals("Wrong chat, sorry", adapter(again).getItem(last).getText());
        recall(again, last);
        waitFor(() -> adapter(again).getItem(last).getDmType() == 2);     // the row is the recall note now

        signIn("ming@example.com", "ming-pass");
        assertFalse(texts(open(1001)).contains("Wrong chat, sorry"));
    }
}
