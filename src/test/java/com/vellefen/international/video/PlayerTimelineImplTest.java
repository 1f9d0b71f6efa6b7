/*
 * Inflates two timeline video rows in a plain activity, each given a video id and URL through
 * setUp, with shadow media info registered for both URLs. The test plays the first row for about
 * twelve seconds, then starts the second and checks the first has stopped. It then plays the first
 * again and checks that it resumes from at least where it had reached.
 */
package com.vellefen.international.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.sina.weibocare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Runs without a custom application class, so only the activity, the inflated rows and the media
 * shadow are involved.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTimelineImplTest {

    private static final String KITE = "http://127.0.0.1:9/media/video/kite.mp4";
    private static final String RIVER = "http://127.0.0.1:9/media/video/river.mp4";

    /**
     * Inflates the item layout without a parent and takes its player. The two Bundle keys carry
     * the id and URL that setUp receives. The row is never attached to the activity's window, so
     * the test drives it only through its methods.
     */
    private static PlayerTimelineImpl row(Activity activity, String videoId, String url) {
        View item = LayoutInflater.from(activity).inflate(R.layout.item_timeline_video, null);
        PlayerTimelineImpl player = item.findViewById(R.id.item_timeline_video);
        Bundle video = new Bundle();
        video.putString("DATA_VIDEO_ID", videoId);
        video.putString("DATA_VIDEO_URL", url);
        player.setUp(video, null);
        return player;
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Timeline rows share one media player: starting a second row's video stops the first, which later goes on where it stopped. */
    @Test
    public void aRowsVideoPlaysAndLaterGoesOnWhereItStopped() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KITE), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RIVER), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerTimelineImpl kite = row(activity, "v-kite", KITE);
        PlayerTimelineImpl river = row(activity, "v-river", RIVER);

        kite.play();
        pass(20);
        assertTrue(kite.isPlaying());
        pass(12_000);
        // The position after about twelve seconds, for example 12 020 ms, is kept as the floor for
        // the later resume.
        int reached = kite.getCurrentPosition();
        assertTrue("played on: " + reached, reached >= 11_000);

        river.play();
        pass(20);
        assertTrue(river.isPlaying());
        // Starting the river row must stop the kite row.
        assertFalse(kite.isPlaying());

        kite.play();
        pass(20);
        assertTrue(kite.isPlaying());
        assertFalse(river.isPlaying());
        assertEquals(KITE, kite.getVideoUrl());
        // The kite row still holds its URL after the other video played. The check uses >= because
        // playback moves on during the 20 ms idle.
        assertTrue("went on from " + kite.getCurrentPosition(), kite.getCurrentPosition() >= reached);
    }
}
