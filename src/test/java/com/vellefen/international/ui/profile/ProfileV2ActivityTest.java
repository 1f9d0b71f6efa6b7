/*
 * Drives ProfileV2Activity against the rule's server in three cases. On another user's profile,
 * follow, unfollow, block and unblock are tapped and then checked in the server state and the
 * header. On the signed-in user's own profile, the followers screen must list exactly the
 * followers the server holds. An @name in a decorated post must open that user's profile, or end
 * in a toast for an unknown name. The helpers tap, more and tapRow each end by idling the main
 * looper, and waitFor polls a condition until it holds or times out.
 */
package com.vellefen.international.ui.profile;

import static com.vellefen.international.action.DmTestAccounts.login;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.FollowersMVPActivity;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.model.SeaDialogAdapter;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.UrlClickableSpan;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Another user's profile: the header shows the user the stand-in knows; follow, unfollow, block and unblock reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ProfileV2ActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Gives the active network the INTERNET capability, so code that asks ConnectivityManager
        // about the network sees the device online.
        ConnectivityManager cm = (ConnectivityManager) WApplication.cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    @Test
    public void anotherUsersProfileShowsTheUserInTheHeader() throws Exception {
        AccountResponse ming = login("ming@example.com", "ming-pass");
        AccountResponse lan = signIn("lan@example.com", "lan-pass");
        // Loads the expected user straight from the server, so its screen_name can be compared
        // with the header.
        User expected = RxApiKt.loadUserInfo(ming.getUid(), null).blockingFirst();

        Intent intent = new Intent(WApplication.cContext, ProfileV2Activity.class).putExtra("user_id", ming.getUid());
        ProfileV2Activity activity = Robolectric.buildActivity(ProfileV2Activity.class, intent).setup().get();
        TextView name = null;
        // Up to 200 rounds of idling and a 25 ms sleep, stopping once the name view exists and has
        // text.
        for (int i = 0; i < 200 && (name == null || name.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            name = activity.findViewById(R.id.personal_name);
            Thread.sleep(25);
        }
        assertNotNull(name);
        assertEquals(expected.screen_name, name.getText().toString());
        TextView follow = activity.findViewById(R.id.profile_header_follow);
        assertEquals(android.view.View.VISIBLE, follow.getVisibility());

        // Lan follows Ming already: the button's sheet unfollows (after the question), a second tap follows again.
        String friends = follow.getText().toString();
        // friends holds the button text while following. After the unfollow the text must differ
        // from it, and after the second tap it must match again.
        tap(follow);
        // Position 1 of the sheet is the row used for unfollow. Confirming the question dialog
        // that follows sends the request.
        tapRow(1);
        StandInServerRule.forgetTaps();
        ((EasyDialog) ShadowDialog.getLatestDialog()).getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        // Waits on both the server state and the button text, so the check covers the request and
        // the UI update.
        waitFor(() -> !standIn.server.state.isFollowing(lan.getUid(), ming.getUid()) && !follow.getText().toString().equals(friends));
        tap(follow);
        waitFor(() -> standIn.server.state.isFollowing(lan.getUid(), ming.getUid()) && follow.getText().toString().equals(friends));

        // The menu blocks (after the question) and, opened again, unblocks.
        String pair = lan.getUid() + ":" + ming.getUid();
        // The server state keeps blocks as strings of blocker uid and blocked uid joined by a
        // colon, which is the form of pair.
        more(activity, R.id.action_block_add);
        StandInServerRule.forgetTaps();
        ((EasyDialog) ShadowDialog.getLatestDialog()).getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        // A block must hide the follow button, and the unblock must show it again.
        waitFor(() -> standIn.server.state.blocks.contains(pair) && follow.getVisibility() == View.GONE);
        more(activity, R.id.action_block_remove);
        waitFor(() -> !standIn.server.state.blocks.contains(pair) && follow.getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownProfileOffersEditAndListsTheFollowers() throws Exception {
        AccountResponse lan = signIn("lan@example.com", "lan-pass");
        Intent intent = new Intent(WApplication.cContext, ProfileV2Activity.class).putExtra("user_id", lan.getUid());
        ProfileV2Activity activity = Robolectric.buildActivity(ProfileV2Activity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.personal_name) != null
                && ((TextView) activity.findViewById(R.id.personal_name)).getText().length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_header_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.profile_header_follow).getVisibility());

        // followers_count_0 opens the followers screen, and the intent it started is then built
        // into a new FollowersMVPActivity.
        tap(activity.findViewById(R.id.followers_count_0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        FollowersMVPActivity followers = Robolectric.buildActivity(FollowersMVPActivity.class, next).setup().get();
        java.util.Set<Long> expected = new java.util.HashSet<>();
        // The expected set is every uid whose follow set on the server contains the signed-in uid.
        standIn.server.state.follows.forEach((who, whom) -> { if (whom.contains(lan.getUid())) expected.add(who); });
        java.util.Set<Long> shown = new java.util.HashSet<>();
        // shown keeps every id seen across the polls, so it must end up equal to expected, with no
        // extra id.
        waitFor(() -> {
            for (int i = 0; i < followers.cFollowersAdapter.getCount(); i++) shown.add(followers.cFollowersAdapter.getItem(i).getId());
            return shown.equals(expected);
        });
    }

    @Test
    public void anAtNameInAPostOpensThatUsersProfile() throws Exception {
        signIn("lan@example.com", "lan-pass");
        // Renames user 1003 on the server so that the @SeaNotes mention resolves to that user.
        standIn.server.state.users.get(1003L).screenName = "SeaNotes";
        Status post = new Status();
        post.setId(9101);
        post.setText("Fog again, says @SeaNotes to @NoSuchUser");
        // rxDecorate fills decTextSapnned with the post's spans, and blockingFirst waits until it
        // has done so.
        new DecorateStatusImpl().rxDecorate(new ArrayList<>(List.of(post))).blockingFirst();
        UrlClickableSpan[] names = post.decTextSapnned.getSpans(0, post.decTextSapnned.length(), UrlClickableSpan.class);
        // A plain activity hosts the clicks, so the intent each span starts can be read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // names[0] is taken as the first mention. The profile it starts must show the renamed user
        // and carry id 1003.
        names[0].onClick(new View(host));
        ProfileV2Activity sea = Robolectric.buildActivity(ProfileV2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> sea.findViewById(R.id.personal_name) != null
                && "SeaNotes".contentEquals(((TextView) sea.findViewById(R.id.personal_name)).getText()));
        assertEquals(1003L, sea.getUserId());

        // A name no user has: the load fails with the stand-in's "does not exist".
        names[1].onClick(new View(host));
        // The activity is built but not kept; only the toast from its failed load is checked.
        Robolectric.buildActivity(ProfileV2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        // String.valueOf turns a missing toast text into "null", which does not match, so the wait
        // keeps going.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("does not exist"));
    }

    /**
     * Calls forgetTaps, clicks, then idles the main looper so the work the click queued runs.
     */
    private static void tap(View v) throws Exception {
        StandInServerRule.forgetTaps();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overflow menu's row [id]. */
    private static void more(ProfileV2Activity activity, int id) throws Exception {
        StandInServerRule.forgetTaps();
        shadowOf(activity).clickMenuItem(R.id.action_more_icon);
        tapRow(id);
    }

    /** Taps the latest dialog's row at [which] (a position, or the id of a menu row). */
    private static void tapRow(int which) throws Exception {
        StandInServerRule.forgetTaps();
        ListView rows = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int i = which;
        // Values above 100 are treated as ids, since Android resource ids are far larger. They are
        // looked up row by row among the SeaDialogAdapter.Data items. Smaller values are used as
        // positions, so tapRow(1) taps the second row.
        if (which > 100) for (i = 0; ((SeaDialogAdapter.Data) rows.getAdapter().getItem(i)).getId() != which; i++) ;
        // The click goes through performItemClick with a view from the adapter, so the list's
        // item-click listener receives it.
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first ListView under v, or null.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), idling the main looper each round. The
     * final assertTrue calls the condition once more, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }
}
