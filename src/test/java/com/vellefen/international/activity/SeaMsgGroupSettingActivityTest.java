/*
 * Builds a group chat through the same action the app uses, then opens its settings screen with
 * the group passed as JSON in the user extra. The group is renamed through a menu dialog and a
 * text dialog, then pinned from its row. Each change is checked both in the rule's server state
 * and on the screen, and waitFor polls because the calls finish off the test's own flow.
 */
package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.CreateDmAction;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.store.CreateDmStore;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The group settings screen against the stand-in: the owner sees the members, renames the group and pins it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaMsgGroupSettingActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    /**
     * Moves the clock 600 ms before the click, like the other taps in these tests, so taps that
     * follow one another are spaced in time.
     */
    private static void tap(android.view.View v) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        v.performClick();
    }

    @Test
    public void theOwnerSeesTheMembersRenamesAndPinsTheGroup() throws Exception {
        signIn("lan@example.com", "lan-pass");
        // The callback may run on another thread; the reference lets the test thread see the group
        // once it is set.
        AtomicReference<MessageGroupUser> made = new AtomicReference<>();
        new CreateDmAction(new CreateDmStore(0)).createGroupChat(0, Arrays.asList("1002", "1003"), g -> {
            made.set(g);
            // The callback is a Kotlin function type returning Unit, so from Java it has to return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        }, e -> {
            // A failed create throws an AssertionError carrying the error, and the group is never
            // set.
            throw new AssertionError(e);
        });
        waitFor(() -> made.get() != null);
        MessageGroupUser group = made.get();

        Intent intent = new Intent(WApplication.cContext, SeaMsgGroupSettingActivity.class)
                .putExtra("user", JsonUtil.getInstance().toJson(group));
        SeaMsgGroupSettingActivity screen = Robolectric.buildActivity(SeaMsgGroupSettingActivity.class, intent).setup().get();
        com.jude.easyrecyclerview.EasyRecyclerView grid = screen.findViewById(R.id.recyclerView);
        // At least three cells: the signed-in owner plus the two invited users, 1002 and 1003.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 3);   // the members' cells

        // Rename: the group's info row offers name / description / avatar; the name dialog saves.
        tap(screen.bottomHolder.get(R.id.group_info_parent));
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.ed_list);
        // Row 0 of the info menu is the name choice; clicking it opens the text dialog that the
        // next line picks up.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ed_input)).setText("Lake runners");
        edit.findViewById(R.id.ed_btn_positive).performClick();
        // The server is checked first, then the screen, since the label updates only after the
        // rename request returns.
        waitFor(() -> "Lake runners".equals(standIn.server.state.groups.get(group.id).name));
        waitFor(() -> "Lake runners".equals(screen.bottomHolder.getTextView(R.id.group_name).getText().toString()));
        // The title must start with the new name and the '・' separator; the full title is the
        // failure message.
        assertTrue(screen.mToolbar.getTitle().toString(), screen.mToolbar.getTitle().toString().startsWith("Lake runners・"));

        // Pin it: the pin row toggles the switch, and the stand-in keeps the group on top.
        tap(screen.bottomHolder.get(R.id.group_top_parent));
        // A pinned group shows up in the app-wide cDmTopCache set.
        waitFor(() -> WApplication.cDmTopCache.contains(group.id));
        assertTrue(((androidx.appcompat.widget.SwitchCompat) screen.bottomHolder.get(R.id.group_top_switch)).isChecked());
        // The pin request must leave the new name intact on the server.
        assertEquals("Lake runners", standIn.server.state.groups.get(group.id).name);
    }
}
