package com.vellefen.international.utility.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The DM screen's voice-message player over {@link MediaPlayer}: plays a clip's url on the
 * loudspeaker or the earpiece and reports start, stop and end to the listener.
 */
public class AudioPlayImpl implements IAudioPlayer {
    private final AudioManager audioManager;
    private final IAudioPlayListener listener;
    private MediaPlayer player;
    private String playUrl;
    private int audioType = TYPE_SPEAKER;

    public AudioPlayImpl(Context context, IAudioPlayListener listener) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    @Override
    public void playAudio(String url, int type) {
        stopPlay();
        audioType = type;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        playUrl = url;
        boolean speaker = type == TYPE_SPEAKER;
        if (audioManager != null) {
            audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(speaker);
        }
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(speaker ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .build());
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (player != p) return;
                p.start();
                if (listener != null) listener.onStart(playUrl);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (player != p) return;
                String url = playUrl;
                release();
                if (listener != null) listener.onComplete(url);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (player == p) stopPlay();
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            stopPlay();
        }
    }

    @Override
    public void stopPlay() {
        if (player == null) return;
        String url = playUrl;
        try {
            if (player.isPlaying()) player.stop();
        } catch (IllegalStateException ignored) {
            // not prepared yet: releasing is enough
        }
        release();
        if (listener != null) listener.onStop(url);
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        playUrl = null;
        if (audioManager != null) audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public boolean isPlaying() {
        return player != null;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public int getAudioType() {
        return audioType;
    }

    @Override
    public void togglePlay(String url) {
        int type = audioType == TYPE_SPEAKER ? TYPE_EARPIECE : TYPE_SPEAKER;
        if (url != null) {
            playAudio(url, type);
        } else {
            audioType = type;
        }
    }

    @Override
    public boolean isWiredHeadsetOn() {
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }
}
