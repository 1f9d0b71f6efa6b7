/*
 * Seeds two comments on post 5004, with two likes on 7300 and none on 7301, so the two orders give
 * opposite results. The filter button lives in the comment list's header, so the list is laid out
 * before the button is looked up, and the choice is made from the popup list the adapter owns. The
 * order picked last is expected again on a new detail screen built from the same intent.
 */
package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.adapter.CommentAdapter;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import apiserver.ApiState;

/**
 * The detail's comment filter: its header leads the comments, "hot" (the first order) lists the most liked first,
 * "by time" the newest; the pick is kept for the next detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaStatusDetailCommentFilterTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    private static List<Long> ids(CommentAdapter a) {
        // Keeps only the two seeded ids, so other comments on the post and the header row do not
        // affect the order checks.
        return a.getAllData().stream().map(Comment::getId).filter(id -> id == 7300 || id == 7301).collect(Collectors.toList());
    }

    /** The header's filter button, the list laid out. */
    private static TextView filter(SeaStatusDetailActivity screen) {
        View list = screen.findViewById(R.id.act_detail_recycler);
        // A RecyclerView creates its child views only during layout, so without measure and layout
        // the header button would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return screen.findViewById(R.id.comments_filter_btn);
    }

    private static void pick(SeaStatusDetailActivity screen, int row) throws Exception {
        StandInServerRule.forgetTaps();
        filter(screen).performClick();
        // The popup's content is a ListView: row 0 is hot, row 1 is by time.
        ListView list = (ListView) screen.statusDetailAdapter.getMCommentAdapter().cmtFilterPop.getContentView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void theFilterSwitchesBetweenHotAndNewestComments() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        for (long id : new long[]{7300, 7301}) {
            ApiState.Comment c = new ApiState.Comment();
            c.id = id;
            c.statusId = 5004;
            c.userId = 1002;
            c.createdAt = System.currentTimeMillis();
            c.text = "Comment " + id;
            standIn.server.state.comments.put(c.id, c);
        }
        // Comment likes use a "c" before the comment id; the two likes put 7300 first in the hot
        // order.
        standIn.server.state.likes.add("1001:c7300");
        standIn.server.state.likes.add("1003:c7300");

        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5004L);
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        CommentAdapter comments = screen.statusDetailAdapter.getMCommentAdapter();
        waitFor(() -> ids(comments).equals(List.of(7300L, 7301L)));
        // Item 0 is the filter header, with id -1, ahead of the comments.
        assertEquals(-1L, comments.getItem(0).getId());
        assertEquals(screen.getString(R.string.comment_by_hot), filter(screen).getText().toString());

        pick(screen, 1);
        waitFor(() -> ids(comments).equals(List.of(7301L, 7300L)));
        waitFor(() -> screen.getString(R.string.comment_by_time).contentEquals(filter(screen).getText()));

        // Switches back and forth to show each pick reorders the list again, not just the first
        // one.
        pick(screen, 0);
        waitFor(() -> ids(comments).equals(List.of(7300L, 7301L)));
        pick(screen, 1);
        waitFor(() -> ids(comments).equals(List.of(7301L, 7300L)));

        // The pick is kept: the next detail opens with the newest first.
        SeaStatusDetailActivity next = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        CommentAdapter nextComments = next.statusDetailAdapter.getMCommentAdapter();
        waitFor(() -> ids(nextComments).equals(List.of(7301L, 7300L)));
        assertEquals(next.getString(R.string.comment_by_time), filter(next).getText().toString());
    }
}
