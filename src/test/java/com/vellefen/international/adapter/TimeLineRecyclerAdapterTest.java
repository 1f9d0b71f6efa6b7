/*
 * Opens the app's main screen under Robolectric against a local server owned by a test rule, and
 * tests the following timeline's adapter through real, laid-out rows. Each test first waits with
 * followingPage until the page's RecyclerView lists enough posts. It then finds rows, taps their
 * views and picks entries from the menus that open with pick. waitFor then polls until the server
 * state or the adapter shows the effect. Taps pass a static double-tap guard, so resetTapGuard
 * runs before each tap that must count.
 */
package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.TopicDetailActivity;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.model.AssDialogAdapter;
import com.vellefen.international.model.SeaDialogAdapter;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.service.AudioPlayService;
import com.vellefen.international.ui.indexv2.IndexV2Fragment;
import com.vellefen.international.utility.UrlClickableSpan;
import com.vellefen.international.view.popwindow.TLMorePopupMenu;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import apiserver.ApiState;

/**
 * The following timeline shows each kind of post in its own row with its data (text, pictures,
 * video, article, topic, web page and vote cards, and reposts of each); a topic, a mention and a
 * web address in a text open their targets, a tap on the heart likes the post at the stand-in, and the header's "more" menu unfollows
 * the author; the play button of a music card starts its song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class TimeLineRecyclerAdapterTest {
    /**
     * The rule owns the server and its state: tests write posts into the state and read likes,
     * follows and deletions back from it.
     */
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the checks below name the signed-in user by id 1001, in like keys
        // and in isFollowing(1001, 1002).
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    /** A post by Ming: with a card (page) or a repost of another post. */
    private void post(long id, String page, long repostOf) {
        ApiState.Post p = new ApiState.Post();
        p.id = id;
        p.userId = 1002;
        // createdAt is now minus the id in ms, so a higher id is older: 5117 is 16 ms older than
        // 5101.
        p.createdAt = System.currentTimeMillis() - id;
        p.text = "post " + id;
        p.repostOf = repostOf;
        // Gson's JsonParser reads the card strings with single quotes and unquoted keys; a null
        // page leaves a plain text post.
        if (page != null) p.page = JsonParser.parseString(page).getAsJsonObject();
        standIn.server.state.posts.put(id, p);
    }

    @Test
    public void eachKindOfPostShowsInItsRowAndLikeAndUnfollowReachTheStandIn() throws Exception {
        post(5101, "{object_type:'article',page_title:'Lake loop',content1:'Ten km around the lake'}", 0);
        post(5102, "{object_type:'topic',page_title:'#Running#',page_desc:'Runners of the lake'}", 0);
        post(5103, "{object_type:'webpage',page_title:'Tide tables',content2:'tides.example'}", 0);
        post(5105, null, 0);
        standIn.server.state.posts.get(5105L).text = "Tides from @SeaNotes: http://tides.example/today";
        // Posts 5111 to 5117 repost these ids in order, so 5111 reposts 5001 and 5117 reposts
        // 5104.
        long[] reposted = {5001, 5003, 5006, 5101, 5102, 5103, 5104};
        for (int i = 0; i < reposted.length; i++) post(5111 + i, null, reposted[i]);
        // The vote post is added after its repost 5117; only server state is filled here, and
        // nothing reads it until followingPage opens the screen.
        post(5104, "{object_type:'vote',page_title:'Best trail?',birthCardInfo:{voteObject:{user_nick:'Ming He',"
                + "state:1,part_info:'12',expire_date:9999999999,vote_list:[{id:'1',content:'Lake'},{id:'2',content:'Hill'}]}}}", 0);

        // The page must list at least 18 posts before rows are checked.
        RecyclerView list = followingPage(18);
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter) list.getAdapter();

        // post id -> (view type, a view of that row's kind, the text it shows)
        Object[][] rows = {
                {5001L, 0, R.id.item_timeline_status, "Morning run along the lake"},
                {5005L, 3, R.id.item_timeline_status, "Worth a look."},
                {5002L, 2, R.id.item_timeline_status, "Fog over the bay"},
                {5003L, 4, R.id.item_timeline_status, "Three frames"},
                {5006L, 7, R.id.item_timeline_status, "Harbour timelapse"},
                {5101L, 9, R.id.item_timeline_article_title, "Ten km around the lake"},
                {5102L, 11, R.id.super_topic_title, "#Running#"},
                {5103L, 13, R.id.common_struct_title, "Tide tables"},
                {5104L, 24, R.id.vote_title, "Best trail?"},
                // reposts: the reposted post's text, and its card
                {5111L, 1, R.id.item_timeline_repost_status, "Morning run along the lake"},
                {5112L, 5, R.id.item_timeline_repost_status, "Three frames"},
                {5113L, 8, R.id.item_timeline_repost_status, "Harbour timelapse"},
                {5114L, 10, R.id.item_timeline_article_title, "Ten km around the lake"},
                {5115L, 12, R.id.super_topic_title, "#Running#"},
                {5116L, 14, R.id.common_struct_title, "Tide tables"},
                {5117L, 25, R.id.vote_title, "Best trail?"},
        };
        // The view type is read from the adapter's item, not the holder; the text check uses
        // contains because rows show more than the phrase.
        for (Object[] row : rows) {
            View item = rowOf(list, adapter, (Long) row[0]);
            assertEquals("type of " + row[0], row[1], adapter.getItem(positionOf(adapter, (Long) row[0])).getViewType());
            TextView shown = item.findViewById((Integer) row[2]);
            assertTrue(row[0] + " shows " + shown.getText(), shown.getText().toString().contains((String) row[3]));
        }
        // Repost rows show the reposted post's text; 5117 reposts 5104, whose text post() set to
        // "post 5104".
        assertTrue(((TextView) rowOf(list, adapter, 5005L).findViewById(R.id.item_timeline_repost_status)).getText()
                .toString().contains("dragon kite"));
        assertTrue(((TextView) rowOf(list, adapter, 5117L).findViewById(R.id.item_timeline_repost_status)).getText()
                .toString().contains("post 5104"));

        // The topic in the run's text is a link to the topic's page.
        View run = rowOf(list, adapter, 5001L);
        TextView text = run.findViewById(R.id.item_timeline_status);
        // The spans come from the TextView's Spanned text; the run's text has exactly one, its
        // topic.
        UrlClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), UrlClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        // The click starts an activity that Robolectric records on the application instead of
        // launching; it is read back here with its extras.
        Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("Running", topic.getStringExtra("topic_name"));
        // A mention opens the profile, a web address the in-app browser.
        TextView tides = rowOf(list, adapter, 5105L).findViewById(R.id.item_timeline_status);
        links = ((Spanned) tides.getText()).getSpans(0, tides.length(), UrlClickableSpan.class);
        // The mention and the web address each get a span in text order, so links[0] is @SeaNotes
        // and links[1] the address.
        assertEquals(2, links.length);
        links[0].onClick(tides);
        assertEquals("SeaNotes", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("screen_name"));
        links[1].onClick(tides);
        assertEquals("http://tides.example/today", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));

        // Like Ming's run: the heart turns on at once and the like reaches the stand-in.
        resetTapGuard();
        run.findViewById(R.id.item_timeline_toolbar_1).performClick();
        // The heart is selected right after the click, before the like reaches the server; the
        // count "1" is checked only after the server has recorded the like.
        assertTrue(run.findViewById(R.id.item_timeline_toolbar_1).isSelected());
        // The server keys likes as "userId:postId".
        waitFor(() -> standIn.server.state.likes.contains("1001:5001"));
        assertEquals("1", ((TextView) run.findViewById(R.id.item_timeline_toolbar_num1)).getText().toString());

        // The header's "more" menu of Ming's post: unfollow him.
        resetTapGuard();
        run.findViewById(R.id.item_timeline_head_more).performClick();
        // After the FOLLOW entry is picked, the test waits for the listed author to read as not
        // followed, then checks the server no longer has 1001 following 1002.
        pick(SeaDialogAdapter.Data.class, d -> d.getType() == TLMorePopupMenu.TYPE.FOLLOW);
        waitFor(() -> !adapter.getItem(positionOf(adapter, 5001L)).getUser().isFollowing());
        assertFalse(standIn.server.state.isFollowing(1001, 1002));
    }

    @Test
    public void theScreenReaderMenuLikesAndTheMoreMenuDeletesOnesOwnPost() throws Exception {
        RecyclerView list = followingPage(5);
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter) list.getAdapter();

        // With a screen reader on, a long press on Sea Notes' bay picture offers the row's actions: like it.
        AccessibilityManager am = (AccessibilityManager) WApplication.cContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With both enabled, the long press opens a menu of AssDialogAdapter.Data entries, in
        // which TEAM1 is picked and then checked as a like.
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        rowOf(list, adapter, 5002L).performLongClick();
        pick(AssDialogAdapter.Data.class, d -> d.getType() == TLMorePopupMenu.TYPE.TEAM1);
        waitFor(() -> standIn.server.state.likes.contains("1001:5002"));
        assertTrue(adapter.getItem(positionOf(adapter, 5002L)).isLiked());
        // Turned off again so the delete below goes through the ordinary "more" menu.
        shadowOf(am).setEnabled(false);

        // Lan's own tea-hill pictures: "more", delete, confirm – gone at the stand-in and from the list.
        resetTapGuard();
        rowOf(list, adapter, 5003L).findViewById(R.id.item_timeline_head_more).performClick();
        pick(SeaDialogAdapter.Data.class, d -> d.getType() == TLMorePopupMenu.TYPE.DELETE);
        // Lets the confirmation dialog show before its positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((EasyDialog) ShadowDialog.getLatestDialog()).getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        waitFor(() -> standIn.server.state.posts.get(5003L).deleted);
        // Two waits: the server marks 5003 deleted, and then the adapter's data drops it.
        waitFor(() -> adapter.getAllData().stream().noneMatch(st -> st.getId() == 5003L));
    }

    @Test
    public void theSeededMusicCardPlaysItsSongFromTheStandIn() throws Exception {
        RecyclerView list = followingPage(1);
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter) list.getAdapter();
        // followingPage(1) can return before post 5000 is listed, hence this extra wait.
        waitFor(() -> adapter.getAllData().stream().anyMatch(st -> st.getId() == 5000L));
        View play = rowOf(list, adapter, 5000L).findViewById(R.id.common_music_icon);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // currentSongID is a static application field, compared here as a string.
        waitFor(() -> "3001".equals(WApplication.currentSongID));
        Intent started;
        // Started services are queued in start order; the loop takes them one by one until it
        // reaches the audio service.
        do { // the main screen starts its own services too
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!AudioPlayService.class.getName().equals(started.getComponent().getClassName()));
        // The audio path is the server's base URL plus the song's media path.
        assertEquals(standIn.server.baseUrl() + "/media/song/3001.mp3", started.getStringExtra(AudioPlayService.AUDIO_PATH_STR));
        // Cleared because the static field outlives this test.
        WApplication.currentSongID = "";
    }

    @Test
    public void aSendingHeaderShowsItsOwnPost() throws Exception {
        RecyclerView list = followingPage(5);
        TimeLineRecyclerAdapter following = (TimeLineRecyclerAdapter) list.getAdapter();
        Status sending = following.getItem(positionOf(following, 5002L));
        // A list of its own, off the screen, holding only the header.
        TimeLineRecyclerAdapter adapter = new TimeLineRecyclerAdapter(list.getContext(), new ArrayList<>(), null, null);
        adapter.addSendingHeader(sending);
        RecyclerView own = new RecyclerView(list.getContext());
        own.setLayoutManager(new LinearLayoutManager(list.getContext()));
        own.setAdapter(adapter);
        // Position 0 of this list is the sending header, showing the text of the status it was
        // given.
        TextView shown = row(own, 0).findViewById(R.id.item_timeline_status);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("Fog over the bay"));
    }

    /** The signed-in user's following page on the main screen, once it lists at least min posts. */
    public static RecyclerView followingPage(int min) throws Exception {
        // Builds and resumes the main activity, whose fragments start loading the timeline.
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        IndexV2Fragment following = null;
        // The following page sits in a child fragment manager of one of the top fragments; if
        // several match, the last IndexV2Fragment found is used.
        for (Fragment home : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof IndexV2Fragment) following = (IndexV2Fragment) f;
            }
        }
        RecyclerView list = findRecycler(following.getView());
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter) list.getAdapter();
        // Uses the rule's static waitFor, since this helper is static.
        StandInServerRule.waitFor(() -> adapter.getCount() >= min);
        return list;
    }

    /** Taps the item of the menu just shown that matches. */
    private static <D> void pick(Class<D> type, java.util.function.Predicate<D> which) {
        // Runs queued main-thread work so the menu dialog opened by the last tap exists.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.ed_list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The first entry whose data matches is clicked, with a view from the list's adapter
            // as the clicked view and the index as both position and id.
            if (which.test(type.cast(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("not in the menu");
    }

    /**
     * Returns the data index; adapter positions also count header rows, which rowOf adds.
     */
    private static int positionOf(TimeLineRecyclerAdapter adapter, long id) {
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i).getId() == id) return i;
        throw new AssertionError("post " + id + " not listed");
    }

    /** The row of the post, the list laid out whole (tall enough for every row). */
    public static View rowOf(RecyclerView list, TimeLineRecyclerAdapter adapter, long id) {
        return row(list, adapter.getHeaderCount() + positionOf(adapter, id));
    }

    /** The row at adapter position [position] of [list], laid out tall enough for every row. */
    public static View row(RecyclerView list, int position) {
        // Measuring and laying the list out at 1080 by 60000 px lets the RecyclerView bind a
        // holder for every row, so any position can be found; a shorter list would leave
        // off-screen positions without one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    /**
     * Depth-first: returns the first RecyclerView in the view tree, or null when there is none.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static void resetTapGuard() throws Exception {
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        // Long.MIN_VALUE / 2 puts the last tap far back while leaving room to subtract it from a
        // current time without overflow.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds, running main-thread work and sleeping 50 ms each pass; on a
        // time-out the failure lists the requests the server received.
        long until = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("asked: " + standIn.server.requests(), done.getAsBoolean());
    }
}
