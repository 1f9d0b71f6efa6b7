package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.view.ShareDmDialog;
import com.vellefen.international.activity.compose.SeaMsgComposeActivity;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

import apiserver.ApiState;

/** New chat from the contact picker: one friend picked opens the chat with them; two create a group at the stand-in and open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class CreateDmActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Set only by the tests that build a CreateDmActivity through it; it stays null in the others.
     */
    private ActivityController<CreateDmActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The row of the list showing the given name, or null. */
    private static View rowNamed(RecyclerView list, String name) {
        // measure(0, 0) asks for an unspecified size, and the 480 by 4000 layout then creates
        // child rows. Only rows laid out inside that area are children, so a name further down
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // contains() matches part of the text, so "Ming" would also match "Ming He"; nested views
        // are searched depth-first.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The toolbar's "complete (n)" button. */
    private static void tapDone(CreateDmActivity screen) throws Exception {
        // searchFinish is private to the activity, hence reflection; assertNotNull catches a
        // layout that never created it.
        java.lang.reflect.Field f = CreateDmActivity.class.getDeclaredField("searchFinish");
        f.setAccessible(true);
        TextView done = (TextView) f.get(screen);
        assertNotNull(done);
        done.performClick();
    }

    @Test
    public void searchingAFriendAndPickingThemOpensTheChat() throws Exception {
        signIn("lan@example.com", "lan-pass");
        controller = Robolectric.buildActivity(CreateDmActivity.class,
                new Intent(WApplication.cContext, CreateDmActivity.class)).setup();
        CreateDmActivity screen = controller.get();
        waitFor(() -> screen.mAdapter.getCount() >= 2);           // Lan's friends: Ming He and Sea Notes

        screen.binding.searchEdittext.setText("ming");
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));       // past the 400 ms typing pause
        // The picker's list sits inside a wrapper view, and rows are read from its inner
        // RecyclerView.
        RecyclerView list = screen.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(list, "Ming He") != null);
        rowNamed(list, "Ming He").performClick();

        tapDone(screen);

        // A single picked friend opens the compose screen, with that friend passed as User JSON
        // under "user".
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeaMsgComposeActivity.class.getName(), chat.getComponent().getClassName());
        User with = JsonUtil.getInstance().fromJson(chat.getStringExtra("user"), User.class);
        assertEquals(1002L, with.id);
    }

    @Test
    public void pickingTwoFriendsCreatesAGroupAndOpensIt() throws Exception {
        signIn("lan@example.com", "lan-pass");
        controller = Robolectric.buildActivity(CreateDmActivity.class,
                new Intent(WApplication.cContext, CreateDmActivity.class)).setup();
        CreateDmActivity screen = controller.get();
        RecyclerView list = screen.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(list, "Ming He") != null && rowNamed(list, "Sea Notes") != null);
        rowNamed(list, "Ming He").performClick();
        rowNamed(list, "Sea Notes").performClick();
        // The group count is read before done is tapped, so that any growth afterwards comes from
        // this tap.
        int before = standIn.server.state.groups.size();             // the seed's groups
        tapDone(screen);

        waitFor(() -> standIn.server.state.groups.size() > before);
        ApiState.Group group = null;
        // The loop leaves group holding the last value the map yields, which is taken to be the
        // new group.
        for (ApiState.Group g : standIn.server.state.groups.values()) group = g;
        assertEquals(1001L, group.owner);
        // Besides Lan as owner, both picked friends, Ming (1002) and Sea Notes (1003), must be
        // members.
        assertTrue(group.members.containsAll(Arrays.asList(1001L, 1002L, 1003L)));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeaMsgComposeActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group.id, JsonUtil.getInstance().fromJson(chat.getStringExtra("user"), MessageGroupUser.class).id);
    }

    /** The picker as the share menu opens it: mode 2 with a post to share. */
    private CreateDmActivity openToShare() {
        // Only the id, idstr and text are set; ShareData turns the post into the JSON carried in
        // the "share" extra.
        Status post = new Status();
        post.id = 5001;
        post.idstr = "5001";
        post.text = "Kites over the bay";
        Intent intent = new Intent(WApplication.cContext, CreateDmActivity.class)
                .putExtra("key_mode", CreateDmActivity.Companion.getMODE_SHARE())
                .putExtra("share", new ShareDmDialog.ShareData(post).toJson());
        controller = Robolectric.buildActivity(CreateDmActivity.class, intent).setup();
        return controller.get();
    }

    private static void tap(View v) {
        // Moves the shadow clock 600 ms forward before each click, so any interval check that
        // reads SystemClock sees the taps as spaced apart.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        v.performClick();
    }

    /** The last message the stand-in holds from Lan to that user or group. */
    private ApiState.Dm lastFromLan(long to, boolean group) {
        ApiState.Dm last = null;
        // Walks dms while holding the state object's monitor. group selects whether d.group or
        // d.to must equal the target, and the loop keeps the last match.
        synchronized (standIn.server.state) {
            for (ApiState.Dm d : standIn.server.state.dms.values()) if (d.from == 1001 && (group ? d.group : d.to) == to) last = d;
        }
        return last;
    }

    private boolean sentToSea(String text) {
        synchronized (standIn.server.state) {
            // 1003 is Sea Notes, the friend picked in the share test.
            for (ApiState.Dm d : standIn.server.state.dms.values()) if (d.from == 1001 && d.to == 1003 && d.text.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void sharingAPostToAFriendSendsItWithTheWords() throws Exception {
        signIn("lan@example.com", "lan-pass");
        CreateDmActivity screen = openToShare();
        RecyclerView list = screen.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(list, "Sea Notes") != null);
        // In share mode, tapping a friend opens a dialog that asks for optional words instead of
        // opening a chat.
        tap(rowNamed(list, "Sea Notes"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) firstOf(dialog.getWindow().getDecorView(), android.widget.EditText.class)).setText("Look!");
        tap(dialog.findViewById(R.id.ed_btn_positive));

        waitFor(() -> sentToSea("Look!") && sentToSea("Kites over the bay"));   // the post (as a link) and the words
        // The picker finishes once the share has been sent.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGroupsHeaderListsMyGroupsAndSharesIntoOne() throws Exception {
        signIn("lan@example.com", "lan-pass");
        CreateDmActivity picker = openToShare();
        RecyclerView list = picker.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(list, "Ming He") != null);
        // Child 0 of the laid-out list is the group-chats header row.
        tap(list.getChildAt(0));                                     // the "group chats" header
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(MsgGroupListActivity.class.getName(), intent.getComponent().getClassName());
        MsgGroupListActivity groups = Robolectric.buildActivity(MsgGroupListActivity.class, intent).setup().get();
        RecyclerView rows = groups.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(rows, "Kite flyers") != null);
        tap(rowNamed(rows, "Kite flyers"));
        // Picking a group opens the same confirm dialog as picking a friend.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ed_btn_positive));

        // true selects matching on d.group, so this waits for a message into group 9001.
        waitFor(() -> lastFromLan(9001, true) != null);
        assertTrue(lastFromLan(9001, true).text.contains("Kites over the bay"));
        assertTrue(groups.isFinishing());
    }

    @Test
    public void aGroupPickedFromMyGroupsOpensItsChat() throws Exception {
        signIn("lan@example.com", "lan-pass");
        MsgGroupListActivity groups = Robolectric.buildActivity(MsgGroupListActivity.class,
                new Intent(WApplication.cContext, MsgGroupListActivity.class)).setup().get();
        RecyclerView rows = groups.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(rows, "Kite flyers") != null);
        tap(rowNamed(rows, "Kite flyers"));
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(SeaMsgComposeActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(9001L, JsonUtil.getInstance().fromJson(chat.getStringExtra("user"), MessageGroupUser.class).id);
    }

    @Test
    public void theGroupSettingsAddAMemberPickedFromFriends() throws Exception {
        signIn("lan@example.com", "lan-pass");
        MessageGroupUser group = com.vellefen.international.action.DmTestAccounts.createGroup("1002", "1004");
        long groupId = group.id;
        SeaMsgGroupSettingActivity settings = Robolectric.buildActivity(SeaMsgGroupSettingActivity.class,
                new Intent(WApplication.cContext, SeaMsgGroupSettingActivity.class)
                        .putExtra("user", JsonUtil.getInstance().toJson(group))).setup().get();
        com.jude.easyrecyclerview.EasyRecyclerView grid = settings.findViewById(R.id.recyclerView);
        // The grid has to show the members before the "+" cell can add one.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        settings.addMember();                                        // the grid's "+" cell

        Intent intent = shadowOf(settings).getNextStartedActivity();
        controller = Robolectric.buildActivity(CreateDmActivity.class, intent).setup();
        CreateDmActivity picker = controller.get();
        RecyclerView list = picker.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(list, "Sea Notes") != null);
        // The add-member picker leaves out friends who are already in the group.
        assertNull(rowNamed(list, "Ming He"));                      // already a member
        tap(rowNamed(list, "Sea Notes"));
        tapDone(picker);

        waitFor(() -> standIn.server.state.groups.get(groupId).members.contains(1003L));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theShareRangePickerCreatesAGroupOfThePicked() throws Exception {
        signIn("lan@example.com", "lan-pass");
        CreateDmForShareRangeActivity screen = Robolectric.buildActivity(CreateDmForShareRangeActivity.class,
                new Intent(WApplication.cContext, CreateDmForShareRangeActivity.class)).setup().get();
        RecyclerView list = screen.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(list, "Ming He") != null && rowNamed(list, "Sea Notes") != null);
        tap(rowNamed(list, "Ming He"));
        tap(rowNamed(list, "Sea Notes"));
        int before = standIn.server.state.groups.size();
        java.lang.reflect.Field f = CreateDmForShareRangeActivity.class.getDeclaredField("searchFinish");
        f.setAccessible(true);
        ((TextView) f.get(screen)).performClick();

        // Waits both for the new group and for the screen to close, so the group read below is
        // complete.
        waitFor(() -> standIn.server.state.groups.size() > before && screen.isFinishing());
        ApiState.Group group = null;
        for (ApiState.Group g : standIn.server.state.groups.values()) group = g;
        assertTrue(group.members.containsAll(Arrays.asList(1001L, 1002L, 1003L)));
    }

    /**
     * A depth-first search that returns the first view of the given type, or null.
     */
    private static View firstOf(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
