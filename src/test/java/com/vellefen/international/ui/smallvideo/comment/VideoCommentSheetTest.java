/*
 * Follows a comment from the small-video screen to the server, with the SignedInStandIn rule
 * signing in and supplying waitFor. The test opens SmallVideoActivity with a fetched post and
 * clicks the comment button on the first page. It waits for the "bottomSheet" fragment and its
 * comments/allow request, then clicks the sheet's comment box to get the composer Intent. It
 * builds CommentSendActivityActivity from that Intent, types and sends. Finally it polls the
 * server state, under the lock the server writes with, for the comment on post 5006 by user 1001.
 */
package com.vellefen.international.ui.smallvideo.comment;

import static com.vellefen.international.testhost.SignedInStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.ui.commentsendactivity.CommentSendActivityActivity;
import com.vellefen.international.ui.smallvideo.SmallVideoActivity;
import com.vellefen.international.ui.smallvideo.SmallVideoFragment;
import com.vellefen.international.utility.JsonUtil;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.WeiboAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.vellefen.international.testhost.SignedInStandIn;

/** A short video's comment button opens its comment sheet; the sheet's box leads to the composer and the comment reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class VideoCommentSheetTest {
    /**
     * The rule signs in and serves requests; its server holds the comment state read at the end.
     */
    @Rule
    public final SignedInStandIn host = new SignedInStandIn();

    @Test
    public void theVideosCommentButtonLeadsToACommentOnThePost() throws Exception {
        Map<String, Object> show = new HashMap<>();
        WeiboAPI.appendAuthSina(show);
        show.put("id", 5006L);
        Status post = JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().showStatus(show)), Status.class);
        // videoInfo is derived from the post before it is serialized into the "status" extra.
        post.videoInfo = DecorateStatusImpl.buildVideoInfo(post);
        Intent intent = new Intent(WApplication.cContext, SmallVideoActivity.class).putExtra("status", post.toJson());
        SmallVideoActivity video = Robolectric.buildActivity(SmallVideoActivity.class, intent).setup().get();
        SmallVideoFragment fragment = (SmallVideoFragment) video.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        // Only the first page is needed, so one item or more is enough.
        waitFor(() -> fragment.presenter.getDataList().size() >= 1);
        RecyclerView list = video.findViewById(R.id.act_video_small);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_small_comment).performClick();

        // The sheet is added under the tag "bottomSheet". Waiting also for the allow request means
        // the sheet has started its own loading.
        waitFor(() -> video.getSupportFragmentManager().findFragmentByTag("bottomSheet") != null
                && video.getSupportFragmentManager().findFragmentByTag("bottomSheet").getView() != null
                && host.server.requests().stream().anyMatch(r -> r.contains(" /2/comments/allow")));
        CommentBottomSheetFragment sheet = (CommentBottomSheetFragment) video.getSupportFragmentManager().findFragmentByTag("bottomSheet");
        // The sleep and then the idle let the responses to the sheet's requests be delivered
        // before the click.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        sheet.requireView().findViewById(R.id.act_detail_bottom_comment).performClick();
        // The shadow only records the start, so the composer is built by hand below from this
        // Intent.
        Intent compose = shadowOf(video).getNextStartedActivity();
        assertEquals(CommentSendActivityActivity.class.getName(), compose.getComponent().getClassName());

        CommentSendActivityActivity send = Robolectric.buildActivity(CommentSendActivityActivity.class, compose).setup().get();
        ((EditText) send.findViewById(R.id.act_detail_bottom_comment)).setText("Whole tide in a minute!");
        // The send button is reached by position: child 1 of the content root's first child. A
        // layout change there breaks the Button cast.
        ViewGroup box = (ViewGroup) ((ViewGroup) send.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) box.getChildAt(1)).performClick();
        // The read is synchronized on the state object because the server writes its comments
        // under that lock; without it the stream could see the map mid-update.
        waitFor(() -> {
            synchronized (host.server.state) { // the stand-in writes its state under this lock
                return host.server.state.comments.values().stream()
                        .anyMatch(c -> c.statusId == 5006 && c.userId == 1001 && "Whole tide in a minute!".equals(c.text));
            }
        });
    }
}
