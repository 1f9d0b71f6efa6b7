package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;

import android.content.Intent;

import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import apiserver.ApiState;

/** A post's page: the post, its comments a page at a time (the next page when the list asks), and its like button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaStatusDetailActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    private static long comments(SeaStatusDetailActivity screen) {
        return screen.statusDetailAdapter.getMCommentAdapter().getAllData().stream().filter(c -> c.getId() > 0).count();
    }

    @Test
    public void thePostShowsItsCommentsPageByPageAndTakesALike() throws Exception {
        AccountResponse r = DmTestAccounts.signIn("lan@example.com", "lan-pass");
        long seeded = standIn.server.state.comments.values().stream().filter(c -> c.statusId == 5004 && c.replyTo == 0).count();
        for (int i = 0; i < 22; i++) {
            ApiState.Comment c = new ApiState.Comment();
            c.id = 7200 + i;
            c.statusId = 5004;
            c.userId = 1002;
            c.createdAt = System.currentTimeMillis();
            c.text = "Comment " + i;
            standIn.server.state.comments.put(c.id, c);
        }
        String likeKey = r.getUid() + ":5004";
        boolean liked = standIn.server.state.likes.contains(likeKey);

        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5004L);
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        waitFor(() -> screen.mPresenter.getCStatus() != null && comments(screen) >= WApplication.cNumberPerPage);
        assertEquals(5004L, screen.mPresenter.getCStatus().getId());
        assertEquals(WApplication.cNumberPerPage, comments(screen));

        screen.onMoreShow();
        waitFor(() -> comments(screen) == seeded + 22);

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertEquals(liked, screen.likeIcon.isSelected());
        screen.likeIcon.performClick();
        assertEquals(!liked, screen.likeIcon.isSelected());
        waitFor(() -> standIn.server.state.likes.contains(likeKey) != liked);
    }
}
