// Stand-in for the JieCao video player view (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer): no served
// version matches the API the app calls (see README). Called members only, written from
// JCVideoPlayerVellefen's calls. The view inflates getLayoutId() and finds its parts by id name
// (start, surface_container, progress, current, total, layout_top, layout_bottom, fullscreen);
// playback goes through the shared JCMediaManager, the player on top of JCVideoPlayerManager's
// stack hearing its callbacks. States: 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused,
// 6 completed, 7 error. Screens: 0 in a list, 1 full screen.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener, JCMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    public static final int SCREEN_LAYOUT_LIST = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 1;
    /** A drag shorter than this (px) is a tap, not a gesture. */
    private static final int THRESHOLD = 80;

    /** Set once the user has agreed to play over mobile data; every player asks only until then. */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    /**
     * The audio-focus listener players play under: losing focus for good stops the shared player,
     * losing it for a moment pauses it.
     */
    private static final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Unlike JieCao, which releases all videos on a lasting loss so every player
                    // resets, this only releases the shared media player; each player keeps its
                    // current state.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        JCMediaManager.instance().releaseMediaPlayer();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        JCMediaManager.instance().pause();
                    }
                }
            };

    public int currentState = -1;
    public int currentScreen = -1;
    public String url = "";
    public Object[] objects;
    public Map<String, String> mapHeadData = new HashMap<>();
    public boolean looping = false;

    public ImageView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    protected boolean mTouchingProgressBar;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mChangeBrightness;
    protected float mDownX;
    protected float mDownY;
    protected int mDownPosition;
    protected int mGestureDownVolume;
    protected float mGestureDownBrightness;
    protected int mSeekTimePosition;
    protected int mBufferPercent;
    protected AudioManager mAudioManager;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                    || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                int position = getCurrentPositionWhenPlaying();
                int duration = getDuration();
                int progress = duration <= 0 ? 0 : (int) (position * 100L / duration);
                setProgressAndTime(progress, mBufferPercent, position, duration);
                mHandler.postDelayed(this, 300);
            }
        }
    };

    public static AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
        return onAudioFocusChangeListener;
    }

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        inflate(context, getLayoutId(), this);
        startButton = find("start");
        fullscreenButton = find("fullscreen");
        progressBar = find("progress");
        currentTimeTextView = find("current");
        totalTimeTextView = find("total");
        bottomContainer = find("layout_bottom");
        textureViewContainer = find("surface_container");
        topContainer = find("layout_top");
        if (startButton != null) startButton.setOnClickListener(this);
        if (fullscreenButton != null) fullscreenButton.setOnClickListener(this);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(this);
            progressBar.setOnTouchListener(this);
        }
        if (textureViewContainer != null) {
            textureViewContainer.setOnClickListener(this);
            textureViewContainer.setOnTouchListener(this);
        }
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    /** Binds url for screen; false when this player already plays url. */
    public boolean setUp(String url, int screen, Object... objects) {
        if (url != null && url.equals(this.url) && JCVideoPlayerManager.topPlayer() == this
                && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            return false;
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                break;
            case CURRENT_STATE_PREPARING:
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                startProgressTimer();
                break;
            default:
                break;
        }
    }

    /** Loads the bound url into the shared media player; playback starts once it is prepared. */
    public void prepareVideo() {
        JCVideoPlayerManager.putListener(this);
        addTextureView();
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        JCMediaManager.instance().prepare(url, mapHeadData, looping);
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
    }

    /** Moves the shared video surface into this player. */
    public void addTextureView() {
        if (textureViewContainer == null) {
            return;
        }
        JCMediaManager manager = JCMediaManager.instance();
        if (manager.textureView == null) {
            manager.textureView = new TextureView(getContext().getApplicationContext());
            manager.textureView.setSurfaceTextureListener(manager);
        }
        TextureView texture = manager.textureView;
        if (texture.getParent() instanceof ViewGroup) {
            ((ViewGroup) texture.getParent()).removeView(texture);
        }
        textureViewContainer.addView(texture, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    @Override
    public void onClick(View v) {
        // Only the start button acts here. JieCao also opens full screen from fullscreenButton,
        // and calls showWifiDialog instead of preparing when a non-file url would play over mobile
        // data while WIFI_TIP_DIALOG_SHOWED is false; this stub prepares at once.
        if (v == startButton) {
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                    || currentState == CURRENT_STATE_AUTO_COMPLETE) {
                prepareVideo();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                JCMediaManager.instance().pause();
                setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
            } else if (currentState == CURRENT_STATE_PAUSE) {
                JCMediaManager.instance().start();
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
            }
        }
    }

    /** Drags on the picture: sideways seeks, up and down on the right sets the volume, on the left the brightness. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == progressBar) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchingProgressBar = true;
                cancelProgressTimer();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mTouchingProgressBar = false;
                startProgressTimer();
            }
            return false;
        }
        if (v != textureViewContainer) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mChangeVolume = false;
                mChangeBrightness = false;
                mDownPosition = getCurrentPositionWhenPlaying();
                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                    if (Math.abs(deltaX) > THRESHOLD && currentState != CURRENT_STATE_ERROR) {
                        mChangePosition = true;
                    } else if (Math.abs(deltaY) > THRESHOLD) {
                        if (mDownX < getWidth() / 2f) {
                            mChangeBrightness = true;
                        } else {
                            mChangeVolume = true;
                        }
                    }
                }
                if (mChangePosition) {
                    int duration = getDuration();
                    mSeekTimePosition = (int) Math.max(0, Math.min(duration,
                            mDownPosition + deltaX * duration / Math.max(1, getWidth())));
                    showProgressDialog(deltaX, JCUtils.stringForTime(mSeekTimePosition), mSeekTimePosition,
                            JCUtils.stringForTime(duration), duration);
                } else if (mChangeVolume) {
                    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = (int) Math.max(0, Math.min(max, mGestureDownVolume - deltaY * 3 * max / Math.max(1, getHeight())));
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showVolumDialog(-deltaY, max == 0 ? 0 : volume * 100 / max);
                } else if (mChangeBrightness) {
                    Activity activity = JCUtils.scanForActivity(getContext());
                    if (activity != null) {
                        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        float start = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
                        params.screenBrightness = Math.max(0.01f, Math.min(1f, start - deltaY * 3 / Math.max(1, getHeight())));
                        activity.getWindow().setAttributes(params);
                        showLightnessDialog(-deltaY, (int) (params.screenBrightness * 100));
                        mDownY = y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                dismissProgressDialog();
                dismissVolumDialog();
                dismissLightnessDialog();
                if (mChangePosition && JCMediaManager.instance().mediaPlayer != null) {
                    JCMediaManager.instance().mediaPlayer.seekTo(mSeekTimePosition);
                }
                startProgressTimer();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && currentTimeTextView != null) {
            currentTimeTextView.setText(JCUtils.stringForTime((long) progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startProgressTimer();
        if ((currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)
                && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.seekTo((int) ((long) seekBar.getProgress() * getDuration() / 100));
        }
    }

    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (progressBar != null) {
            if (!mTouchingProgressBar && progress != 0) progressBar.setProgress(progress);
            if (secProgress > 95) secProgress = 100;
            if (secProgress != 0) progressBar.setSecondaryProgress(secProgress);
        }
        if (currentTime != 0 && currentTimeTextView != null) currentTimeTextView.setText(JCUtils.stringForTime(currentTime));
        if (totalTimeTextView != null) totalTimeTextView.setText(JCUtils.stringForTime(totalTime));
    }

    public void resetProgressAndTime() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (currentTimeTextView != null) currentTimeTextView.setText(JCUtils.stringForTime(0));
        if (totalTimeTextView != null) totalTimeTextView.setText(JCUtils.stringForTime(0));
    }

    public void startProgressTimer() {
        cancelProgressTimer();
        mHandler.post(mProgressTick);
    }

    public void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTick);
    }

    public int getCurrentPositionWhenPlaying() {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (player == null || JCVideoPlayerManager.topPlayer() != this) return 0;
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE
                && currentState != CURRENT_STATE_PLAYING_BUFFERING_START) return 0;
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getDuration() {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (player == null || JCVideoPlayerManager.topPlayer() != this) return 0;
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    // ---- hooks for the subclass's own UI ----

    /** A user action the subclass reports (for logs). */
    public void onEvent(int type) {
    }

    /** The subclass asks whether to play over mobile data. */
    public void showWifiDialog() {
    }

    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    public void dismissProgressDialog() {
    }

    public void showVolumDialog(float deltaY, int volumePercent) {
    }

    public void dismissVolumDialog() {
    }

    public void showLightnessDialog(float deltaY, int lightnessPercent) {
    }

    public void dismissLightnessDialog() {
    }

    // ---- media callbacks ----

    @Override
    public void onPrepared() {
        if (currentState != CURRENT_STATE_PREPARING) return;
        JCMediaManager.instance().start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onAutoCompletion() {
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public void onCompletion() {
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        if (textureViewContainer != null) textureViewContainer.removeAllViews();
        clearFullscreenLayout();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        mBufferPercent = percent;
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        JCMediaManager.instance().releaseMediaPlayer();
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        TextureView texture = JCMediaManager.instance().textureView;
        if (texture != null) texture.requestLayout();
    }

    @Override
    public void goBackThisListener() {
        currentState = JCMediaManager.instance().lastState;
        setUiWitStateAndScreen(currentState);
        addTextureView();
    }

    @Override
    public boolean goToOtherListener() {
        JCVideoPlayerManager.popPlayer();
        JCMediaPlayerListener next = JCVideoPlayerManager.topPlayer();
        if (next != null) {
            next.goBackThisListener();
        }
        return true;
    }

    /** Leaving full screen: the screen gets its status bar back. */
    public void clearFullscreenLayout() {
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) return;
        Activity activity = JCUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Back in a full-screen player hands the video back to the player it came from. */
    public static boolean backPress() {
        JCMediaPlayerListener top = JCVideoPlayerManager.topPlayer();
        if (top instanceof JCVideoPlayer && ((JCVideoPlayer) top).currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            top.goToOtherListener();
            Activity activity = JCUtils.scanForActivity(((JCVideoPlayer) top).getContext());
            if (activity != null) activity.finish();
            return true;
        }
        return false;
    }
}
