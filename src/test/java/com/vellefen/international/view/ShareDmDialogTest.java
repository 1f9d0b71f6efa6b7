package com.vellefen.international.view;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DirectMsgAction;
import com.vellefen.international.action.DirectMsgUploadManage;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.store.DMsgStore;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/** Sharing a link into a direct message: the link and one's own words reach the other person. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ShareDmDialogTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    private final List<Events.MsgLoadEvent> loads = new ArrayList<>();

    public void onEvent(Events.MsgLoadEvent event) {
        loads.add(event);
    }

    @Before
    public void start() throws Exception {
        EventBus.getDefault().register(this);
        DirectMsgUploadManage.setV3Mode(false);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private static MessageGroupUser user(long id, String name) {
        MessageGroupUser u = new MessageGroupUser();
        u.id = id;
        u.idstr = String.valueOf(id);
        u.screen_name = name;
        return u;
    }

    /** One load of the conversation with peer: the texts of the first answer that arrives. */
    private List<String> conversationWith(MessageGroupUser peer) throws Exception {
        loads.clear();
        new DirectMsgAction(new DMsgStore(null, peer), peer).loadNew(false);
        waitFor(() -> !loads.isEmpty());
        List<String> texts = new ArrayList<>();
        if (loads.get(0).loadEvent.data != null) {
            for (DirectMessage m : loads.get(0).loadEvent.data) texts.add(m.getText());
        }
        return texts;
    }

    @Test
    public void theSharedLinkAndTheWordsReachTheOtherPerson() throws Exception {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        signIn("lan@example.com", "lan-pass");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger sent = new AtomicInteger();
        EasyDialog dialog = new ShareDmDialog(user(1002, "ming"), activity, () -> {
            sent.incrementAndGet();
            return null;
        }).shareData(new ShareDmDialog.ShareData("https://example.com/kites", ShareDmDialog.SHARETYPE.LINK)).show();
        assertNotNull(dialog);
        LinearLayout content = (LinearLayout) dialog.getCustomView();
        ((EditText) content.getChildAt(content.getChildCount() - 1)).setText("look at these");
        dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        assertEquals(1, sent.get());
        // Earlier tests may leave messages to 1002 in the manager, so the sender's own view of
        // the conversation is read until both messages are there (sent), before switching.
        waitFor(() -> conversationWith(user(1002, "ming")).containsAll(java.util.Arrays.asList("https://example.com/kites", "look at these")));

        signIn("ming@example.com", "ming-pass");
        List<String> texts = conversationWith(user(1001, "lan"));
        assertTrue(texts.toString(), texts.contains("https://example.com/kites"));
        assertTrue(texts.toString(), texts.contains("look at these"));
    }
}
