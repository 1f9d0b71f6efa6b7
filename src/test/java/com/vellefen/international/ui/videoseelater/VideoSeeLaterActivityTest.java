package com.vellefen.international.ui.videoseelater;

import static com.vellefen.international.action.DmTestAccounts.signIn;
import static com.vellefen.international.ui.videoblacklight.VideoBlackLightActivityTest.firstPlayer;
import static com.vellefen.international.ui.videoblacklight.VideoBlackLightActivityTest.videoPost;
import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity;
import com.vellefen.international.video.VellefenVideoHelper;
import com.vellefen.international.testhost.StandInServerRule;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Watch later: a video added from the share menu is listed; a tap goes on in the dark feed where it was left; selected and deleted, it is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class VideoSeeLaterActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    private ActivityController<?> feed;

    @After
    public void stop() {
        if (feed != null) feed.pause().stop().destroy();
        VellefenVideoHelper.updatePosition("video:harbour", 0);        // where it was left is kept for the app's run
    }

    @Test
    public void aVideoAddedIsListedResumedInTheFeedAndDeleted() throws Exception {
        signIn("lan@example.com", "lan-pass");
        Status post = videoPost(standIn.server, 5006);
        // blockingFirst waits for the push to finish; the emitted value must be true.
        assertTrue(RxApiKt.pushVideoToSeeLater(post).blockingFirst());   // the share menu's "watch later"
        String videoId = post.page_info.object_id;
        VellefenVideoHelper.updatePosition(videoId, 20_000);               // left at 0:20 earlier

        VideoSeeLaterActivity screen = Robolectric.buildActivity(VideoSeeLaterActivity.class,
                new Intent(WApplication.cContext, VideoSeeLaterActivity.class)).setup().get();
        RecyclerView list = ((ERecyclerView) screen.findViewById(R.id.frag_video_seelater)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // Measuring and laying out by hand gives the list a child at index 0 to read.
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(0);
        assertTrue(((android.widget.TextView) row.findViewById(R.id.item_video_see_later_summary)).getText().toString().startsWith("Harbour"));
        // The progress bar is expected to be visible once the 20,000 ms position has been stored
        // for this video.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_video_see_later_progressbar).getVisibility());

        row.performClick();
        // The row's click is not run by the framework here; the intent is taken from the shadow
        // and the feed is built from it by hand.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoBlackLightActivity.class.getName(), intent.getComponent().getClassName());
        feed = Robolectric.buildActivity(VideoBlackLightActivity.class, intent).setup();
        RecyclerView videos = feed.get().findViewById(R.id.act_video_black);
        waitFor(() -> firstPlayer(videos) != null && firstPlayer(videos).isPlaying());
        assertEquals(videoId, firstPlayer(videos).getVideoId());
        // At least 20,000 ms means the feed went on from the saved position instead of starting at
        // zero.
        assertTrue(firstPlayer(videos).getCurrentPosition() >= 20_000);
        // The feed is closed before going back to the list, and the field is cleared so @After
        // skips it.
        feed.pause().stop().destroy();
        feed = null;

        row.performLongClick();                                           // select mode, this row checked
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        waitFor(() -> standIn.server.state.seeLater.get(1001L).isEmpty() && list.getAdapter().getItemCount() == 0);
    }
}
