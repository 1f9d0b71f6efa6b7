/*
 * Opens a post's detail screen, either from a row of the first page of the home list or straight
 * from a status_id extra, and checks it against the server state the rule keeps. The tests cover
 * each post's text and comment box, replying to one comment, reposting from a comment's long-press
 * menu, paging comments with onMoreShow and toggling the like. Server state is changed directly to
 * seed data and read under its own lock to confirm writes, while the screen's adapters are polled
 * with waitFor until they show the result.
 */
package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.vellefen.international.adapter.TimeLineRecyclerAdapterTest.followingPage;
import static com.vellefen.international.adapter.TimeLineRecyclerAdapterTest.row;
import static com.vellefen.international.adapter.TimeLineRecyclerAdapterTest.rowOf;
import com.vellefen.international.action.DmTestAccounts;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.detail.SendExpressionDialog;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;

import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.testhost.SignedInStandIn;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import apiserver.ApiState;

/**
 * A post's page: the post, its comments a page at a time (the next page when the list asks), and its like button;
 * opened from a row of the home timeline, with its comments, likes and reposts; a reply to a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaStatusDetailActivityTest {
    /**
     * A SignedInStandIn rule, so each test here starts signed in as user 1001.
     */
    @Rule public final StandInServerRule standIn = new SignedInStandIn();

    /**
     * Only ids above zero count: the comment adapter also holds rows that are not comments, such
     * as the filter header whose id is -1.
     */
    private static long comments(SeaStatusDetailActivity screen) {
        return screen.statusDetailAdapter.getMCommentAdapter().getAllData().stream().filter(c -> c.getId() > 0).count();
    }

    /** Taps the row of post [id] in the home list and opens the screen its tap starts, once it shows the post. */
    private static SeaStatusDetailActivity tapRow(RecyclerView list, long id) throws Exception {
        StandInServerRule.forgetTaps();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        rowOf(list, (TimeLineRecyclerAdapter) list.getAdapter(), id).performClick();
        // The row starts the screen through the application, so the intent is recorded on the
        // application's shadow and not on an activity's.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SeaStatusDetailActivity.class.getName(), tap.getComponent().getClassName());
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, tap).setup().get();
        // The comment box being created is the sign that the screen has finished loading the post.
        waitFor(() -> screen.getSendExpressionDialog() != null);
        return screen;
    }

    @Test
    public void aRowTapInHomeOpensEachKindOfPostWithItsCommentsAndLikes() throws Exception {
        RecyclerView list = followingPage(1);
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter) list.getAdapter();
        // Every row of the first page is opened in turn, so each kind of post the page holds is
        // covered.
        for (int i = 0; i < adapter.getCount(); i++) {
            long id = adapter.getItem(i).getId();
            SeaStatusDetailActivity screen = tapRow(list, id);
            String text = standIn.server.state.posts.get(id).text;
            // Only the first 8 characters of the stored text are compared, so each post's text
            // must be at least that long or substring throws.
            assertTrue(id + " shows " + screen.currrntStatus.decTextSapnned, screen.currrntStatus.decTextSapnned.toString().startsWith(text.substring(0, 8)));
            // The bottom bar works: its comment field opens the comment box.
            ShadowSystemClock.advanceBy(Duration.ofMillis(600));
            screen.findViewById(R.id.act_detail_bottom_comment).performClick();
            assertTrue(screen.getSendExpressionDialog().isShow());
            // Only post 5003 has known counts: one comment and three likes.
            if (id == 5003) { // Lan's tea hills: Ming's comment, three likes
                waitFor(() -> comments(screen) == 1 && screen.statusDetailAdapter.getMLikeAdapter().getCount() == 3);
            }
        }
    }

    @Test
    public void aTappedCommentIsRepliedTo() throws Exception {
        SeaStatusDetailActivity screen = tapRow(followingPage(1), 5003);
        waitFor(() -> comments(screen) == 1);
        RecyclerView list = screen.binding.actDetailRecycler.getRecyclerView();
        RecyclerArrayAdapter<Comment> cmts = screen.statusDetailAdapter.getMCommentAdapter();
        int at = 0;
        while (cmts.getItem(at).getId() != 7003) at++;
        StandInServerRule.forgetTaps();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // Adapter positions start after the header rows, so the row of data item at is header
        // count plus at.
        row(list, cmts.getHeaderCount() + at).performClick();
        SendExpressionDialog box = screen.getSendExpressionDialog();
        assertTrue(box.isShow());
        ((EditText) screen.findViewById(R.id.send_directmessage_text)).setText("Mine too");
        screen.findViewById(R.id.send_option_layout).performClick();
        waitFor(() -> {
            synchronized (standIn.server.state) {
                return standIn.server.state.comments.values().stream().anyMatch(c -> c.replyTo == 7003 && c.text.endsWith("Mine too"));
            }
        });
        // The reply appears nested in the parent comment's own comments list, not as a new
        // top-level row.
        waitFor(() -> cmts.getAllData().stream().anyMatch(c -> c.getId() == 7003 && c.comments != null
                && c.comments.stream().anyMatch(r -> r.getText().endsWith("Mine too"))));
    }

    @Test
    public void aRepostFromThePostShowsInItsRepostsTab() throws Exception {
        SeaStatusDetailActivity screen = tapRow(followingPage(1), 5003);
        waitFor(() -> comments(screen) == 1);
        // The comment's long-press menu: repost (with a text of one's own).
        RecyclerArrayAdapter<Comment> cmts = screen.statusDetailAdapter.getMCommentAdapter();
        int c = 0;
        while (cmts.getItem(c).getId() != 7003) c++;
        StandInServerRule.forgetTaps();
        row(screen.binding.actDetailRecycler.getRecyclerView(), cmts.getHeaderCount() + c).performLongClick();
        ListView menu = SignedInStandIn.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Entry 2 of the option array is the repost text; the menu row is then found by that text,
        // not by position.
        String repost = screen.getResources().getStringArray(R.array.comment_more_options2)[2];
        int at = 0;
        while (!menu.getAdapter().getItem(at).toString().equals(repost)) at++;
        // performItemClick takes the row's view, its position and its id; position is used as the
        // id here.
        menu.performItemClick(menu.getAdapter().getView(at, null, menu), at, at);
        Intent composing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SeaComposeActivity compose = Robolectric.buildActivity(SeaComposeActivity.class, composing).setup().get();
        ((EditText) compose.findViewById(R.id.act_compose_input)).setText("Good pace");
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        compose.findViewById(R.id.send_ok).performClick();
        waitFor(() -> {
            synchronized (standIn.server.state) {
                return standIn.server.state.posts.values().stream().anyMatch(p -> p.repostOf == 5003 && p.text.equals("Good pace"));
            }
        });

        StandInServerRule.forgetTaps();
        // After the repost is stored, opening the reposts tab has to load it from the server.
        screen.tabHeaderRep.performClick();
        waitFor(() -> screen.statusDetailAdapter.getMRepostAdapter().getAllData().stream().anyMatch(r -> r.getText().equals("Good pace")));
    }

    @Test
    public void thePostShowsItsCommentsPageByPageAndTakesALike() throws Exception {
        AccountResponse r = DmTestAccounts.signIn("lan@example.com", "lan-pass");
        // Counts only top-level comments (replyTo 0) already on post 5004 before the 22 more are
        // added.
        long seeded = standIn.server.state.comments.values().stream().filter(c -> c.statusId == 5004 && c.replyTo == 0).count();
        // Adds ids 7200 to 7221, all top-level, so the post holds more than one page of comments.
        for (int i = 0; i < 22; i++) {
            ApiState.Comment c = new ApiState.Comment();
            c.id = 7200 + i;
            c.statusId = 5004;
            c.userId = 1002;
            c.createdAt = System.currentTimeMillis();
            c.text = "Comment " + i;
            standIn.server.state.comments.put(c.id, c);
        }
        // Post likes are kept as "<uid>:<status id>" in the server's likes set.
        String likeKey = r.getUid() + ":5004";
        boolean liked = standIn.server.state.likes.contains(likeKey);

        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5004L);
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        // The first load holds exactly cNumberPerPage comments; the next page comes only on
        // request.
        waitFor(() -> screen.mPresenter.getCStatus() != null && comments(screen) >= WApplication.cNumberPerPage);
        assertEquals(5004L, screen.mPresenter.getCStatus().getId());
        assertEquals(WApplication.cNumberPerPage, comments(screen));

        screen.onMoreShow();
        // One onMoreShow call has to bring in all the rest, seeded plus 22 in total.
        waitFor(() -> comments(screen) == seeded + 22);

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertEquals(liked, screen.likeIcon.isSelected());
        screen.likeIcon.performClick();
        // The icon flips on the click itself, before the server has the change; the next line
        // waits for the server.
        assertEquals(!liked, screen.likeIcon.isSelected());
        waitFor(() -> standIn.server.state.likes.contains(likeKey) != liked);
    }
}
