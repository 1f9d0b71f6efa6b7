/*
 * Builds timeline players in code inside a plain activity, with shadow media info for two URLs.
 * Each player's onPrepare is wired to VellefenVideoBundle.startPlay, as the timeline adapter does.
 * One test plays, seeks, pauses and resumes a player, then checks that the full-screen intent
 * carries the URL and a start position at or past the seek point. Another checks that starting a
 * second player stops the first and becomes the bundle's current player. A third opens the small
 * floating window and checks it plays on from the seek point and stops when dismissed.
 */
package com.vellefen.international.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A timeline video plays, pauses, seeks, and goes full screen where it was; a second video
 * started in the same list stops the first.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelinePlayerTest {

    private static final String URL_A = "http://127.0.0.1:1/video/a.mp4";
    private static final String URL_B = "http://127.0.0.1:1/video/b.mp4";

    private Activity activity;

    @Before
    public void setUp() {
        // The last argument is a 10 ms preparation delay, so each test idles 50 ms before checking
        // that playback has started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_A), new ShadowMediaPlayer.MediaInfo(60_000, 10));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_B), new ShadowMediaPlayer.MediaInfo(30_000, 10));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A timeline row's player, set up the way TimeLineRecyclerAdapter.CommonBuildVideo does it. */
    private PlayerTimelineImpl player(String id, String url, final VellefenVideoBundle bundle) {
        final PlayerTimelineImpl player = new PlayerTimelineImpl(activity);
        // The player is created in code rather than inflated, so onFinishInflate is called
        // directly before it is attached and set up.
        player.onFinishInflate();
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(player);
        Bundle data = new Bundle();
        data.putString("DATA_VIDEO_ID", id);
        data.putString("DATA_VIDEO_URL", url);
        data.putString("DATA_VIDEO_OPENTAB", "timeline");
        player.setUp(data, null);
        // Each player hands itself to the bundle once prepared. The tests read the result back
        // through getCurrentPlayer.
        player.setPlayerListener(new AbsPlayerListener() {
            @Override
            public void onPrepare() {
                bundle.startPlay(player);
            }
        });
        return player;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playPauseSeekAndGoFullScreen() {
        VellefenVideoBundle bundle = new VellefenVideoBundle();
        PlayerTimelineImpl player = player("v1", URL_A, bundle);

        player.play();
        idle(50);
        assertTrue(player.isPlaying());
        assertSame(player, bundle.getCurrentPlayer());

        // A seek followed by a 50 ms idle puts the position at 20 000 ms or a little past it, and
        // the pause keeps it there.
        player.seekTo(20_000);
        idle(50);
        player.pause();
        assertTrue(player.isPause());
        assertTrue(player.getCurrentPosition() >= 20_000);

        // resumeByClick must leave the player playing at once, with no idle before the check.
        player.resumeByClick();
        assertTrue(player.isPlaying());

        player.openFullScreen();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vellefen.international.video.FullVideoActivity", full.getComponent().getClassName());
        // The full-screen activity receives the player's data under "video". DATA_START_POSITION
        // holds where playback stood, about 20 000 ms here.
        Bundle handed = full.getBundleExtra("video");
        assertNotNull(handed);
        assertEquals(URL_A, handed.getString("DATA_VIDEO_URL"));
        assertTrue(handed.getLong("DATA_START_POSITION") >= 20_000);
    }

    @Test
    public void startingAnotherVideoStopsTheFirst() {
        VellefenVideoBundle bundle = new VellefenVideoBundle();
        PlayerTimelineImpl first = player("v1", URL_A, bundle);
        PlayerTimelineImpl second = player("v2", URL_B, bundle);

        first.play();
        idle(50);
        second.play();
        idle(50);

        assertFalse(first.isPlaying());
        assertTrue(second.isPlaying());
        assertSame(second, bundle.getCurrentPlayer());
    }

    @Test
    public void theSmallFloatingWindowPlaysOnWhereTheVideoWas() {
        VellefenVideoBundle bundle = new VellefenVideoBundle();
        PlayerTimelineImpl player = player("v1", URL_A, bundle);
        player.play();
        idle(50);
        player.seekTo(15_000);
        idle(50);

        player.openSmallFloat();
        idle(50);

        assertTrue(com.vellefen.international.view.FloatingPlayerWindow.isPlayerFloating());
        assertFalse(player.isPlaying());
        // If the row's player still owns the media manager, floating stays null and the next
        // assertion fails. Otherwise the floating player is looked up among the activity's content
        // views.
        IPlayer floating = VellefenVideoMediaManager.instance().isOwner(player) ? null : findFloatingPlayer();
        assertNotNull(floating);
        assertTrue(floating.isPlaying());
        assertTrue(floating.getCurrentPosition() >= 15_000);

        com.vellefen.international.view.FloatingPlayerWindow.dismiss();
        assertFalse(com.vellefen.international.view.FloatingPlayerWindow.isPlayerFloating());
        // Dismissing the window must also stop its player.
        assertFalse(floating.isPlaying());
    }

    /**
     * Scans the content view's children from the last one added, returning the first FrameLayout
     * whose first child is an IPlayer.
     */
    private IPlayer findFloatingPlayer() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof FrameLayout && ((FrameLayout) content.getChildAt(i)).getChildAt(0) instanceof IPlayer) {
                return (IPlayer) ((FrameLayout) content.getChildAt(i)).getChildAt(0);
            }
        }
        return null;
    }
}
