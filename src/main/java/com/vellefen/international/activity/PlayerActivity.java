package com.vellefen.international.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.sina.weibocare.R;
import com.vellefen.international.model.sina.SongInfo;
import com.vellefen.international.service.AudioPlayService;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;

/**
 * The music player screen the player's notification opens: the song AudioPlayService plays (title,
 * artists, album picture), its progress from the service's once-a-second broadcasts, and play/pause,
 * seek and stop sent to the service as commands. It closes when the playback ends.
 */
public class PlayerActivity extends BaseActivity {

    private TextView titleView, artistView, timeView;
    private ImageView albumView;
    private SeekBar seekBar;
    private Button playPause;
    private boolean playing;
    private boolean seeking;
    private String albumPic;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioPlayService.BROADCAST_PLAYING_FILTER.equals(intent.getAction())) {
                showProgress(intent);
                return;
            }
            String event = intent.getStringExtra(AudioPlayService.EVENT_KEY);
            if (AudioPlayService.FINISHED_EVENT.equals(event)) {
                finish();
            } else if (AudioPlayService.PAUSE_EVENT.equals(event)) {
                setPlaying(false);
            } else if (AudioPlayService.REPLAY_EVENT.equals(event)) {
                setPlaying(true);
            } else if (AudioPlayService.PLAY_EVENT.equals(event)) {
                setPlaying(intent.getBooleanExtra(AudioPlayService.AUDIO_PLAY_NOW_BOOL, true));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Utils.dip2px(16f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        albumView = new ImageView(this);
        albumView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int side = Utils.dip2px(200f);
        root.addView(albumView, new LinearLayout.LayoutParams(side, side));
        titleView = new TextView(this);
        titleView.setTextSize(18f);
        root.addView(titleView);
        artistView = new TextView(this);
        root.addView(artistView);
        seekBar = new SeekBar(this);
        root.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        timeView = new TextView(this);
        root.addView(timeView);
        LinearLayout buttons = new LinearLayout(this);
        playPause = new Button(this);
        buttons.addView(playPause);
        Button stop = new Button(this);
        stop.setText(R.string.player_stop);
        buttons.addView(stop);
        root.addView(buttons);
        setContentView(root);

        SongInfo song = AudioPlayService.currentSong;
        albumPic = getIntent().getStringExtra("albumId");
        if (StringUtil.isEmpty(albumPic) && song != null) albumPic = song.getAlbum_pic();
        if (song != null) {
            titleView.setText(song.getSong_name());
            artistView.setText(song.getArtists());
        }
        if (!StringUtil.isEmpty(albumPic)) {
            Glide.with(this).load(albumPic).into(albumView);
        }
        setPlaying(getIntent().getBooleanExtra("isPlaying", AudioPlayService.mIsPlay && !AudioPlayService.mIsPause));

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                command(playing ? AudioPlayService.PAUSE_ACTION : AudioPlayService.REPLAY_ACTION, null);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                command(AudioPlayService.STOP_ACTION, null);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) timeView.setText(time(progress) + " / " + time(bar.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                Bundle extra = new Bundle();
                extra.putInt(AudioPlayService.AUDIO_SEEK_POS_INT, bar.getProgress());
                command(AudioPlayService.SEEK_ACTION, extra);
            }
        });

        IntentFilter filter = new IntentFilter(AudioPlayService.BROADCAST_PLAYING_FILTER);
        filter.addAction(AudioPlayService.BROADCAST_EVENT_FILTER);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** One progress snapshot of the service: position and length (ms), playing or not, the song. */
    private void showProgress(Intent intent) {
        int duration = Math.max(1, intent.getIntExtra(AudioPlayService.AUDIO_DURATION_INT, 1));
        int current = intent.getIntExtra(AudioPlayService.AUDIO_CURRENT_INT, 0);
        if (!seeking) {
            seekBar.setMax(duration);
            seekBar.setProgress(current);
            timeView.setText(time(current) + " / " + time(duration));
        }
        setPlaying(intent.getBooleanExtra(AudioPlayService.AUDIO_IS_PLAYING_BOOL, playing));
        String title = intent.getStringExtra(AudioPlayService.AUDIO_TITLE_STR);
        if (!StringUtil.isEmpty(title)) titleView.setText(title);
        String artist = intent.getStringExtra(AudioPlayService.AUDIO_ARTIST_STR);
        if (!StringUtil.isEmpty(artist)) artistView.setText(artist);
        String album = intent.getStringExtra(AudioPlayService.AUDIO_ALBUM_ID_STR);
        if (!StringUtil.isEmpty(album) && !album.equals(albumPic)) {
            albumPic = album;
            Glide.with(this).load(albumPic).into(albumView);
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        playPause.setText(playing ? R.string.player_pause : R.string.player_play);
    }

    private void command(String action, Bundle extra) {
        Intent intent = new Intent(this, AudioPlayService.class);
        if (extra != null) intent.putExtras(extra);
        intent.putExtra(AudioPlayService.ACTION_KEY, action);
        startService(intent);
    }

    /** Milliseconds as m:ss. */
    private static String time(int ms) {
        int s = ms / 1000;
        return (s / 60) + ":" + String.format(java.util.Locale.US, "%02d", s % 60);
    }
}
