/*
 * Checks the mentions page against posts written straight into the state of the
 * StandInServerRule's server. The first test writes three posts, attaches the fragment to a bare
 * activity and waits until its adapter holds the two posts that name the signed-in user, in
 * reverse order of writing. The second test starts SeaMessageActivity with a mention-in-comment
 * notification extra. It then finds the mentions fragment among the children of the activity's
 * first fragment and checks that it is on its comments type with MsgCommentAdapter. Both tests
 * sign in through DmTestAccounts before any screen loads.
 */
package com.vellefen.international.fragment;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;


import androidx.fragment.app.FragmentActivity;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.view.SeaMessageStatusRecyclerView;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import apiserver.ApiState;

/** The "@ me" messages against the stand-in: the posts naming the user, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaMessageAtStatusFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    /**
     * Writes a post under the state's own lock, with an id from newId and the current time as its
     * creation time. A post written later therefore counts as newer.
     */
    private void post(long by, String text) {
        ApiState st = standIn.server.state;
        synchronized (st) {
            ApiState.Post p = new ApiState.Post();
            p.id = st.newId();
            p.userId = by;
            p.createdAt = System.currentTimeMillis();
            p.text = text;
            st.posts.put(p.id, p);
        }
    }

    @Test
    public void listsThePostsNamingTheUserNewestFirst() throws Exception {
        // Only the first and third posts contain the mention. The middle post must stay out of the
        // count of 2 below.
        post(1002, "Sunrise walk with @Lan Qiao");
        post(1003, "Nothing about anyone");
        post(1003, "@Lan Qiao the tide tables are out");
        signIn("lan@example.com", "lan-pass");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeaMessageAtStatusFragment fragment = SeaMessageAtStatusFragment.newInstance(null);
        fragment.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SeaMessageStatusRecyclerView list = (SeaMessageStatusRecyclerView) fragment.getView().findViewById(R.id.pullmargin_refresh_listview);
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter) list.getRecyclerView().getAdapter();
        // Loading runs asynchronously, so waitFor polls until exactly two rows are present. The
        // newest-first checks then rely on the third post having been written last.
        waitFor(() -> adapter.getCount() == 2);

        Status newest = adapter.getItem(0);
        assertEquals("@Lan Qiao the tide tables are out", newest.getText());
        assertEquals("Sunrise walk with @Lan Qiao", adapter.getItem(1).getText());
    }

    /** A "mentioned in a comment" notification (msg_type 10000005) opens the mentions page on its comments list. */
    @Test
    public void aCommentMentionNotificationOpensTheCommentMentions() throws Exception {
        signIn("lan@example.com", "lan-pass");
        android.content.Intent intent = new android.content.Intent(WApplication.cContext, com.vellefen.international.activity.SeaMessageActivity.class)
                .putExtra("msg_type", 10000005);
        FragmentActivity activity = Robolectric.buildActivity(com.vellefen.international.activity.SeaMessageActivity.class, intent).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SeaMessageAtStatusFragment at = null;
        // The mentions fragment is a child of the activity's first fragment. The loop scans those
        // children and keeps the last SeaMessageAtStatusFragment it meets.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof SeaMessageAtStatusFragment) at = (SeaMessageAtStatusFragment) f;
        }
        // A current type of 1 goes together with the MsgCommentAdapter checked below, meaning the
        // comments list is shown.
        assertEquals(1, at.getCurrentType());
        SeaMessageStatusRecyclerView list = (SeaMessageStatusRecyclerView) at.getView().findViewById(R.id.pullmargin_refresh_listview);
        assertEquals(com.vellefen.international.adapter.MsgCommentAdapter.class, list.getRecyclerView().getAdapter().getClass());
    }
}
