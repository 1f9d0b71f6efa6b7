/*
 * Signs in against the server held by StandInServerRule and makes the active network look like
 * Wi-Fi with internet. It registers a 60-second media entry for the post's video URL with
 * Robolectric's MediaPlayer shadow. It opens post 5006's detail screen, waits for its timeline
 * player, starts it and lets eight seconds pass. It then opens full screen and builds the started
 * FullVideoActivity from the captured intent. The full-screen player must take over from about
 * where the row was. It must pause on a tap, play at about three quarters after a seek-bar drag,
 * and queue the video URL with DownloadManager from its download button.
 */
package com.vellefen.international.video;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** A post's video plays on Wi-Fi, goes full screen where it was, and there pauses, seeks and is downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class FullVideoActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    /**
     * Depth-first search for the first visible view of the given type. A hidden match is skipped
     * but its children are still searched, and null means no such view yet.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due. This is how the shadow
     * media player's position moves forward.
     */
    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aPostsVideoPlaysGoesFullScreenPausesSeeksAndDownloads() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        ConnectivityManager cm = (ConnectivityManager) WApplication.cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The network is made to look like Wi-Fi with internet, the condition under which the
        // post's video is expected to play.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        String url = standIn.server.baseUrl() + "/media/video/harbour.mp4";
        // MediaInfo takes the duration and the preparation delay in ms. Here the video lasts 60 s
        // and is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        Intent open = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5006L);
        SeaStatusDetailActivity post = Robolectric.buildActivity(SeaStatusDetailActivity.class, open).setup().visible().get();
        // The post's content appears some time after the activity starts, so the test waits until
        // a timeline player is in the view tree.
        waitFor(() -> find(post.getWindow().getDecorView(), PlayerTimelineImpl.class) != null);
        PlayerTimelineImpl row = find(post.getWindow().getDecorView(), PlayerTimelineImpl.class);
        assertEquals(url, row.getVideoUrl());
        row.findViewById(R.id.controller_status).performClick();
        pass(20);
        assertTrue(row.isPlaying());
        // About eight seconds of play put the row near 8000 ms, which is why full screen must
        // start at 7000 or later.
        pass(8_000);

        row.openFullScreen();   // what a player's full-screen button calls
        Intent full = shadowOf(post).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
        // Robolectric records startActivity without launching anything, so the full-screen
        // activity is built here from the recorded intent.
        FullVideoActivity screen = Robolectric.buildActivity(FullVideoActivity.class, full).setup().visible().get();
        PlayerSimpleImpl player = find(screen.getWindow().getDecorView(), PlayerSimpleImpl.class);
        pass(20);
        assertTrue(player.isPlaying());
        // Once the full-screen player plays, the row's player must have stopped.
        assertFalse(row.isPlaying());
        assertTrue("went on from " + player.getCurrentPosition(), player.getCurrentPosition() >= 7_000);

        View status = player.findViewById(R.id.controller_status);
        status.performClick();
        assertTrue(player.isPause());
        SeekBar seek = player.findViewById(R.id.controller_seek_bar);   // a drag to three quarters
        // The drag ends at the track's left padding plus 75% of its inner width. With width 1000
        // and 20 px padding on each side, that is 20 + 960 × 0.75 = 740. Three quarters of 60 000
        // ms is 45 000, above the 40 000 the check needs.
        float y = seek.getHeight() / 2f, to = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 0.75f;
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
        pass(20);
        // Playback must be running again after the drag, although the player was paused before it.
        assertTrue(player.isPlaying());
        assertTrue("seeked to " + player.getCurrentPosition(), player.getCurrentPosition() >= 40_000);

        // From the player: its download button queues the post's video
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the storage permissions granted above, the tap must leave a request in the
        // DownloadManager shadow, and request 0 is the first one it recorded.
        player.findViewById(R.id.controller_image_download).performClick();
        pass(20);
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
