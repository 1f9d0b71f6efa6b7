package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.adapter.TimelineAdapter;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.fragment.CardlistFragmentForVideo;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiState;

/**
 * The card list screen hosts the list its square names – the rankings, the video channel, the hot
 * timeline, a video collection – and the list shows that list's posts from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class CardListByTypeActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Each test starts signed out; the group test signs in as Lan itself before it opens her
        // profile.
        AccountsStore.logout();
    }

    /**
     * The square table drives one full open-and-poll cycle per row, so one failing row stops the
     * remaining rows from running.
     */
    @Test
    public void eachSquareOpensItsListWithItsPosts() throws Exception {
        // square's list code -> (the fragment hosted, the first post listed, the square's type)
        Object[][] squares = {
                {"native_ranking_list", CardlistFragmentV3Fragment.class, 5003L, "zh"},  // liked by three
                {"native_video", CardlistFragmentForVideo.class, 5006L, "zh"},          // the only video
                {"native_tl", HotWeiboFragment.class, null, "zh"},
                {"video_collection_harbour", CardlistFragmentV3Fragment.class, 5006L, "CARDLIST_TYPE_VIDEO_COLLECTION"},
        };
        // Column 0 goes in as the square's list code and column 3 as its type; the title and
        // topic_name are both "List".
        for (Object[] square : squares) {
            Intent intent = new Intent(WApplication.cContext, CardListByTypeActivity.class)
                    .putExtra("topic_name", "List")
                    .putExtra("DiscoverySquare", new DiscoverySquare("List", (String) square[0], (String) square[3], ""));
            // setup() runs create, start, resume and makes the activity visible, which starts the
            // fragment's loading.
            CardListByTypeActivity activity = Robolectric.buildActivity(CardListByTypeActivity.class, intent).setup().get();
            // The fragment class shows which list type the square's code and type selected, before
            // any data has arrived.
            assertEquals(square[1], activity.getSupportFragmentManager().findFragmentByTag("fragTag").getClass());
            TimeLineRecyclerAdapter adapter = null;
            // The loop ends when an adapter exists with at least one item, or after 400 rounds
            // (about 10 s of sleeping).
            for (int i = 0; i < 400 && (adapter == null || adapter.getCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                adapter = timeline(activity.getWindow().getDecorView());
                Thread.sleep(25);
            }
            // After a timeout the adapter can still be null; the null check makes that an
            // assertion failure naming the square rather than a NullPointerException.
            assertTrue(square[0] + " lists posts", adapter != null && adapter.getCount() > 0);
            // A null in the post column, as for native_tl, only requires that some posts arrive,
            // without checking which comes first.
            if (square[2] != null) assertEquals(square[2], adapter.getItem(0).getId());
        }
    }

    @Test
    public void theScreenMadeAgainKeepsItsTitle() throws Exception {
        Intent intent = new Intent(WApplication.cContext, CardListByTypeActivity.class)
                .putExtra("topic_name", "List")
                .putExtra("DiscoverySquare", new DiscoverySquare("List", "native_ranking_list", "zh", ""));
        org.robolectric.android.controller.ActivityController<CardListByTypeActivity> c =
                Robolectric.buildActivity(CardListByTypeActivity.class, intent).setup();
        // recreate() destroys the activity and builds it again from the same intent and saved
        // state, as a configuration change would.
        c.recreate();
        androidx.appcompat.widget.Toolbar toolbar = c.get().findViewById(R.id.toolbar);
        assertEquals("List", String.valueOf(toolbar.getTitle()));
    }

    @Test
    public void aGroupPostsHeaderOnOnesProfileOpensTheGroupsPosts() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        // Each pair is {post id, author id}, and both posts carry group 9001.
        for (long[] p : new long[][]{{5301, 1001}, {5302, 1002}}) {        // Lan's and Ming's posts to the kite flyers' chat
            ApiState.Post post = new ApiState.Post();
            post.id = p[0];
            post.userId = p[1];
            post.createdAt = System.currentTimeMillis();
            post.text = "For the kite flyers " + p[0];
            post.group = 9001;
            // The posts map is keyed by post id, so a seeded id that is already present replaces
            // that post.
            standIn.server.state.posts.put(post.id, post);
        }
        Intent mine = new Intent(WApplication.cContext, ProfileV2Activity.class).putExtra("user_id", 1001L);
        ProfileV2Activity profile = Robolectric.buildActivity(ProfileV2Activity.class, mine).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 400 && (list == null || list.getAdapter().getItemCount() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = recycler(profile.getWindow().getDecorView(), TimelineAdapter.class);
            Thread.sleep(25);
        }
        TimelineAdapter posts = (TimelineAdapter) list.getAdapter();
        // An exact 1080 by 40000 measure and layout makes the RecyclerView bind its rows, so view
        // holders exist for findViewHolderForAdapterPosition; the large height keeps the first
        // post row on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        assertEquals(5301L, posts.getItem(0).getStatus().getId());
        // Adapter positions start with the header rows, so position getHeaderCount() is the first
        // post, 5301, whose top-tips view shows the group's name.
        TextView header = list.findViewHolderForAdapterPosition(posts.getHeaderCount()).itemView.findViewById(R.id.item_timeline_top_tips);
        assertEquals("Kite flyers", header.getText().toString());
        header.performClick();

        // The header starts the group screen through the application, so its intent is read from
        // the application's shadow rather than from the profile activity's.
        Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CardListByTypeActivity activity = Robolectric.buildActivity(CardListByTypeActivity.class, group).setup().get();
        assertEquals(CardlistFragmentV3Fragment.class, activity.getSupportFragmentManager().findFragmentByTag("fragTag").getClass());
        TimeLineRecyclerAdapter adapter = null;
        // Waits for both seeded group posts; unlike the profile loop, a missing RecyclerView just
        // leaves adapter null for another round.
        for (int i = 0; i < 400 && (adapter == null || adapter.getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView r = recycler(activity.getWindow().getDecorView(), TimeLineRecyclerAdapter.class);
            adapter = r == null ? null : (TimeLineRecyclerAdapter) r.getAdapter();
            Thread.sleep(25);
        }
        // The group list holds just the two seeded posts, with Ming's 5302 ahead of Lan's 5301.
        assertEquals(2, adapter.getCount());
        assertEquals(5302L, adapter.getItem(0).getId());
        assertEquals(5301L, adapter.getItem(1).getId());
    }

    /**
     * A depth-first search that returns the first RecyclerView whose adapter is an instance of the
     * given class, or null. isInstance is false for a null adapter, so views without an adapter
     * are skipped.
     */
    private static RecyclerView recycler(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i), adapter);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * The same depth-first walk as recycler, but it returns the TimeLineRecyclerAdapter itself
     * rather than its RecyclerView.
     */
    private static TimeLineRecyclerAdapter timeline(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof TimeLineRecyclerAdapter) {
            return (TimeLineRecyclerAdapter) ((RecyclerView) v).getAdapter();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TimeLineRecyclerAdapter r = timeline(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
