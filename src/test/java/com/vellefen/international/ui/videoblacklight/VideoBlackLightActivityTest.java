package com.vellefen.international.ui.videoblacklight;

import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.video.IPlayer;
import com.vellefen.international.video.PlayerTimelineImpl;
import com.vellefen.international.view.FloatingPlayerWindow;
import com.vellefen.international.testhost.StandInServerRule;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.WeiboAPI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiStandInServer;
import apiserver.ApiState;

/** The dark video feed opened from a timeline row's playing video: it plays at once; the sound toggles, the cast menu takes its address, a like is sent and shown, the float window takes it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class VideoBlackLightActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Set by each test once the activity is built; it stays null if a test fails earlier, which is
     * why stop checks it before using it.
     */
    private ActivityController<VideoBlackLightActivity> controller;

    @After
    public void stop() {
        // Walks the activity back through pause, stop and destroy in that order, so each test ends
        // with its feed destroyed.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The post as the stand-in shows it to the signed-in user, its video known to the media player. */
    public static Status videoPost(ApiStandInServer server, long id) throws Exception {
        // The query map starts with the auth parameters appendAuthSina adds for the signed-in
        // account, then the post id; the response body is read as a string and parsed into a
        // Status.
        Map<String, Object> show = new HashMap<>();
        WeiboAPI.appendAuthSina(show);
        show.put("id", id);
        Status post = JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().showStatus(show)), Status.class);
        // videoInfo is derived from the parsed post with buildVideoInfo and stored on it, so
        // callers get it along with page_info.
        post.videoInfo = DecorateStatusImpl.buildVideoInfo(post);
        // The entry is 60,000 ms long with a preparation delay of 0; the end-of-video test
        // advances the clock 61,000 ms, one second past this length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.page_info.media_info.stream_url),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        return post;
    }

    /** The player of the feed's first row. */
    public static IPlayer firstPlayer(RecyclerView list) {
        // Returns null while the list has no first child, so waitFor lambdas can poll it without a
        // NullPointerException; the cast needs the row's item_timeline_video view to implement
        // IPlayer.
        View row = list.getChildAt(0);
        return row == null ? null : (IPlayer) row.findViewById(R.id.item_timeline_video);
    }

    @Test
    public void theVideoPlaysTheSoundTogglesAndALikeIsSent() throws Exception {
        signIn("lan@example.com", "lan-pass");
        Status post = videoPost(standIn.server, 5006);
        // A timeline row plays the post's video; a tap on the playing video opens the feed with it.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PlayerTimelineImpl row = android.view.LayoutInflater.from(home).inflate(R.layout.item_timeline_video, null)
                .findViewById(R.id.item_timeline_video);
        // The same two bundle keys, DATA_VIDEO_ID and DATA_VIDEO_URL, are passed to openWithVideo
        // in the end-of-video test.
        android.os.Bundle video = new android.os.Bundle();
        video.putString("DATA_VIDEO_ID", post.page_info.object_id);
        video.putString("DATA_VIDEO_URL", post.page_info.media_info.stream_url);
        row.setUp(video, post);
        row.play();
        waitFor(row::isPlaying);
        row.openFullScreen(1);
        // The feed is built from the very intent the row started, so it opens exactly as the row
        // asked.
        controller = Robolectric.buildActivity(VideoBlackLightActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        VideoBlackLightActivity feed = controller.get();
        RecyclerView list = feed.findViewById(R.id.act_video_black);
        // Needs both a first row and running playback; firstPlayer is called again each time the
        // condition is checked.
        waitFor(() -> firstPlayer(list) != null && firstPlayer(list).isPlaying());
        // The feed's first row must carry the object id of the video the timeline row handed over.
        assertEquals(post.page_info.object_id, firstPlayer(list).getVideoId());

        // The setting is read before the click, so the check only needs the click to flip it,
        // whatever value it started at.
        boolean muted = Setting.getInstance().loadBoolean("BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE");
        shadowOf(feed).clickMenuItem(R.id.action_video_volume);
        assertNotEquals(muted, Setting.getInstance().loadBoolean("BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE"));

        shadowOf(feed).clickMenuItem(R.id.action_video_touping);          // the cast menu hands the video's address on
        assertEquals(post.page_info.media_info.stream_url, WApplication.currentLeVideoUrl);

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        list.getChildAt(0).findViewById(R.id.item_timeline_toolbar_like).performClick();
        waitFor(() -> standIn.server.state.likes.contains("1001:5006") && feed.presenter.getDatas().get(0).getLike());
        // The like is then checked on screen: once the data says liked, the row's like icon must
        // also turn selected.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.item_timeline_toolbar_like_icon).isSelected());

        // FloatingPlayerWindow is queried and dismissed through static calls, so the finally block
        // closes it even when the assertion fails.
        shadowOf(feed).clickMenuItem(R.id.action_video_float_window);     // the video goes on in the small window
        try {
            assertTrue(FloatingPlayerWindow.isPlayerFloating());
        } finally {
            FloatingPlayerWindow.dismiss();
        }
    }

    @Test
    public void whenAVideoEndsTheFeedMovesOnAndPlaysTheNext() throws Exception {
        signIn("lan@example.com", "lan-pass");
        ApiState.Post tide = new ApiState.Post();
        tide.id = 5990;
        tide.userId = 1003;
        tide.createdAt = System.currentTimeMillis();
        tide.text = "Low tide, the second video.";
        tide.video = "tide";
        // The write is made while holding the state object's monitor, so it is ordered with any
        // other code that locks the same object.
        synchronized (standIn.server.state) {
            standIn.server.state.posts.put(tide.id, tide);
        }
        Status post = videoPost(standIn.server, 5006);
        // The second post's object id is what the next row must play; calling videoPost on it also
        // registers its stream with the media player.
        String next = videoPost(standIn.server, 5990).page_info.object_id;
        android.os.Bundle video = new android.os.Bundle();
        video.putString("DATA_VIDEO_ID", post.page_info.object_id);
        video.putString("DATA_VIDEO_URL", post.page_info.media_info.stream_url);
        // openWithVideo builds the intent from the post's JSON and the video bundle, without a
        // timeline row.
        controller = Robolectric.buildActivity(VideoBlackLightActivity.class,
                VideoBlackLightActivity.openWithVideo(WApplication.cContext, post.toJson(), video)).setup();
        VideoBlackLightActivity feed = controller.get();
        RecyclerView list = feed.findViewById(R.id.act_video_black);
        waitFor(() -> firstPlayer(list) != null && firstPlayer(list).isPlaying());
        // Kept so the test can check, after the end, that this player stopped.
        IPlayer first = firstPlayer(list);
        // Waits until the presenter holds two items and the layout manager has a view at position
        // 1.
        feed.onLoadMore();                                                 // the list's "more" footer asks for the stream after it
        waitFor(() -> feed.presenter.getDatas().size() == 2 && list.getLayoutManager().findViewByPosition(1) != null);

        // 61,000 ms is 1,000 ms past the 60,000 ms length videoPost registered, so the first video
        // finishes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(61_000));           // the first video plays to its end
        waitFor(() -> {
            // Passes only when the row at adapter position 1 is playing the 5990 post's video.
            View row = list.getLayoutManager().findViewByPosition(1);
            IPlayer second = row == null ? null : (IPlayer) row.findViewById(R.id.item_timeline_video);
            return second != null && second.isPlaying() && next.equals(second.getVideoId());
        });
        assertTrue(!first.isPlaying());
    }

    @Test
    public void openedByTheVideoIdAloneTheFeedLoads() throws Exception {
        signIn("lan@example.com", "lan-pass");
        Status post = videoPost(standIn.server, 5006);
        // Only the object id is given, with null as the second argument; the test asserts nothing
        // beyond the presenter receiving at least one item.
        controller = Robolectric.buildActivity(VideoBlackLightActivity.class,
                VideoBlackLightActivity.openWithVideoId(WApplication.cContext, null, post.page_info.object_id)).setup();
        VideoBlackLightActivity feed = controller.get();
        waitFor(() -> !feed.presenter.getDatas().isEmpty());
    }
}
