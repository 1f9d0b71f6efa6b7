/*
 * Exercises the comments page of the messages screen and the store that merges its pages. The
 * @Before step gives the active network an internet capability. The main test writes comments into
 * the server state and opens SeaMessageActivity from a comment notification. It reads the comments
 * to the user, then switches the same fragment to the ones the user wrote. Finally it deletes one
 * through the row's menu and confirm dialog, and checks it is gone from both the adapter and the
 * server state. A second test drives MsgCommentStore directly to check that an overlapping refresh
 * merges without repeats.
 */
package com.vellefen.international.fragment;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.MsgCommentAdapter;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.view.SeaMessageStatusRecyclerView;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiState;

/** The comment notifications against the stand-in: comments to the user, those they wrote, deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaMessageCommentFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        // On line: the comment menu is offered only with a network.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) WApplication.cContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attaches the capabilities to the current active network of the shadowed
        // ConnectivityManager. Any code that asks for that network's capabilities then sees
        // internet access.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * Writes a comment by user `by` on status `on` straight into the server state, under its lock,
     * with a fresh id and the current time.
     */
    private void comment(long by, long on, String text) {
        ApiState st = standIn.server.state;
        synchronized (st) {
            ApiState.Comment c = new ApiState.Comment();
            c.id = st.newId();
            c.userId = by;
            c.statusId = on;
            c.createdAt = System.currentTimeMillis();
            c.text = text;
            st.comments.put(c.id, c);
        }
    }

    /**
     * Returns the first post by the given user that is not deleted and has visible equal to 0.
     * When the seeded data has none it throws AssertionError, so the test fails at setup.
     */
    private long postOf(long uid) {
        for (ApiState.Post p : standIn.server.state.posts.values()) if (p.userId == uid && !p.deleted && p.visible == 0) return p.id;
        throw new AssertionError("no post by " + uid);
    }

    /**
     * Keeps only the text of Comment rows. Any other objects in the adapter's data, such as
     * non-comment rows, are skipped.
     */
    private static List<String> texts(MsgCommentAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (Object o : adapter.getAllData()) if (o instanceof Comment) out.add(((Comment) o).getText());
        return out;
    }

    @Test
    public void showsTheCommentsToTheUserNewestFirstThenTheirOwnAndDeletesOne() throws Exception {
        // Two comments by users 1002 and 1003 go on a post by user 1001, the signed-in account.
        // One comment by 1001 goes on a post by 1002. The to-me list must hold the first two and
        // not the third.
        long lanPost = postOf(1001);
        comment(1002, lanPost, "Lovely light here");
        comment(1003, lanPost, "Where was this?");
        comment(1001, postOf(1002), "Thanks for the tip");
        signIn("lan@example.com", "lan-pass");

        // A comment notification opens the messages screen on its comments page.
        android.content.Intent push = new android.content.Intent(WApplication.cContext,
                com.vellefen.international.activity.SeaMessageActivity.class).putExtra("msg_type", 10000002);
        FragmentActivity activity = Robolectric.buildActivity(com.vellefen.international.activity.SeaMessageActivity.class, push).setup().get();
        SeaMessageFragment messages = (SeaMessageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The notification extra must have selected the comment page before the page itself is
        // fetched.
        assertEquals(SeaMessageFragment.PAGE_COMMENT, messages.getCurrentPosition());
        SeaMessageCommentFragment fragment = (SeaMessageCommentFragment) messages.page(SeaMessageFragment.PAGE_COMMENT);
        fragment.setUserVisibleHint(true);
        SeaMessageStatusRecyclerView list = (SeaMessageStatusRecyclerView) fragment.getView().findViewById(R.id.pullmargin_refresh_listview);
        MsgCommentAdapter adapter = (MsgCommentAdapter) list.getRecyclerView().getAdapter();
        // Waiting for the last comment written ensures the newest one has arrived, so index 0 can
        // be checked as the newest.
        waitFor(() -> texts(adapter).contains("Where was this?"));
        List<String> toMe = texts(adapter);
        assertEquals("Where was this?", toMe.get(0));
        assertTrue(toMe.contains("Lovely light here"));
        assertTrue(!toMe.contains("Thanks for the tip"));

        // The "by me" tab lists what Lan wrote; a tap on it offers delete, which asks first.
        fragment.setCurrentType(SeaMessageCommentFragment.ByMe);
        // onRefresh reloads after the type change, so the same adapter is refilled with the
        // comments the user wrote.
        fragment.onRefresh();
        waitFor(() -> texts(adapter).contains("Thanks for the tip"));
        assertTrue(!texts(adapter).contains("Where was this?"));
        // Stays -1 if no row matches. The view-holder lookup below would then fail.
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof Comment && "Thanks for the tip".equals(((Comment) o).getText())) row = i;
        }
        RecyclerView rows = list.getRecyclerView();
        // Measuring and laying out into a 480 by 4000 box binds the rows. Without this,
        // findViewHolderForAdapterPosition has no view holder to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        // getItem indexes the data alone, while adapter positions count the headers first. The
        // header count is therefore added to reach the right view holder.
        rows.findViewHolderForAdapterPosition(row + adapter.getHeaderCount()).itemView.performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.ed_list);
        // Position 2 of the row menu is taken as delete. The confirm dialog it opens then becomes
        // the latest dialog, whose positive button is pressed next.
        menu.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ed_btn_positive).performClick();
        waitFor(() -> !texts(adapter).contains("Thanks for the tip"));
        // The deletion must also have reached the server, so no stored comment may still carry the
        // text.
        for (ApiState.Comment c : standIn.server.state.comments.values()) assertNotEquals("Thanks for the tip", c.text);
    }

    /**
     * Builds a Comment that has only an id. The merge test below compares rows by id alone.
     */
    private static Comment withId(long id) {
        Comment c = new Comment();
        c.setId(id);
        return c;
    }

    /** A refresh whose page overlaps the comments shown lists each comment once. */
    @Test
    public void aRefreshOverlappingTheShownCommentsListsEachOnce() {
        // The cache holds ids 3, 2, 1 and the new page holds 4, 3, 2. The merged data must put 4
        // on top, keep 3 and 2 once each, and keep 1 from the cache, giving [4, 3, 2, 1].
        com.vellefen.international.flux.store.MsgCommentStore store = new com.vellefen.international.flux.store.MsgCommentStore(SeaMessageCommentFragment.ToMe);
        store.setCache(java.util.Arrays.asList(withId(3), withId(2), withId(1)));
        store.setNewData(java.util.Arrays.asList(withId(4), withId(3), withId(2)), 1);
        List<Long> ids = new ArrayList<>();
        for (Comment c : store.getData()) ids.add(c.getId());
        assertEquals("[4, 3, 2, 1]", ids.toString());
    }
}
