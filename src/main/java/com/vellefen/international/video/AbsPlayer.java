/*
 * Drives one inline video view over a media player that several views share through the
 * VellefenVideoMediaManager singleton. A view counts as playing only while isMediaOwner holds, so
 * most controls and queries check ownership first. Control runs setUp, then play or prepareVideo,
 * which bump a prepare token, move to preparing and attach a TextureView whose Surface goes to the
 * manager. The onMedia* callbacks then start playback or report completion, errors or loss of the
 * player, and every state change reaches the display layers through onEvent. Positions are saved
 * per video id through VellefenVideoHelper, so a later prepare resumes there.
 */
package com.vellefen.international.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.manager.StatusOfflineManager;
import com.vellefen.international.model.sina.ActionLog;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.FileUtil;
import com.vellefen.international.video.display.IVideoDisplay;
import com.vellefen.international.video.display.VideoSharpness;
import com.vellefen.international.video.render.RenderMeasure;
import com.vellefen.international.view.FloatingPlayerWindow;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

/**
 * A video view: a render surface under a container of display layers (cover, controller, loading,
 * ...). Subclasses pick the layers in initDisplay. The view is bound to a video with setUp (the
 * DATA_VIDEO_* keys) and plays it through the shared VellefenVideoMediaManager; every change is
 * sent to the layers as an event:
 * -99001 bound (the video's data), -99031 state ("int_data": 1 idle, 2 playing, 3 paused,
 * 4 preparing), -99004 playback started, -99006 playing, -99015 first frame or resumed, -99005
 * paused, -99007 stopped, -99002 last frame kept, -99016 completed (the video's data), -99012
 * buffered percent ("int"), -99014 media info ("int"), -99008 seek done, -99052 message
 * ("str_data"). -99005, -99007 and -99016 carry "int_data" = {position, duration}.
 */
public abstract class AbsPlayer extends FrameLayout implements IPlayer, IPlayer.ControllerManager,
        TextureView.SurfaceTextureListener {

    /**
     * State codes sent as "int_data" of -99031; isPlaying and isPause also require ownership of
     * the shared player, since mState alone can lag behind it.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_PREPARING = 4;
    /**
     * isFullScreen compares the host activity's class name against this string, and the
     * full-screen intents use it with setClassName.
     */
    private static final String FULL_SCREEN = "com.vellefen.international.video.FullVideoActivity";
    private static final String VIDEO_FEED_SCREEN = "com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity";

    /** Measure as a 16:9 box from the width; players for other shapes turn it off. */
    protected boolean enable_16_9 = true;
    protected ActionLog mActionLog;

    /**
     * Receives every event; while it is null, events are dropped, which is why onFinishInflate
     * replays the bound data and state.
     */
    private IVideoDisplay videoDisplay;
    /**
     * Added before mDisplayContainer, so the display layers draw above the video.
     */
    private final FrameLayout mRenderContainer;
    private final FrameLayout mDisplayContainer;
    /**
     * Both exist only between a prepare and the next return to idle; removeTextureView clears
     * them.
     */
    private TextureView mTextureView;
    private Surface mSurface;

    /**
     * Compared by identity with Bundle.EMPTY in onFinishInflate to tell whether setUp already
     * bound a video.
     */
    private Bundle mVideoData = Bundle.EMPTY;
    private Status mStatus;
    private AbsPlayerListener mPlayerListener;
    private boolean mStopOnDetach = true;
    /**
     * Guards initDisplay, because both inflation and callers that build the player in code call
     * onFinishInflate.
     */
    private boolean mDisplayCreated;
    private int mState = STATE_IDLE;
    /**
     * Set on completion so play() rewinds the still-prepared player instead of preparing again.
     */
    private boolean mCompleted;
    /** Counts prepares, so a late real-url answer for an earlier one is dropped. */
    private int mPrepareToken;
    /**
     * The address actually given to the manager, possibly the offline cache path; cleared when the
     * video or the sharpness changes.
     */
    private String mPlayUrl;
    /**
     * Applied at each prepare; toggleSpeed does not change it.
     */
    private float mChosenSpeed = 1f;
    private String mDefaultSharpnessDesc;
    /**
     * Taken from DATA_VIDEO_ARRAY_SIZE, then from onMediaVideoSize; 0 while unknown, and passed to
     * RenderMeasure as such.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Order of children: the optional layout, then the render container, then the display
     * container on top.
     */
    public AbsPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            inflate(context, layoutId, this);
        }
        mRenderContainer = new FrameLayout(context);
        addView(mRenderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDisplayContainer = new FrameLayout(context);
        addView(mDisplayContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A layout inflated under the video (0: none). */
    public int getLayoutId() {
        return 0;
    }

    /** Builds the layers into displayContainer and sets them with setVideoDisplay. */
    public abstract void initDisplay(FrameLayout displayContainer);

    /** Builds the layers once; call it for a player made in code, inflation calls it itself. */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // A second call would build the layers twice into the same container.
        if (mDisplayCreated) {
            return;
        }
        mDisplayCreated = true;
        initDisplay(mDisplayContainer);
        // Layers built after setUp missed its -99001, so the bound data is resent here; the state
        // is always sent.
        if (mVideoData != Bundle.EMPTY) {
            onEvent(-99001, mVideoData);
        }
        onEvent(-99031, intBundle(mState));
    }

    public IVideoDisplay getVideoDisplay() {
        return videoDisplay;
    }

    public void setVideoDisplay(IVideoDisplay videoDisplay) {
        this.videoDisplay = videoDisplay;
    }

    public void setMActionLog(ActionLog actionLog) {
        mActionLog = actionLog;
    }

    /** Whether leaving the window stops the video (on by default). */
    public void setStopOnDetach(boolean stopOnDetach) {
        mStopOnDetach = stopOnDetach;
    }

    /**
     * Passed to RenderMeasure in layoutTexture; fit-parent by default.
     */
    public RenderMeasure.AspectRatio getAspectRadio() {
        return RenderMeasure.AspectRatio.AspectRatio_FIT_PARENT;
    }

    @Override
    public void setUp(Bundle videoData, Status status) {
        // Copied so later puts such as DATA_START_POSITION do not touch the caller's bundle; null
        // becomes Bundle.EMPTY.
        Bundle data = videoData == null ? Bundle.EMPTY : new Bundle(videoData);
        // The same video needs both the same id and the same url; rebinding a list row to the item
        // it already shows keeps its playback and state.
        boolean sameVideo = TextUtils.equals(getVideoId(), data.getString("DATA_VIDEO_ID"))
                && TextUtils.equals(mVideoData.getString("DATA_VIDEO_URL"), data.getString("DATA_VIDEO_URL"));
        // Only the owning view stops, so binding a new video here never releases a player another
        // view holds.
        if (!sameVideo && isMediaOwner()) {
            stop();
        }
        mVideoData = data;
        mStatus = status;
        if (!sameVideo) {
            mPlayUrl = null;
            mState = STATE_IDLE;
            mCompleted = false;
        }
        // Needs at least two entries; otherwise both sizes become 0.
        int[] size = data.getIntArray("DATA_VIDEO_ARRAY_SIZE");
        mVideoWidth = size != null && size.length > 1 ? size[0] : 0;
        mVideoHeight = size != null && size.length > 1 ? size[1] : 0;
        onEvent(-99001, mVideoData);
        onEvent(-99031, intBundle(mState));
        // A rebind of the running video resends the start events, so freshly bound layers show
        // playing controls.
        if (mState == STATE_PLAYING) {
            onEvent(-99004);
            onEvent(-99006);
        }
        requestLayout();
    }

    @Override
    public void setPlayerListener(AbsPlayerListener listener) {
        mPlayerListener = listener;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    @Override
    public String getVideoId() {
        return mVideoData.getString("DATA_VIDEO_ID");
    }

    /** The address being played, else the one a play would use (a chosen sharpness first). */
    @Override
    public String getVideoUrl() {
        // Set in startPrepare, so during playback this reports the source in use, including a
        // cache path.
        if (mPlayUrl != null) {
            return mPlayUrl;
        }
        String videoId = getVideoId();
        // WApplication.cVideoSharpness maps a video id to the url chosen in changeVideoSharpness.
        String chosen = videoId == null ? null : WApplication.cVideoSharpness.get(videoId);
        return chosen != null ? chosen : mVideoData.getString("DATA_VIDEO_URL");
    }

    @Override
    public boolean isLocalVideo() {
        return isLocal(getVideoUrl());
    }

    private static boolean isLocal(String url) {
        // Urls beginning "file", "/" or "content" count as local; anything else, such as an
        // "https" address, is remote.
        return url != null && (url.startsWith("file") || url.startsWith("/") || url.startsWith("content"));
    }

    @Override
    public void prepareVideo() {
        String url = getVideoUrl();
        String videoId = getVideoId();
        // A remote video whose offline cache file exists for its id plays from that file instead.
        if (!isLocal(url) && videoId != null) {
            String cachePath = StatusOfflineManager.generateVideoCachePath(videoId);
            if (FileUtil.fileExist(cachePath)) {
                url = cachePath;
            }
        }
        // An empty url only shows a message; the state and the token stay as they are.
        if (TextUtils.isEmpty(url)) {
            showMessage(getContext().getString(R.string.no_url));
            return;
        }
        // Bumping the token first makes any older pending startPrepare return at its guard.
        final int token = ++mPrepareToken;
        mCompleted = false;
        // Must precede startPrepare, whose guard requires the preparing state.
        setState(STATE_PREPARING);
        startPrepare(token, url);
    }

    private void startPrepare(int token, String url) {
        // stop, onMediaError and onMediaLost bump the token, and any state change away from
        // preparing also makes this return.
        if (token != mPrepareToken || mState != STATE_PREPARING) {
            return;
        }
        mPlayUrl = url;
        // The surface comes later through onSurfaceTextureAvailable, or is set below if the
        // texture is already available.
        addTextureView();
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        try {
            manager.prepare(this, url, mVideoData.getBoolean("DATA_VIDEO_LOOP", false));
        } catch (Exception e) {
            // Releasing drops ownership; onMediaError then bumps the token again, resets to idle
            // and shows the failure message.
            manager.release(this);
            onMediaError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // Volume follows the timeline setting; speed is the last changeVideoSpeed choice, 1 by
        // default.
        manager.setVolume(hasVolume());
        manager.setSpeed(mChosenSpeed);
        if (mSurface != null) {
            manager.setSurface(this, mSurface);
        }
        keepScreenOn(true);
    }

    @Override
    public void play() {
        // Taps while playing or preparing do nothing, so a double tap cannot restart the video.
        if (mState == STATE_PLAYING || mState == STATE_PREPARING) {
            return;
        }
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        // The prepared player is reused only by its owner: paused resumes, completed rewinds to 0
        // and starts; everything else prepares anew.
        if (isMediaOwner() && manager.isPrepared()) {
            if (mState == STATE_PAUSE) {
                resumeByClick();
                return;
            }
            if (mCompleted) {
                mCompleted = false;
                manager.seekTo(0);
                startPlayback();
                return;
            }
        }
        prepareVideo();
    }

    @Override
    public void pause() {
        // Nothing can be paused yet while preparing, so the pending prepare is dropped by
        // stopping.
        if (mState == STATE_PREPARING) {
            stop();
            return;
        }
        if (mState != STATE_PLAYING || !isMediaOwner()) {
            return;
        }
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        manager.pause();
        setState(STATE_PAUSE);
        // Saved so a later prepare of this video resumes here.
        savePosition(manager.getCurrentPosition(), manager.getDuration());
        onEvent(-99005, progressBundle(manager.getCurrentPosition(), manager.getDuration()));
        keepScreenOn(false);
    }

    @Override
    public void stop() {
        // Bumped first, so a pending prepare is dropped even when this view does not own the
        // player.
        mPrepareToken++;
        // A non-owner only resets its own state, with 0/0 progress, and leaves the shared player
        // alone.
        if (!isMediaOwner()) {
            if (mState != STATE_IDLE) {
                resetToIdle(0, 0);
            }
            return;
        }
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        int position = manager.getCurrentPosition();
        int duration = manager.getDuration();
        // Grabbed before release and before resetToIdle removes the texture view, which would
        // leave no frame to copy.
        Bitmap frame = mTextureView != null && mTextureView.isAvailable() ? mTextureView.getBitmap() : null;
        manager.release(this);
        savePosition(position, duration);
        resetToIdle(position, duration);
        if (frame != null) {
            // Kept in the manager's static field for the layer that shows the last frame on
            // -99002.
            VellefenVideoMediaManager.textureViewBitmap = frame;
            onEvent(-99002);
        }
    }

    /** Where a later play of this video starts; the last second counts as watched to the end. */
    private void savePosition(int position, int duration) {
        // With duration 60000, position 30000 is saved as 30000, but 59500 is not below 59000 and
        // is saved as 0; an unknown duration of 0 saves nothing.
        if (duration > 0) {
            VellefenVideoHelper.updatePosition(getVideoId(), position < duration - 1000 ? position : 0);
        }
    }

    /**
     * The idle state event goes out before -99007, then the texture view and its surface are
     * released.
     */
    private void resetToIdle(int position, int duration) {
        mCompleted = false;
        setState(STATE_IDLE);
        onEvent(-99007, progressBundle(position, duration));
        removeTextureView();
        keepScreenOn(false);
    }

    @Override
    public void resumeByPause() {
        // Unlike resumeByClick, leaves VellefenVideoMediaManager.stoppedVideoId untouched.
        resume();
    }

    @Override
    public void resumeByClick() {
        // The marker is shared and static; only a marker naming this video is cleared.
        if (TextUtils.equals(VellefenVideoMediaManager.stoppedVideoId, getVideoId())) {
            VellefenVideoMediaManager.stoppedVideoId = null;
        }
        resume();
    }

    private void resume() {
        if (mState != STATE_PAUSE || !isMediaOwner()) {
            return;
        }
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        manager.setVolume(hasVolume());
        manager.start();
        setState(STATE_PLAYING);
        // The same event as the first rendered frame, so layers treat a resume like a fresh start
        // of the picture.
        onEvent(-99015);
        keepScreenOn(true);
    }

    @Override
    public void seekTo(int positionMs) {
        // Ignored unless this view owns the player.
        if (isMediaOwner()) {
            VellefenVideoMediaManager.instance().seekTo(positionMs);
        }
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING && isMediaOwner();
    }

    @Override
    public boolean isPause() {
        return mState == STATE_PAUSE && isMediaOwner();
    }

    @Override
    public int getCurrentPosition() {
        // Both report 0 when another view, or none, owns the player.
        return isMediaOwner() ? VellefenVideoMediaManager.instance().getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isMediaOwner() ? VellefenVideoMediaManager.instance().getDuration() : 0;
    }

    @Override
    public float getSpeed() {
        // Without ownership, reports the speed the next prepare will use.
        return isMediaOwner() ? VellefenVideoMediaManager.instance().getSpeed() : mChosenSpeed;
    }

    @Override
    public void toggleSpeed(float speed) {
        // Changes only the running playback; a later prepare returns to mChosenSpeed.
        if (isMediaOwner()) {
            VellefenVideoMediaManager.instance().setSpeed(speed);
        }
    }

    /** Inline players follow the timeline's sound setting. */
    @Override
    public boolean hasVolume() {
        // Returns false when the stored flag BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE is true.
        return !Setting.getInstance().loadBoolean("BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE");
    }

    @Override
    public void changeVolume() {
        if (isMediaOwner()) {
            VellefenVideoMediaManager.instance().setVolume(hasVolume());
        }
    }

    /** A player is full screen on the full-screen video screen; players shown full screen elsewhere say so. */
    @Override
    public boolean isFullScreen() {
        // Found by walking the context to its activity; a null activity counts as not full screen.
        Activity activity = JCUtils.scanForActivity(getContext());
        return activity != null && FULL_SCREEN.equals(activity.getClass().getName());
    }

    /** The full-screen video screen (FullVideoActivity.buildIntent), playing on from where this is. */
    @Override
    public void openFullScreen() {
        Context context = getContext();
        // Extras match what FullVideoActivity reads: the "video" bundle, "auto_play" and an
        // optional "status" json.
        Intent intent = new Intent().setClassName(context, FULL_SCREEN)
                .putExtra("video", handOverData())
                .putExtra("auto_play", true);
        if (mStatus != null) {
            intent.putExtra("status", mStatus.toJson());
        }
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openFullScreen(int type) {
        // Only type 1 with a status opens the feed screen; any other type, or a missing status,
        // falls back to full screen.
        if (type != 1 || mStatus == null) {
            openFullScreen();
            return;
        }
        Context context = getContext();
        // the video feed screen (VideoBlackLightActivity.openWithVideo): the status and the video's
        // data so far, the rest of the feed loads there
        Intent intent = new Intent().setClassName(context, VIDEO_FEED_SCREEN)
                .putExtra("status", mStatus.toJson())
                .putExtra("video", handOverData());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Same as openFullScreen(). */
    public void startFullScreen() {
        openFullScreen();
    }

    @Override
    public void exitFullScreen() {
        // Finishes whatever activity hosts this view, not only the full-screen one.
        Activity activity = JCUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void openSmallFloat() {
        // Taken before stop, which releases the player and resets the state, after which no
        // position could be read.
        Bundle data = handOverData();
        stop();
        FloatingPlayerWindow.show(getContext(), data, mStatus);
    }

    /** The video's data with where it is now, for the screen that takes it over. */
    private Bundle handOverData() {
        Bundle data = new Bundle(mVideoData);
        // A position is added only while owning and playing or paused; otherwise any start
        // position already in the data stays.
        if (isMediaOwner() && (mState == STATE_PLAYING || mState == STATE_PAUSE)) {
            data.putLong("DATA_START_POSITION", VellefenVideoMediaManager.instance().getCurrentPosition());
        }
        // The taking screen then plays the same source, including a chosen sharpness or a cache
        // path.
        String url = getVideoUrl();
        if (url != null) {
            data.putString("DATA_VIDEO_URL", url);
        }
        return data;
    }

    @Override
    public void setDefaultSharpnessDesc(String desc) {
        mDefaultSharpnessDesc = desc;
    }

    @Override
    public ControllerManager getViewControllerManager() {
        return this;
    }

    @Override
    public VellefenVideoMediaManager getViewPlayerInner() {
        return VellefenVideoMediaManager.instance();
    }

    /** The speed later prepares of this view start with. */
    @Override
    public void changeVideoSpeed(float speed) {
        // Affects later prepares only, not the running playback.
        mChosenSpeed = speed;
    }

    /** Remembers the choice for this video and switches to it where the video is. */
    @Override
    public void changeVideoSharpness(VideoSharpness sharpness) {
        String videoId = getVideoId();
        if (videoId != null) {
            // Stored app-wide per id, so any player of this video prefers this url in getVideoUrl.
            WApplication.cVideoSharpness.put(videoId, sharpness.getUrl());
        }
        // Paused and preparing count too, so a paused video starts playing again at the new
        // sharpness.
        boolean wasPlaying = mState == STATE_PLAYING || mState == STATE_PAUSE || mState == STATE_PREPARING;
        // Read before the release; 0 when this view is not the owner.
        int position = getCurrentPosition();
        if (isMediaOwner()) {
            VellefenVideoMediaManager.instance().release(this);
        }
        // Cleared so getVideoUrl returns the newly chosen url.
        mPlayUrl = null;
        if (wasPlaying) {
            // onMediaPrepared seeks to this; at 0 it falls back to the saved position.
            if (position > 0) {
                mVideoData.putLong("DATA_START_POSITION", position);
            }
            // Set directly with no event; prepareVideo then sends preparing, or nothing if the url
            // is empty.
            mState = STATE_IDLE;
            prepareVideo();
        }
    }

    @Override
    public void onEvent(int eventCode) {
        onEvent(eventCode, new Bundle());
    }

    @Override
    public void onEvent(int eventCode, Bundle bundle) {
        if (videoDisplay != null) {
            videoDisplay.onEvent(eventCode, bundle);
        }
    }

    // ---- from the media manager ----

    void onMediaPrepared() {
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        // An explicit start from a hand-over or a sharpness switch wins and is removed so it
        // applies once; otherwise the saved position is used.
        int start = (int) mVideoData.getLong("DATA_START_POSITION", 0);
        mVideoData.remove("DATA_START_POSITION");
        if (start <= 0) {
            start = VellefenVideoHelper.findPosition(getVideoId());
        }
        // With duration 60000, a start of 59200 is not below 59000, so the video plays from 0.
        if (start > 0 && start < manager.getDuration() - 1000) {
            manager.seekTo(start);
        }
        // Called before playback starts; the state check below covers a listener that stopped this
        // view.
        if (mPlayerListener != null) {
            mPlayerListener.onPrepare();
        }
        // the listener may have stopped this view (say, its list is not on screen any more)
        if (mState == STATE_PREPARING && isMediaOwner()) {
            startPlayback();
        }
    }

    private void startPlayback() {
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        manager.setVolume(hasVolume());
        manager.start();
        setState(STATE_PLAYING);
        onEvent(-99004);
        onEvent(-99006);
        keepScreenOn(true);
    }

    void onMediaCompletion() {
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        int duration = manager.getDuration();
        // Set before going idle so play() rewinds instead of preparing again.
        mCompleted = true;
        setState(STATE_IDLE);
        // The next prepare of this video starts from the beginning.
        VellefenVideoHelper.updatePosition(getVideoId(), 0);
        Bundle bundle = new Bundle(mVideoData);
        // Position and duration are both the duration, so progress shows as full.
        bundle.putIntArray("int_data", new int[]{duration, duration});
        onEvent(-99016, bundle);
        keepScreenOn(false);
        if (mPlayerListener != null) {
            mPlayerListener.onComplete();
        }
    }

    void onMediaBuffering(int percent) {
        Bundle bundle = new Bundle();
        bundle.putInt("int", percent);
        onEvent(-99012, bundle);
    }

    void onMediaSeekComplete() {
        onEvent(-99008);
    }

    void onMediaInfo(int what) {
        // The first rendered frame is also reported as -99015, then the raw info code goes out as
        // -99014.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onEvent(-99015);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("int", what);
        onEvent(-99014, bundle);
    }

    void onMediaVideoSize(int width, int height) {
        // Non-positive sizes are ignored, keeping the last known size.
        if (width > 0 && height > 0) {
            mVideoWidth = width;
            mVideoHeight = height;
            layoutTexture();
        }
    }

    void onMediaError(int what, int extra) {
        // Bumps the token so no pending prepare continues, resets with 0/0 progress, and picks the
        // message by network availability.
        mPrepareToken++;
        resetToIdle(0, 0);
        showMessage(getContext().getString(WApplication.isIsNetWorkAvailable() ? R.string.video_play_fail : R.string.check_network));
    }

    /** Another view took the media player. */
    void onMediaLost() {
        // Position and duration are read from the manager as it stands when this is called, then
        // saved before the reset.
        mPrepareToken++;
        VellefenVideoMediaManager manager = VellefenVideoMediaManager.instance();
        int position = manager.getCurrentPosition();
        int duration = manager.getDuration();
        savePosition(position, duration);
        resetToIdle(position, duration);
    }

    // ---- view ----

    private boolean isMediaOwner() {
        return VellefenVideoMediaManager.instance().isOwner(this);
    }

    private void setState(int state) {
        mState = state;
        onEvent(-99031, intBundle(state));
    }

    private void showMessage(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("str_data", message);
        onEvent(-99052, bundle);
    }

    private static Bundle intBundle(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("int_data", value);
        return bundle;
    }

    private static Bundle progressBundle(int position, int duration) {
        Bundle bundle = new Bundle();
        bundle.putIntArray("int_data", new int[]{position, duration});
        return bundle;
    }

    private void keepScreenOn(boolean on) {
        setKeepScreenOn(on);
    }

    private void addTextureView() {
        // One texture view per play; a second prepare reuses it.
        if (mTextureView != null) {
            return;
        }
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        // Centered, so a box smaller than the container from layoutTexture sits in the middle.
        mRenderContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        layoutTexture();
    }

    private void removeTextureView() {
        if (mTextureView == null) {
            return;
        }
        mRenderContainer.removeView(mTextureView);
        mTextureView = null;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    private void layoutTexture() {
        // Nothing to fit until the container has a width; onSizeChanged retries later.
        if (mTextureView == null || mRenderContainer.getWidth() == 0) {
            return;
        }
        int[] size = RenderMeasure.measure(getAspectRadio(), mRenderContainer.getWidth(), mRenderContainer.getHeight(), mVideoWidth, mVideoHeight);
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        // Layout params are set only on a change, so an unchanged size triggers no new layout
        // pass.
        if (params.width != size[0] || params.height != size[1]) {
            params.width = size[0];
            params.height = size[1];
            params.gravity = Gravity.CENTER;
            mTextureView.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the width: 1080 gives 1080 * 9 / 16 = 607, whatever height the parent
        // offered.
        if (enable_16_9) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so it runs after the children are laid out and the render container has its new
        // size.
        post(new Runnable() {
            @Override
            public void run() {
                layoutTexture();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops when not idle or when still owning the player, so no video keeps playing without a
        // view.
        if (mStopOnDetach && (mState != STATE_IDLE || isMediaOwner())) {
            stop();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface per SurfaceTexture, handed to the manager with this view as owner.
        mSurface = new Surface(surfaceTexture);
        VellefenVideoMediaManager.instance().setSurface(this, mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The manager drops the surface before it is released.
        VellefenVideoMediaManager.instance().setSurface(this, null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public String toString() {
        // Class name and video id, such as "PlayerSimpleImpl#" followed by the id.
        return getClass().getSimpleName() + "#" + getVideoId();
    }
}
