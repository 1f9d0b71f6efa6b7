/*
 * Builds a RecyclerView of six 400-pixel video rows inside a 1000-pixel-high frame. Each row's
 * onPrepare calls VellefenVideoBundle.startPlay, and a VideoListHelper is built over the list
 * through the bundle. Each test sets the static WApplication.isIsWiFiUsed flag, smooth-scrolls,
 * and lets two seconds of looper time pass so scrolling settles. It then reads which video the
 * bundle's current player is playing. The tests check the row expected after each stop, that a
 * video marked as stopped by hand stays paused, and that nothing starts with the flag off.
 */
package com.vellefen.international.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.IRecyclerHolder;
import com.vellefen.international.WApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On Wi-Fi, when a list stops scrolling the video most on screen starts by itself; one the
 * user paused by hand is left alone; off Wi-Fi nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListAutoplayTest {

    /**
     * Six rows of 400 px make 2400 px of content, enough to scroll well past the 1000 px frame.
     */
    private static final int ROWS = 6;
    private Activity activity;
    private RecyclerView list;
    private VellefenVideoBundle bundle;

    @Before
    public void setUp() {
        // Every row's URL gets shadow media info: 60 s long with a 10 ms preparation delay.
        for (int i = 0; i < ROWS; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(i)), new ShadowMediaPlayer.MediaInfo(60_000, 10));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        bundle = new VellefenVideoBundle();
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                PlayerTimelineImpl player = new PlayerTimelineImpl(parent.getContext());
                // The player is built in code, so onFinishInflate is called directly, as inflation
                // would have done.
                player.onFinishInflate();
                FrameLayout row = new FrameLayout(parent.getContext());
                // Player and row are both 400 px high, so row i spans i × 400 to i × 400 + 400 of
                // the content.
                row.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final PlayerTimelineImpl player = (PlayerTimelineImpl) ((ViewGroup) holder.itemView).getChildAt(0);
                Bundle data = new Bundle();
                data.putString("DATA_VIDEO_ID", "v" + position);
                data.putString("DATA_VIDEO_URL", url(position));
                // Rows are recycled, so setUp and the listener are applied again on every bind,
                // giving the player the id and URL of its current position.
                player.setUp(data, null);
                player.setPlayerListener(new AbsPlayerListener() {
                    @Override
                    public void onPrepare() {
                        bundle.startPlay(player);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return ROWS;
            }
        });
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(list,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        bundle.setRecyclerView(new IRecyclerHolder() {
            @Override
            public RecyclerView getRecyclerView() {
                return list;
            }
        });
        // Only the constructor is called; nothing else in the test refers to the helper.
        new VideoListHelper(bundle.getRecyclerView(), bundle);
        // stoppedVideoId is static and marks a video paused by hand. It is reset so a value from
        // an earlier test cannot carry into this one.
        VellefenVideoMediaManager.stoppedVideoId = null;
        idle(100);
    }

    private static String url(int i) {
        return "http://127.0.0.1:1/video/" + i + ".mp4";
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void scrollAndSettle(int dy) {
        list.smoothScrollBy(0, dy);
        // Two seconds of looper time let the smooth scroll finish and the list come to rest before
        // the check.
        idle(2000);
    }

    private String playing() {
        IPlayer current = bundle.getCurrentPlayer();
        // Returns null when there is no current player or it is not playing, so a paused player
        // reads as nothing playing.
        return current != null && current.isPlaying() ? current.getVideoId() : null;
    }

    @Test
    public void onWifiTheVideoMostOnScreenStartsWhenTheListStops() {
        WApplication.isIsWiFiUsed = true;

        // 420 px of scroll leaves row 0 with only 380 of its 400 px in view, and v1 is the video
        // expected to start.
        scrollAndSettle(420);
        assertEquals("v1", playing());

        scrollAndSettle(800);
        assertEquals("v3", playing());
    }

    @Test
    public void aVideoPausedByHandIsNotRestarted() {
        WApplication.isIsWiFiUsed = true;
        scrollAndSettle(420);
        assertEquals("v1", playing());
        IPlayer first = bundle.getCurrentPlayer();
        // Setting stoppedVideoId to the playing video's id is how this test marks the pause as
        // made by hand.
        VellefenVideoMediaManager.stoppedVideoId = first.getVideoId();
        first.pause();

        // A small scroll gives the list another stop, the point at which a video could be started.
        scrollAndSettle(10);
        assertTrue(first.isPause());
    }

    @Test
    public void offWifiNothingStarts() {
        // The flag is static and setUp does not reset it, so each test sets it itself.
        WApplication.isIsWiFiUsed = false;

        scrollAndSettle(420);
        assertNull(playing());
    }
}
