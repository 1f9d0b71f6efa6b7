package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.GroupManageMemberAdapter;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** A group's owner removes a member from the group settings' remove-members screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MsgGroupManageMemberActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        signIn("lan@example.com", "lan-pass");
        // The group model returned here is passed on whole, as JSON in the "user" extra, rather
        // than looked up again by id.
        MessageGroupUser group = com.vellefen.international.action.DmTestAccounts.createGroup("1002", "1003");
        long groupId = group.id;

        Intent settingsIntent = new Intent(WApplication.cContext, SeaMsgGroupSettingActivity.class)
                .putExtra("user", JsonUtil.getInstance().toJson(group));
        SeaMsgGroupSettingActivity settings = Robolectric.buildActivity(SeaMsgGroupSettingActivity.class, settingsIntent).setup().get();
        com.jude.easyrecyclerview.EasyRecyclerView grid = settings.findViewById(R.id.recyclerView);
        // The grid is polled until it has at least three cells, so the remove action is not taken
        // before the members are shown.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 3);

        // The members grid's "-" cell opens the remove screen.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        settings.removeMember();
        // Robolectric records a started activity instead of launching it, so the intent is read
        // from the shadow and checked before building the next screen.
        Intent removeIntent = shadowOf(settings).getNextStartedActivity();
        assertTrue(removeIntent.getComponent().getClassName().equals(MsgGroupManageMemberActivity.class.getName()));
        MsgGroupManageMemberActivity remove = Robolectric.buildActivity(MsgGroupManageMemberActivity.class, removeIntent).setup().get();
        // The recycler is reached through the screen's binding, which holds the search-mention
        // list view.
        RecyclerView list = remove.binding.searchMentionList.getRecyclerView();
        GroupManageMemberAdapter adapter = (GroupManageMemberAdapter) list.getAdapter();
        waitFor(() -> adapter.getCount() >= 2);

        // If no row has id 1002, this stays -1 and the assertion below fails; if several rows
        // match, the last one wins.
        int ming = -1;
        for (int i = 0; i < adapter.getCount(); i++) if (((User) adapter.getItem(i)).id == 1002) ming = i;
        assertTrue(ming >= 0);
        // The recycler creates view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        // The 4000-pixel height gives the laid-out list room for every row of this small group.
        list.layout(0, 0, 480, 4000);
        // Adapter item indexes leave out the header rows, so the header count is added to turn
        // item index into recycler position; with one header, item 1 is position 2.
        View row = list.findViewHolderForAdapterPosition(ming + adapter.getHeaderCount()).itemView;
        // The clock moves 600 ms ahead here, as it does before the earlier action.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        row.findViewById(R.id.item_search_tips).performClick();

        // Success is judged first by the server's state, which changes only once the removal
        // request has been handled.
        waitFor(() -> !standIn.server.state.groups.get(groupId).members.contains(1002L));
        assertTrue(standIn.server.state.groups.get(groupId).members.contains(1003L));
        // The screen's own list must drop the removed user as well.
        for (int i = 0; i < adapter.getCount(); i++) assertFalse(((User) adapter.getItem(i)).id == 1002);
    }
}
