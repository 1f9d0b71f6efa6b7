/*
 * Drives the player screen without real playback: the song goes into the service's static field,
 * and the test acts as the service by sending local broadcasts and reading the service intents the
 * screen starts. Each check walks the whole view tree for TextViews, Buttons included, and matches
 * them by text, so no view ids are needed.
 */
package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.SongInfo;
import com.vellefen.international.service.AudioPlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The player screen shows the playing song, follows the service's progress and sends it pause and stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class PlayerActivityTest {

    @After
    public void tearDown() {
        // The field is static and so outlives the test; clearing it keeps this song out of later
        // tests in the same process.
        AudioPlayService.currentSong = null;
    }

    @Test
    public void showsTheSongAndCommandsTheService() {
        SongInfo song = new SongInfo();
        song.setSong_name("Kite Song");
        song.setArtists("Kite Club");
        // Set before the activity is built, so the song is already there when the screen's setup
        // runs and the text checks that follow can see it.
        AudioPlayService.currentSong = song;
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(WApplication.cContext, PlayerActivity.class).putExtra("isPlaying", true)).setup().get();
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // contentEquals is used because getText returns a CharSequence that need not be a String,
        // so equals could fail on the same characters.
        assertTrue(texts.stream().anyMatch(t -> "Kite Song".contentEquals(t.getText())));
        assertTrue(texts.stream().anyMatch(t -> "Kite Club".contentEquals(t.getText())));

        // A progress broadcast of the service: 1:05 of 3:20, paused.
        Intent progress = new Intent(AudioPlayService.BROADCAST_PLAYING_FILTER)
                .putExtra(AudioPlayService.AUDIO_CURRENT_INT, 65_000)
                .putExtra(AudioPlayService.AUDIO_DURATION_INT, 200_000)
                .putExtra(AudioPlayService.AUDIO_IS_PLAYING_BOOL, false);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(progress);
        // LocalBroadcastManager hands the intent to receivers through the main looper, so without
        // idling it the labels would still show their old values.
        shadowOf(Looper.getMainLooper()).idle();
        texts.clear();
        collect(activity.getWindow().getDecorView(), texts);
        // 65000 ms is 65 s, shown as 1:05; 200000 ms is 200 s, shown as 3:20.
        assertTrue(texts.stream().anyMatch(t -> "1:05 / 3:20".contentEquals(t.getText())));

        // Paused now, so the first button resumes; the second one stops.
        Button playPause = null, stop = null;
        // The walk is depth-first in layout order, so the first Button found is taken as
        // play/pause and the last one after it as stop.
        for (TextView t : texts) {
            if (!(t instanceof Button)) continue;
            if (playPause == null) playPause = (Button) t; else stop = (Button) t;
        }
        assertNotNull(stop);
        playPause.performClick();
        // Robolectric queues the intents passed to startService; each getNextStartedService call
        // takes the oldest, so the next call returns the stop intent.
        Intent resume = shadowOf(activity).getNextStartedService();
        assertEquals(AudioPlayService.class.getName(), resume.getComponent().getClassName());
        assertEquals(AudioPlayService.REPLAY_ACTION, resume.getStringExtra(AudioPlayService.ACTION_KEY));
        stop.performClick();
        assertEquals(AudioPlayService.STOP_ACTION, shadowOf(activity).getNextStartedService().getStringExtra(AudioPlayService.ACTION_KEY));

        // The service's end closes the screen.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AudioPlayService.BROADCAST_EVENT_FILTER)
                .putExtra(AudioPlayService.EVENT_KEY, AudioPlayService.FINISHED_EVENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Pre-order walk: the view itself is added before its children, which keeps the result in
     * layout order.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
