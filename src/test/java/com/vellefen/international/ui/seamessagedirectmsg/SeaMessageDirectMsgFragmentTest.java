/*
 * Builds a conversation list through the rule's server and checks SeaMessageDirectMsgFragment's
 * ordering and deleting. Two accounts each send account 1002 a message, then 1002 pins group 9001.
 * The fragment, added to a plain FragmentActivity, must then show three rows: the pinned group, a
 * merged stranger row carrying the stranger's message, and user 1001. A long press and confirm
 * removes 1001's row, and a fresh presenter load checks that the server also returns two rows.
 * Each step waits for its effect before the next starts.
 */
package com.vellefen.international.ui.seamessagedirectmsg;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DirectMsgUploadManage;
import com.vellefen.international.action.SeaMsgGroupSettingAction;
import com.vellefen.international.chat.ChatMsgAction;
import com.vellefen.international.flux.store.DMsgStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.MessageUser;
import com.vellefen.international.store.SeaMsgGroupSettingStore;
import com.vellefen.international.testhost.StandInServerRule;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The conversation list against the stand-in: pinned first, strangers merged into one row, delete a conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaMessageDirectMsgFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        DirectMsgUploadManage.setV3Mode(true);
    }

    @After
    public void stop() {
        WApplication.cDmTopCache.remove(9001L);        // the pin is process-wide
    }

    /**
     * Sends text as the signed-in account to user to, then waits until the upload manager has a
     * last sent message for that id.
     */
    private static void send(long to, String text) throws Exception {
        MessageGroupUser peer = new MessageGroupUser();
        peer.id = to;
        peer.idstr = String.valueOf(to);
        new ChatMsgAction(new DMsgStore(null, peer), peer).sendMsg(text);
        waitFor(() -> DirectMsgUploadManage.INSTANCE.getLastSendMsg(to) != null);
    }

    /**
     * Returns the screen name shown on the row at position. The list must already be laid out so
     * the holder exists.
     */
    private static String rowName(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.directmessage_item_screen_name)).getText().toString();
    }

    @Test
    public void theListPutsPinnedFirstMergesStrangersAndDeletesAConversation() throws Exception {
        signIn("sea@example.com", "sea-pass");     // Ming follows neither Sea ...
        send(1002, "Tide tables are out");
        signIn("lan@example.com", "lan-pass");     // ... but follows Lan
        send(1002, "See you at eight");
        signIn("ming@example.com", "ming-pass");   // Ming is also in the group 9001: he pins it
        boolean[] pinned = new boolean[1];
        // setTop reports through a Kotlin callback that stores the result in pinned, and the wait
        // below holds until it is true.
        new SeaMsgGroupSettingAction(new SeaMsgGroupSettingStore(9001), 9001).setTop(true, ok -> {
            pinned[0] = ok;
            // A Kotlin function type that returns Unit needs Unit.INSTANCE as the return value
            // from Java.
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> pinned[0]);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeaMessageDirectMsgFragment fragment = new SeaMessageDirectMsgFragment();
        // commitNow attaches the fragment at once, so getView can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ERecyclerView view = (ERecyclerView) fragment.getView();
        DirectMsgAdapter adapter = (DirectMsgAdapter) view.getRecyclerView().getAdapter();
        waitFor(() -> adapter.getCount() == 3);

        List<MessageUser> rows = adapter.getItems();
        assertEquals(9001, rows.get(0).user.id);                        // the pinned group on top
        assertTrue(rows.get(0).user.isGroupUser());
        assertEquals("0000000001", rows.get(1).user.idstr);             // strangers in one row
        assertEquals("Tide tables are out", rows.get(1).direct_message.getText());
        assertEquals(1001, rows.get(2).user.id);
        // Laying the list out at 480×2000 creates the holders that rowName and the long press look
        // up.
        view.getRecyclerView().measure(0, 0);
        view.getRecyclerView().layout(0, 0, 480, 2000);
        assertEquals("Lan Qiao", rowName(view.getRecyclerView(), 2));

        // A long press on Lan's row asks, and "ok" deletes the conversation.
        view.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performLongClick();
        // The long press on row 2 opened a dialog, and its positive button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.ed_btn_positive).performClick();
        waitFor(() -> adapter.getCount() == 2);
        // None of the two remaining rows may be user 1001.
        for (MessageUser row : adapter.getItems()) assertFalse(row.user.id == 1001);

        // The stand-in forgot it too: a fresh load has two rows.
        List<List<MessageUser>> loads = new java.util.ArrayList<>();
        // A new presenter with a bare view: showData records each loaded list and getActionParams
        // answers null, so loadNew's first result is what the server returns now.
        SeaMessageDirectMsgPresenter again = new SeaMessageDirectMsgPresenter();
        again.attachView(new SeaMessageDirectMsgContract.IView() {
            @Override
            public void showData(com.vellefen.international.flux.Events.CommonLoadEvent<MessageUser> event) {
                loads.add(event.loadEvent.data);
            }

            @Override
            public android.os.Bundle getActionParams() {
                return null;
            }
        });
        again.loadNew();
        waitFor(() -> !loads.isEmpty());
        // Two rows again, so the delete reached the server and not only the adapter.
        assertEquals(2, loads.get(0).size());
    }
}
