package com.vellefen.international.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

import java.io.IOException;

/**
 * The one media player all video views share, so only one video sounds at a time. A player view
 * takes it over by preparing a source; the view that held it before is told it lost it. Besides
 * that it keeps two app-wide facts: the id of the video the user paused by hand (autoplay on scroll
 * leaves that one alone) and the last frame of a stopped video (shown as its cover).
 */
public class VellefenVideoMediaManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /** The video the user paused; autoplay does not restart it. */
    public static String stoppedVideoId;
    /** The last frame of the video stopped last, until a cover takes it. */
    public static Bitmap textureViewBitmap;

    private static VellefenVideoMediaManager sInstance;

    private MediaPlayer mMediaPlayer;
    private AbsPlayer mOwner;
    private boolean mPrepared;
    private float mSpeed = 1f;
    private boolean mVolumeOn;
    private AudioManager mAudioManager;

    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mOwner != null && isPlaying()) {
                    mOwner.pause();
                }
            }
        }
    };

    public static synchronized VellefenVideoMediaManager instance() {
        if (sInstance == null) {
            sInstance = new VellefenVideoMediaManager();
        }
        return sInstance;
    }

    boolean isOwner(AbsPlayer player) {
        return player != null && player == mOwner;
    }

    boolean isPrepared() {
        return mPrepared;
    }

    /** Gives the media player to owner and loads url; the previous owner is told it lost it. */
    void prepare(AbsPlayer owner, String url, boolean loop) throws IOException {
        AbsPlayer previous = mOwner;
        // told while it still holds the media player, so it can keep where it was
        if (previous != null && previous != owner) {
            previous.onMediaLost();
        }
        releaseMedia();
        mOwner = owner;
        mAudioManager = (AudioManager) owner.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setLooping(loop);
        mMediaPlayer.setDataSource(url);
        mMediaPlayer.prepareAsync();
    }

    /** Frees the media player if player holds it. */
    void release(AbsPlayer player) {
        if (isOwner(player)) {
            releaseMedia();
            mOwner = null;
        }
    }

    private void releaseMedia() {
        mPrepared = false;
        if (mMediaPlayer != null) {
            MediaPlayer old = mMediaPlayer;
            mMediaPlayer = null;
            old.setOnPreparedListener(null);
            old.setOnCompletionListener(null);
            old.setOnErrorListener(null);
            old.release();
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mFocusListener);
        }
    }

    void setSurface(AbsPlayer player, Surface surface) {
        if (isOwner(player) && mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    void start() {
        if (mMediaPlayer != null && mPrepared) {
            if (mVolumeOn && mAudioManager != null) {
                mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            mMediaPlayer.start();
            applySpeed();
        }
    }

    void pause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    void seekTo(int positionMs) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(positionMs);
        }
    }

    boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    int getCurrentPosition() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    int getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    void setVolume(boolean on) {
        mVolumeOn = on;
        if (mMediaPlayer != null) {
            float v = on ? 1f : 0f;
            mMediaPlayer.setVolume(v, v);
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** Plays at speed from now on; a paused video takes it when it resumes. */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        try {
            PlaybackParams params = mMediaPlayer.getPlaybackParams();
            mMediaPlayer.setPlaybackParams((params == null ? new PlaybackParams() : params).setSpeed(mSpeed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // the decoder refuses this speed: the video goes on at the speed it had
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mMediaPlayer) return;
        mPrepared = true;
        setVolume(mVolumeOn);
        if (mOwner != null) mOwner.onMediaPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mMediaPlayer && mOwner != null) mOwner.onMediaCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mMediaPlayer && mOwner != null) mOwner.onMediaBuffering(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mp == mMediaPlayer && mOwner != null) mOwner.onMediaSeekComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mMediaPlayer) return true;
        AbsPlayer owner = mOwner;
        releaseMedia();
        mOwner = null;
        if (owner != null) owner.onMediaError(what, extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == mMediaPlayer && mOwner != null) mOwner.onMediaInfo(what);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mMediaPlayer && mOwner != null) mOwner.onMediaVideoSize(width, height);
    }
}
