/*
 * Signs in as one account and sends account 1002 a message, then signs in as 1002 and opens
 * MsgStrangerActivity. It waits until the stranger list adapter holds one conversation, from user
 * 1003 with that text. It then lays the list out and taps the row, checking that the started
 * activity is the compose screen with the stranger flag and the sender's id. The shared waitFor
 * from StandInServerRule paces each step.
 */
package com.vellefen.international.ui.msgstranger;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DirectMsgUploadManage;
import com.vellefen.international.chat.ChatMsgAction;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.flux.store.DMsgStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.testhost.StandInServerRule;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Messages from strangers: their conversations listed on their own screen; a tap opens one as a stranger's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MsgStrangerActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        // Turns v3 mode on in DirectMsgUploadManage before each test, ahead of any sign-in or
        // send.
        DirectMsgUploadManage.setV3Mode(true);
    }

    @Test
    public void aStrangersMessageIsListedAndOpensAsAStrangersConversation() throws Exception {
        signIn("sea@example.com", "sea-pass");          // Ming does not follow Sea
        MessageGroupUser ming = new MessageGroupUser();
        ming.id = 1002;
        ming.idstr = "1002";
        // The store and action are built only for this send. The wait below holds until the upload
        // manager records a last sent message for 1002.
        new ChatMsgAction(new DMsgStore(null, ming), ming).sendMsg("Tide tables are out");
        waitFor(() -> DirectMsgUploadManage.INSTANCE.getLastSendMsg(1002) != null);

        signIn("ming@example.com", "ming-pass");
        MsgStrangerActivity screen = Robolectric.buildActivity(MsgStrangerActivity.class).setup().get();
        ERecyclerView list = screen.findViewById(R.id.stranger_recycler);
        waitFor(() -> list.getRecyclerView().getAdapter() != null && ((MsgStrangerAdapter) list.getRecyclerView().getAdapter()).getCount() == 1);
        MsgStrangerAdapter adapter = (MsgStrangerAdapter) list.getRecyclerView().getAdapter();
        assertEquals(1003, adapter.getItem(0).getUser().getId());
        assertEquals("Tide tables are out", adapter.getItem(0).getMessage().getText());

        // A RecyclerView creates its view holders only during layout, so it is measured and laid
        // out at 480×2000 before the row is looked up.
        list.getRecyclerView().measure(0, 0);
        list.getRecyclerView().layout(0, 0, 480, 2000);
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        // Writes the private static lastEventTime by reflection, pushing it far into the past.
        // Half of Long.MIN_VALUE is used rather than the minimum itself, so a current time minus
        // it still fits in a long.
        last.setLong(null, Long.MIN_VALUE / 2);
        View row = list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        // getNextStartedActivity takes the intent that the tap started from Robolectric's record,
        // so this call must come after the click.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.vellefen.international.activity.compose.SeaMsgComposeActivity", opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("stranger", false));
        assertEquals(1003, opened.getLongExtra("user_id", 0));
    }
}
