package com.vellefen.international.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vellefen.international.WApplication;
import com.vellefen.international.activity.PlayerActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.SongInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A song plays in the background; going back to the home screen leaves its notification, which
 * opens the player screen, whose stop button ends the playback and the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AudioPlayServiceTest {
    private static final String STREAM = "http://127.0.0.1/media/song.mp3";

    @Before
    public void setUp() {
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(200_000, 0));
    }

    @After
    public void tearDown() {
        AudioPlayService.currentSong = null;
        AudioPlayService.mIsPlay = false;
        AudioPlayService.mIsPause = false;
    }

    @Test
    public void aSongPlaysAndItsNotificationLeadsToStop() {
        SongInfo song = new SongInfo();
        song.setSong_name("Kite Song");
        song.setArtists("Kite Club");
        song.setStream_url(STREAM);
        song.setPlay_length("200.5");
        AudioPlayService.currentSong = song;
        ServiceController<AudioPlayService> controller = Robolectric.buildService(AudioPlayService.class).create();
        AudioPlayService service = controller.get();

        Intent play = AudioPlayService.getAudioIntent(song).putExtra(AudioPlayService.ACTION_KEY, AudioPlayService.PLAY_ACTION);
        assertEquals(200, play.getIntExtra(AudioPlayService.AUDIO_DURATION_INT, 0));
        service.onStartCommand(play, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayService.mIsPlay);
        assertTrue(service.mMediaPlayer.isPlaying());

        // Leaving the app keeps the music and shows the notification; the app is not in front, so it
        // rebuilds the main screen with the player on top.
        service.onStartCommand(new Intent().putExtra(AudioPlayService.ACTION_KEY, AudioPlayService.BACK_ACTION), 0, 2);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(PlayerActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, stack[stack.length - 1]).setup().get();
        List<Button> buttons = new ArrayList<>();
        collect(player.getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick(); // stop
        Intent stop = shadowOf(player).getNextStartedService();
        assertEquals(AudioPlayService.STOP_ACTION, stop.getStringExtra(AudioPlayService.ACTION_KEY));
        service.onStartCommand(stop, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioPlayService.mIsPlay);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(player.isFinishing());
        controller.destroy();
    }

    private static void collect(View view, List<Button> out) {
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
