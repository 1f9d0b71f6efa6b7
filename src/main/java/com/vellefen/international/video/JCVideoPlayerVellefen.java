/*
 * A deprecated subclass of the base JC video player that shows a muted, status-bound video in
 * timeline cells and player screens. Touches, clicks and media callbacks all go through
 * setUiWitStateAndScreen, which reads currentState and picks one of the changeUiTo* layouts. Those
 * layouts in turn feed setAllControlsVisible. Playback starts in _playVideo or startPlayLocic,
 * then prepareVideo resolves the playable URL, possibly asynchronously, before _prepareVideo hands
 * it to the shared JCMediaManager. A single static timer, shared by every instance, hides the
 * controls 2500 ms after they are shown. Players hand the shared media player back and forth
 * through the JCVideoPlayerManager stack in goToOtherListener and goBackThisListener.
 */
package com.vellefen.international.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.lib.weico.UmengAgent;
import com.lib.vellefen.wlog.WlogAgent;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.flux.Func;
import com.vellefen.international.fragment.TimelineVideoManager;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.StoryVideo;
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCMediaPlayerListener;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Adds timeline display mode, a Wi-Fi confirmation gate, resolution of the real video URL, muted
 * playback and two full-screen activities on top of the base player.
 */
@Deprecated
public class JCVideoPlayerVellefen extends JCVideoPlayer {

	/**
	 * Static, so all instances share one timer; starting the auto-hide timer on one player cancels
	 * any pending hide on another.
	 */
	protected static Timer DISSMISS_CONTROL_VIEW_TIMER;
	/**
	 * The task most recently scheduled on the shared timer, kept so that it can be cancelled on
	 * its own.
	 */
	protected DismissControlViewTimerTask mDismissControlViewTimerTask;
	protected FrameLayout mSurfaceContainer;
	// 底部进度条
	public ProgressBar bottomProgressBar;
	// 返回按钮
	public View backButton;
	public ImageView moreButton;
	public ImageView coverImageView;
	public ProgressBar loadingProgressBar;
	/**
	 * The seek, volume and brightness dialogs below are built lazily on first use and then reused,
	 * so their child views stay null until the matching show method runs.
	 */
	protected Dialog mProgressDialog;
	protected ProgressBar mDialogProgressBar;
	protected TextView mDialogSeekTime;
	protected TextView mDialogTotalTime;
	protected ImageView mDialogIcon;
	protected Dialog mVolumeDialog;
	protected ProgressBar mDialogVolumeProgressBar;
	protected Dialog mLightnessDialog;
	protected ProgressBar mDialogLightnessProgressBar;
	protected String coverUrl;
	/**
	 * Set only by displayInTimeline(). It hides the top and bottom containers, turns off touch
	 * handling, makes a surface tap open full screen, and enables the watch count and
	 * remaining-time labels.
	 */
	private boolean isDisplayInTimeline;

	protected VideoStartAndEndListener onStartAndEndListener;
	/**
	 * The bound status. It is needed to open full screen and drives how prepareVideo resolves the
	 * playable URL.
	 */
	protected Status status;
	private TextView watchTime;
	/**
	 * Preformatted play-count text from bindStatus. It is empty when the count is 0.
	 */
	private String watchTimes;
	private String videoDuration;
	private TextView bottomDuration;
	private TextView bottomLeftDuration;

	private TimelineVideoManager timelineVideoManager;

	/**
	 * Explicit tab name. When it is null, getOpenVideoTab falls back to the host activity's simple
	 * class name.
	 */
	private String openVideoTab;
	@Deprecated
	private boolean videoCloseAfterRepost;
	/**
	 * Selects which full-screen activity openVellefenFullScreen launches: the recommendation
	 * screen when false, FullVideoActivity when true.
	 */
	private boolean mDisableVideoRecommend = false;


	/**
	 * Clears the player stack first, then releases the shared media player and drops its texture
	 * view, so no stale player or surface remains for the next prepare.
	 */
	public static void vellefenReleaseAllVideo() {
		JCVideoPlayerManager.clearPlayerInstance();
		JCMediaManager.instance().releaseMediaPlayer();
		JCMediaManager.instance().textureView = null;
	}

	public JCVideoPlayerVellefen(Context context) {
		super(context);
	}

	public JCVideoPlayerVellefen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView getMoreButton() {
		return moreButton;
	}

	@Override
	public void init(Context context) {
		// Returns before super.init in the layout editor, so none of the view lookups or listeners
		// below run there.
		if (isInEditMode())
			return;
		super.init(context);
		mSurfaceContainer = (FrameLayout) findViewById(R.id.surface_container);
		bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
		backButton = findViewById(R.id.video_back);
		moreButton = (ImageView) findViewById(R.id.video_more);
		coverImageView = (ImageView) findViewById(R.id.cover);
		loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
		watchTime = (TextView) findViewById(R.id.bottom_watch_times);
		bottomDuration = (TextView) findViewById(R.id.bottom_duration);
		bottomLeftDuration = (TextView) findViewById(R.id.bottom_duration_left);

		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.jc_layout_vellefen;
	}

	/**
	 * 设置播放url
	 *
	 * @param url               视频播放url
	 * @param screen            屏幕类型
	 * @param objects
	 * @return
	 */
	@Override
	public boolean setUp(String url, int screen, Object... objects) {
		// An empty varargs array is replaced by a one-element array holding an empty string, so
		// the base setUp always receives at least one extra object.
		boolean setUp = super.setUp(url, screen, (objects.length == 0) ? new String[]{""} : objects);
		if (setUp) {
			if (isDisplayInTimeline) {
				watchTime.setText(watchTimes);
				watchTime.setVisibility(VISIBLE);
				bottomDuration.setVisibility(VISIBLE);
				bottomDuration.setText(videoDuration);
			}
		}
		return setUp;
	}

	/**
	 * Reads currentState after the base call. States 1 and 2 restart the auto-hide timer, and
	 * states 5 and 6 cancel it. State 6 also fills the bottom bar to 100. States 3 and 7 leave the
	 * timer as it is.
	 */
	@Override
	public void setUiWitStateAndScreen(int state) {
		super.setUiWitStateAndScreen(state);
		switch (currentState) {
			case 0:
				changeUiToNormal();
				break;
			case 1:
				changeUiToPrepareingShow();
				startDismissControlViewTimer();
				break;
			case 2:
				changeUiToPlayingShow();
				startDismissControlViewTimer();
				break;
			case 5:
				changeUiToPauseShow();
				cancelDismissControlViewTimer();
				break;
			case 3:
				changeUiToPlayingBufferingShow();
				break;
			case 7:
				changeUiToError();
				break;
			case 6:
				changeUiToCompleteShow();
				cancelDismissControlViewTimer();
				bottomProgressBar.setProgress(100);
				break;
		}
	}

	/**
	 * Always returns false, so the base player's own touch handling is not consumed here. This
	 * override only manages the auto-hide timer and the control toggle.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Timeline cells ignore touches entirely, which leaves the surface tap to reach onClick
		// and open full screen.
		if (isDisplayInTimeline)
			return false;
		if (v.getId() == R.id.surface_container) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					startDismissControlViewTimer();
					// After a horizontal seek drag, the bottom bar is updated at once. For
					// example, seek position 30000 with duration 120000 gives 30000*100/120000 =
					// 25; a duration of 0 is treated as 1 to avoid dividing by zero.
					if (mChangePosition) {
						int duration = getDuration();
						int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
						bottomProgressBar.setProgress(progress);
					}
					// A plain tap, with no seek or volume drag, reports event 102 and toggles the
					// controls between shown and cleared.
					if (!mChangePosition && !mChangeVolume) {
						onEvent(102);

						onClickUiToggle();
					}
					break;
			}
		} else if (v.getId() == R.id.progress) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancelDismissControlViewTimer();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					startDismissControlViewTimer();
					break;
			}
		}
		return false;
	}

	/**
	 * Lets subclasses reach the base player's onTouch, which this class's override bypasses.
	 */
	protected boolean superOnTouch(View v, MotionEvent event) {
		return super.onTouch(v, event);
	}

	/**
	 * Decides by view id and currentState. The start button starts from state 0 or 7, pauses from
	 * 2, resumes from 5 and replays from 6. The thumb only starts or replays.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == com.weibo.ssosdk.R.id.start) {
			Log.i("JieCaoVideoPlayer", "onClick start [" + this.hashCode() + "] ");
			// The value passed to _playVideo is forwarded to onEvent: 1 when restarting after
			// state 7, 0 for a fresh start, and 2 for a replay.
			if (currentState == 0 || currentState == 7) {
				_playVideo(currentState == 7 ? 1 : 0);
			} else if (currentState == 2) {
				onEvent(3);
				Log.d("JieCaoVideoPlayer", "pauseVideo [" + this.hashCode() + "] ");
				pause();
				setUiWitStateAndScreen(5);
			} else if (currentState == 5) {
				onEvent(4);
				play();
				setUiWitStateAndScreen(2);
			} else if (currentState == 6) {
				_playVideo(2);
			}
		} else if (i == R.id.thumb) {
			if (currentState == 0) {
				_playVideo(0);
			} else if (currentState == 6) {
				_playVideo(2);
			}
		} else if (i == R.id.surface_container) {
			if (currentState == 7) {
				Log.i("JieCaoVideoPlayer", "onClick surfaceContainer State=Error [" + this.hashCode() + "] ");
				_playVideo(0);
			} else if (isDisplayInTimeline) {
				openVellefenFullScreen();
			} else if (currentState == 0) {
				// Shows a toast instead of starting when no URL has been set.
				if (TextUtils.isEmpty(url)) {
					UIManager.showSystemToast(getResources().getString(R.string.no_url));
					return;
				}
				_playVideo(0);
			} else {
				startDismissControlViewTimer();
			}
		} else if (i == R.id.video_back) {
			backPress();
		}
	}


	/**
	 * Starts playback after two gates: a non-empty URL, and, for non-file URLs on a connection
	 * that is not Wi-Fi, a mobile-data confirmation that has not yet been accepted in this run.
	 * The argument is passed straight to onEvent.
	 */
	public void _playVideo(int onEvent) {
		if (TextUtils.isEmpty(url)) {
			UIManager.showSystemToast(getResources().getString(R.string.no_url));
			return;
		}
		// WIFI_TIP_DIALOG_SHOWED becomes true only when the dialog's positive button is pressed.
		// After that, every later start skips this check.
		if (!WIFI_TIP_DIALOG_SHOWED && !url.startsWith("file") && !JCUtils.isWifiConnected(getContext())) {
			showWifiDialog();
			return;
		}
		// Order matters here: the event is reported and the start hook runs before prepareVideo,
		// and the listener is told only after preparation has been requested.
		onEvent(onEvent);
		click2Start();
		prepareVideo();
		if (onStartAndEndListener != null) {
			onStartAndEndListener.onVideoStart(this);
		}
	}

	/**
	 * Builds its own confirmation dialog after the base call. The confirm button starts playback
	 * through startPlayLocic, which does not re-check Wi-Fi; cancel only closes the dialog.
	 */
	@Override
	public void showWifiDialog() {
		super.showWifiDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("WiFi断开了！要用流量继续播放吗？");
		builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startPlayLocic();
				// Remembering acceptance lets later starts in _playVideo skip the dialog.
				WIFI_TIP_DIALOG_SHOWED = true;
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new OnSkinDialogShowListener());
		dialog.show();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		super.onStartTrackingTouch(seekBar);
		cancelDismissControlViewTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		super.onStopTrackingTouch(seekBar);
		startDismissControlViewTimer();
	}

	/**
	 * The start path used after the mobile-data confirmation. Unlike _playVideo, it restarts the
	 * auto-hide timer and reports event 0 after preparation rather than before.
	 */
	public void startPlayLocic() {
		commonPlayStart();
		prepareVideo();
		if (onStartAndEndListener != null) {
			onStartAndEndListener.onVideoStart(this);
		}
		startDismissControlViewTimer();
		// Reports 0 whatever the state the playback was started from.
		onEvent(0);
	}

	/**
	 * Empty hook run before every start, both directly and via click2Start, for subclasses to
	 * extend.
	 */
	protected void commonPlayStart() {

	}

	protected void click2Start() {
		commonPlayStart();
	}

	protected void commonPlayComplete() {
		bottomLeftHide();
	}

	/**
	 * Uses the bottom container's visibility as the toggle bit: if it is visible, the matching
	 * Clear layout is applied, otherwise the Show layout. States 0 and 7 are not handled, so taps
	 * there change nothing.
	 */
	public void onClickUiToggle() {
		if (currentState == 1) {
			if (bottomContainer.getVisibility() == View.VISIBLE) {
				changeUiToPrepareingClear();
			} else {
				changeUiToPrepareingShow();
			}
		} else if (currentState == 2) {
			if (bottomContainer.getVisibility() == View.VISIBLE) {
				changeUiToPlayingClear();
			} else {
				changeUiToPlayingShow();
			}
		} else if (currentState == 5) {
			if (bottomContainer.getVisibility() == View.VISIBLE) {
				changeUiToPauseClear();
			} else {
				changeUiToPauseShow();
			}
		} else if (currentState == 6) {
			if (bottomContainer.getVisibility() == View.VISIBLE) {
				changeUiToCompleteClear();
			} else {
				changeUiToCompleteShow();
			}
		} else if (currentState == 3) {
			if (bottomContainer.getVisibility() == View.VISIBLE) {
				changeUiToPlayingBufferingClear();
			} else {
				changeUiToPlayingBufferingShow();
			}
		}
	}

	/**
	 * Zero values are skipped so that a zero update cannot wipe the bottom bar; resetting is left
	 * to resetProgressAndTime.
	 */
	@Override
	public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
		super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
		if (progress != 0) bottomProgressBar.setProgress(progress);
		if (secProgress != 0) bottomProgressBar.setSecondaryProgress(secProgress);
		if (isDisplayInTimeline) {
			// The remaining time is total minus current. For example, totalTime 90000 and
			// currentTime 30000 passes 60000 to JCUtils.stringForTime.
			bottomLeftDuration.setText(JCUtils.stringForTime(totalTime - currentTime));
		}
	}

	@Override
	public void resetProgressAndTime() {
		super.resetProgressAndTime();
		bottomProgressBar.setProgress(0);
		bottomProgressBar.setSecondaryProgress(0);
	}

	/**
	 * Each changeUiTo* method applies the same visibility tuple for screen 0 and screen 1; any
	 * other currentScreen value leaves the controls as they are.
	 */
	public void changeUiToNormal() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
				updateStartImage();
				break;
			case 1:
				setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
				updateStartImage();
				break;
		}
	}

	/**
	 * This is the only layout whose two screen cases differ: screen 1 hides the thumb slot that
	 * screen 0 shows.
	 */
	public void changeUiToPrepareingShow() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
				break;
			case 1:
				setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
				break;
		}
	}

	public void changeUiToPrepareingClear() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
				break;
			case 1:
				setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
				break;
		}
	}

	public void changeUiToPlayingShow() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
				updateStartImage();
				break;
			case 1:
				setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
				updateStartImage();
				break;
		}
	}

	public void changeUiToPlayingClear() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
				break;
			case 1:
				setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
				break;
		}
	}

	public void changeUiToPauseShow() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
				updateStartImage();
				break;
			case 1:
				setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
				updateStartImage();
				break;
		}
	}

	public void changeUiToPauseClear() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
				break;
			case 1:
				setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
				break;
		}
	}

	public void changeUiToPlayingBufferingShow() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
				break;
			case 1:
				setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
				break;
		}
	}

	public void changeUiToPlayingBufferingClear() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
				updateStartImage();
				break;
			case 1:
				setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
				updateStartImage();
				break;
		}
	}

	public void changeUiToCompleteShow() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
				updateStartImage();
				break;
			case 1:
				setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
				updateStartImage();
				break;
		}
	}

	public void changeUiToCompleteClear() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
				updateStartImage();
				break;
			case 1:
				setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
				updateStartImage();
				break;
		}
	}

	public void changeUiToError() {
		switch (currentScreen) {
			case 0:
				setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
				updateStartImage();
				break;
			case 1:
				setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
				updateStartImage();
				break;
		}
	}

	/**
	 * Arguments in order are top container, bottom container, start button, loading spinner,
	 * thumb, cover and bottom progress bar. In timeline mode, both containers are forced to GONE
	 * whatever is passed.
	 */
	public void setAllControlsVisible(int topCon, int bottomCon, int startBtn, int loadingPro,
									  int thumbImg, int coverImg, int bottomPro) {
		topContainer.setVisibility(isDisplayInTimeline ? GONE : topCon);
		bottomContainer.setVisibility(isDisplayInTimeline ? GONE : bottomCon);
		startButton.setVisibility(startBtn);
		loadingProgressBar.setVisibility(loadingPro);
		coverImageView.setVisibility(coverImg);
		bottomProgressBar.setVisibility(bottomPro);
	}

	/**
	 * Picks the start button icon from currentState. With hidePauseBtn true, the button is made
	 * visible first and then hidden again in state 2, so during that state only the other controls
	 * show.
	 */
	public void updateStartImage() {
		if (hidePauseBtn()) startButton.setVisibility(View.VISIBLE);

		if (currentState == 2) {
			if (hidePauseBtn()) startButton.setVisibility(View.GONE);
			startButton.setImageResource(R.drawable.discover_video_pause);

		} else if (currentState == 7) {
			startButton.setImageResource(R.drawable.discover_video_loading);

		} else if (currentState == 6) {
			startButton.setImageResource(R.drawable.ic_video_replay);

		} else {
			startButton.setImageResource(R.drawable.discover_video_play1);

		}
	}

	/**
	 * Returns true here. Subclasses can override it to keep the button visible while in state 2.
	 */
	protected boolean hidePauseBtn() {
		return true;
	}

	/**
	 * The dialog is created once, rotated 90 degrees, and anchored to the right-centre edge. Later
	 * calls only refresh the texts, the percentage and the direction icon.
	 */
	@Override
	public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition,
								   String totalTime, int totalTimeDuration) {
		super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
		if (mProgressDialog == null) {
			View localView = LayoutInflater.from(getContext()).inflate(R.layout.jc_progress_dialog, null);
			localView.findViewById(com.sina.weibo.im.R.id.content).setRotation(90);
			mDialogProgressBar = ((ProgressBar) localView.findViewById(R.id.duration_progressbar));
			mDialogSeekTime = ((TextView) localView.findViewById(R.id.tv_current));
			mDialogTotalTime = ((TextView) localView.findViewById(R.id.tv_duration));
			mDialogIcon = ((ImageView) localView.findViewById(R.id.duration_image_tip));
			mProgressDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
			mProgressDialog.setContentView(localView);
			Window window = mProgressDialog.getWindow();
			if (window != null) {
				// Not focusable, not touch-modal and not touchable, so the ongoing drag keeps
				// reaching the player underneath while the dialog is shown.
				window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams localLayoutParams = window.getAttributes();
				localLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				// The horizontal offset is half of the jc_progress_dialog_margin_top dimension.
				localLayoutParams.x = getResources().getDimensionPixelOffset(R.dimen.jc_progress_dialog_margin_top) / 2;
				window.setAttributes(localLayoutParams);
			}
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		mDialogSeekTime.setText(seekTime);
		mDialogTotalTime.setText(" / " + totalTime);
		// The percentage is guarded against a zero or negative total. For example, seek 45000 of
		// 180000 gives 25.
		mDialogProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : seekTimePosition * 100 / totalTimeDuration);
		if (deltaX > 0) {
			mDialogIcon.setBackgroundResource(R.drawable.jc_forward_icon);
		} else {
			mDialogIcon.setBackgroundResource(R.drawable.jc_backward_icon);
		}
	}

	@Override
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	/**
	 * The same one-time build as the seek dialog, anchored at top-centre. Each call shows it if
	 * hidden and sets the bar to volumePercent.
	 */
	@Override
	public void showVolumDialog(float deltaY, int volumePercent) {
		super.showVolumDialog(deltaY, volumePercent);
		if (mVolumeDialog == null) {
			View localView = LayoutInflater.from(getContext()).inflate(R.layout.vellefen_volume_dialog, null);
			localView.findViewById(com.sina.weibo.im.R.id.content).setRotation(90);

			mDialogVolumeProgressBar = ((ProgressBar) localView.findViewById(R.id.volume_progressbar));
			mVolumeDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
			mVolumeDialog.setContentView(localView);
			mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			mVolumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams localLayoutParams = mVolumeDialog.getWindow().getAttributes();
			localLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			mVolumeDialog.getWindow().setAttributes(localLayoutParams);
		}
		if (!mVolumeDialog.isShowing()) {
			mVolumeDialog.show();
		}
		mDialogVolumeProgressBar.setProgress(volumePercent);
	}

	/**
	 * The same pattern for brightness, anchored at bottom-centre.
	 */
	@Override
	public void showLightnessDialog(float deltaY, int LightnessPercent) {
		super.showLightnessDialog(deltaY, LightnessPercent);
		if (mLightnessDialog == null) {
			View localView = LayoutInflater.from(getContext()).inflate(R.layout.vellefen_lightness_dialog, null);
			localView.findViewById(com.sina.weibo.im.R.id.content).setRotation(90);

			mDialogLightnessProgressBar = ((ProgressBar) localView.findViewById(R.id.lightness_progressbar));
			mLightnessDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
			mLightnessDialog.setContentView(localView);
			mLightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			mLightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			mLightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			mLightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams localLayoutParams = mLightnessDialog.getWindow().getAttributes();
			localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			mLightnessDialog.getWindow().setAttributes(localLayoutParams);
		}
		if (!mLightnessDialog.isShowing()) {
			mLightnessDialog.show();
		}
		mDialogLightnessProgressBar.setProgress(LightnessPercent);
	}

	@Override
	public void dismissVolumDialog() {
		super.dismissVolumDialog();
		if (mVolumeDialog != null)
			mVolumeDialog.dismiss();
	}

	@Override
	public void dismissLightnessDialog() {
		super.dismissLightnessDialog();
		if (mLightnessDialog != null)
			mLightnessDialog.dismiss();
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so a fresh Timer and task are created on
	 * every start after cancelling the old pair.
	 */
	public void startDismissControlViewTimer() {
		cancelDismissControlViewTimer();
		// Reassigning the static field means a later call from any instance cancels this one.
		DISSMISS_CONTROL_VIEW_TIMER = new Timer();
		mDismissControlViewTimerTask = new DismissControlViewTimerTask();
		DISSMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 2500);
	}

	/**
	 * Safe to call repeatedly and before any timer exists, because both references are
	 * null-checked.
	 */
	public void cancelDismissControlViewTimer() {
		if (DISSMISS_CONTROL_VIEW_TIMER != null) {
			DISSMISS_CONTROL_VIEW_TIMER.cancel();
		}
		if (mDismissControlViewTimerTask != null) {
			mDismissControlViewTimerTask.cancel();
		}

	}

	/**
	 * Runs on the timer's background thread. It posts to the UI thread because views may only be
	 * changed there.
	 */
	public class DismissControlViewTimerTask extends TimerTask {

		@Override
		public void run() {
			// Clears the controls only outside states 0, 7 and 6, and always with the
			// playing-clear layout.
			if (currentState != 0
					&& currentState != 7
					&& currentState != 6) {
				// When the context is not an Activity, nothing is posted and the controls stay
				// visible.
				if (getContext() != null && getContext() instanceof Activity) {
					((Activity) getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							changeUiToPlayingClear();
						}
					});
				}
			}
		}
	}

	public FrameLayout getSurfaceContainer() {
		return mSurfaceContainer;
	}

	public TimelineVideoManager getTimelineVideoManager() {
		return timelineVideoManager;
	}

	public void setTimelineVideoManager(TimelineVideoManager timelineVideoManager) {
		this.timelineVideoManager = timelineVideoManager;
	}

	/**
	 * Before pausing the shared media player, the bottom-left area switches back to the watch
	 * count and duration.
	 */
	public void pause() {
		bottomLeftHide();
		JCMediaManager.instance().pause();
	}

	public void bottomLeftHide() {
		watchTime.setVisibility(VISIBLE);
		bottomDuration.setVisibility(VISIBLE);
		bottomLeftDuration.setVisibility(GONE);
	}

	/**
	 * The remaining-time text is emptied before it is shown; setProgressAndTime fills it in
	 * timeline mode.
	 */
	public void bottomLeftShow() {
		watchTime.setVisibility(GONE);
		bottomDuration.setVisibility(GONE);
		bottomLeftDuration.setText("");
		bottomLeftDuration.setVisibility(VISIBLE);
	}

	/**
	 * Playback always resumes muted, because changeVolume runs before the shared player is
	 * started.
	 */
	public void play() {
		bottomLeftShow();
		changeVolume();
		JCMediaManager.instance().start();
	}

	/**
	 * Returns the explicit tab name if one was set, otherwise the simple class name of the hosting
	 * activity, or null when no activity is found.
	 */
	protected String getOpenVideoTab() {
		if (openVideoTab != null) {
			return openVideoTab;
		} else {
			Activity activity = JCUtils.scanForActivity(getContext());
			return activity != null ? activity.getClass().getSimpleName() : null;
		}
	}

	/**
	 * The checks run in order: a global event-prevention guard; state 5 resumes in place; any
	 * state other than 1 or 2 starts playback; a missing status shows a toast. Only then is a
	 * full-screen activity opened.
	 */
	protected void openVellefenFullScreen() {
		if (VellefenPreventEvent.isPreventEvent()) {
			return;
		}

		// A paused video is resumed here instead of being opened full screen.
		if (isPlayPauseByCurrentStatus()){
			play();
			setUiWitStateAndScreen(2);
			return;
		}
		// Idle, errored or completed videos start playing in the cell first; only a later tap
		// while in state 1 or 2 opens full screen.
		if (!isPlayingByCurrentStatus()) {
			_playVideo(0);
			return;
		}

		if (status == null) {
			UIManager.showSystemToast("Weibo Info Lost,Please retry");
			return;
		}
		// The status is passed as JSON in both branches, so it must be non-null at this point, as
		// checked above.
		if (!mDisableVideoRecommend) {
			Intent intent = new Intent(getContext(), VideoBlackLightActivity.class);
			intent.putExtra("status", getStatus().toJson());
			getContext().startActivity(intent);
		} else {
			LogUtil.d("是我开启的全屏 " + getContext());
			Intent i = new Intent(getContext(), FullVideoActivity.class);
			i.putExtra("video_url", getUrl());
			i.putExtra("watch_times", watchTimes);
			i.putExtra("status", getStatus().toJson());
			// The shared-element transition is used only when the surface has a laid-out child
			// with non-zero height; otherwise the activity is started without animation.
			if (mSurfaceContainer.getChildCount() > 0 && mSurfaceContainer.getChildAt(0).getHeight() != 0) {
				int[] location = new int[2];
				View video = mSurfaceContainer.getChildAt(0);
				video.getLocationOnScreen(location);
				// Passes the bottom edge of the video on screen. For example, a top y of 300 with
				// height 600 gives 900.
				i.putExtra("video_top_y", location[1] + video.getHeight());
				i.putExtra("video_height", video.getHeight());
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(JCUtils.scanForActivity(getContext()), this, "the video");
				ActivityCompat.startActivityForResult(JCUtils.scanForActivity(getContext()), i, 1030, options.toBundle());
			} else {
				JCUtils.getAppCompActivity(getContext()).startActivityForResult(i, 1030);
			}
		}

	}

	public void setVideoStartAndEndListener(VideoStartAndEndListener videoStartAndEndListener) {
		this.onStartAndEndListener = videoStartAndEndListener;
	}

	/**
	 * Binds status data and returns this for chaining. It should run before setUp, because setUp
	 * reads the formatted watch count and duration it stores.
	 */
	public JCVideoPlayerVellefen bindStatus(Status status, String coverUrl, long watchTime, String duration) {
		this.status = status;
		this.coverUrl = coverUrl;
		// A count of 0 gives an empty string; otherwise the number formatted by Utils.showNumber
		// is followed by the play-count suffix resource.
		watchTimes = 0 == watchTime ? "" : Utils.showNumber(watchTime) + getResources().getString(R.string.meida_play_text);
		videoDuration = duration;
		if (!TextUtils.isEmpty(coverUrl)) {
			ImageLoaderKt.with(getContext()).load(coverUrl).tag(Constant.scrollTag).into(coverImageView);
		} else {
			// Resource id 0 clears any cover left from a previously bound, recycled view.
			coverImageView.setImageResource(0);
		}
		return this;
	}

	public String getStatusId() {
		return status == null ? "" : status.getIdstr();
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Sets the timeline flag and hides both containers at once, before any state change applies
	 * them again through setAllControlsVisible.
	 */
	public JCVideoPlayerVellefen displayInTimeline() {
		isDisplayInTimeline = true;
		topContainer.setVisibility(GONE);
		bottomContainer.setVisibility(GONE);
		return this;
	}

	public JCVideoPlayerVellefen openVideoTab(String tabName) {
		this.openVideoTab = tabName;
		return this;
	}

	/**
	 * Counts states 1 and 2 as playing, so openVellefenFullScreen treats a video that is still
	 * preparing as playing too.
	 */
	public boolean isPlayingByCurrentStatus() {
		return currentState == 2 || currentState == 1;
	}

	public boolean isPlayPauseByCurrentStatus(){
		return currentState == 5;
	}

	/**
	 * On natural end, the shared player and stack are released first, then the end is logged and
	 * reported to analytics, and finally event 6 reaches the callback.
	 */
	@Override
	public void onAutoCompletion() {
		vellefenReleaseAllVideo();
		//视频播放完成
		WlogAgent.storeWLogForAct("5401", WlogAgent.getBaseExtString()
				.append("type:").append("AutoCompletion").append("|")
				.toString());
		UmengAgent.onEvent(WApplication.cContext, "open_video_end");
		onEvent(6);//回调
	}

	/**
	 * 播放完成
	 */
	@Override
	public void onCompletion() {
		// Runs in order: apply the state 6 layout, stop progress updates, drop the texture view,
		// run the completion hook, zero the stored video size, let the screen sleep, and leave the
		// full-screen layout.
		Log.i("JieCaoVideoPlayer", "onCompletion  [" + this.hashCode() + "] ");
		setUiWitStateAndScreen(6);
		cancelProgressTimer();
		// Removing the texture view frees the surface, so a replay has to add it again through
		// _prepareVideo.
		if (textureViewContainer.getChildCount() > 0) {
			textureViewContainer.removeAllViews();
		}
		commonPlayComplete();
		JCMediaManager.instance().currentVideoWidth = 0;
		JCMediaManager.instance().currentVideoHeight = 0;
		// Undoes the keep-screen-on flag that _prepareVideo adds.
		JCUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		clearFullscreenLayout();
	}

	/**
	 * Resolves the playable URL before preparing. Without a status, the URL is used as is. Without
	 * a story video, a request is made and the work continues in afterUpdateVideoUrl. With a story
	 * video, a known real URL is used or else fetched.
	 */
	@Override
	public void prepareVideo() {
		Log.d("JieCaoVideoPlayer", "prepareVideo [" + this.hashCode() + "] ");
		if (status != null) {
			StoryVideo storyVideo = status.getStoryVideo();
			// The request returns at once; on success the returned URL is used, and on failure the
			// original URL is kept, so preparation goes ahead either way.
			if (storyVideo == null) {
				// 先请求真实播放地址，失败时沿用原地址
				KotlinUtilKt.requestStatusVideoUrl(url, status, new Func<String>() {
						@Override
						public void run(String s) {
							super.run(s);
							afterUpdateVideoUrl(s, null);
						}

						@Override
						public void fail(String s) {
							super.fail(s);
							afterUpdateVideoUrl(url, s);
						}
				});
				return;
			} else {
				// A story video is resolved only when the current URL equals its source URL; any
				// other URL is prepared unchanged.
				if (url.equals(storyVideo.url)){
					if (!StringUtil.isEmpty(storyVideo.realPlayUrl)) {
						url = storyVideo.realPlayUrl;
					} else {
						// The app-wide cache is keyed by the story source URL. A hit is also
						// copied into realPlayUrl, so the next call takes the faster branch.
						if (WApplication.mStoryCache.containsKey(storyVideo.url)) {
							String realUrl = WApplication.mStoryCache.get(storyVideo.url);
							url = realUrl;
							storyVideo.realPlayUrl = realUrl;
						} else {
							// Hands resolution to the request helper, passing this player, and
							// returns without preparing here.
							KotlinUtilKt.requestStoryVideoUrl(storyVideo, this);
							return;
						}
					}
				}
			}
		}

		// Reached when no asynchronous request was started.
		_prepareVideo();
	}

	/**
	 * Completion path for the asynchronous URL request. It prepares with whatever URL is given;
	 * the error message is not used here.
	 */
	public void afterUpdateVideoUrl(String videoUrl, String errMsg) {
		url = videoUrl;
		_prepareVideo();
	}

	/**
	 * This order is needed: register the player, attach the texture view, show remaining time and
	 * keep the screen on, all before the shared manager prepares the URL and the UI moves to state
	 * 1.
	 */
	public void _prepareVideo() {
		// Registers this player with the PushPlayer helper before preparation begins.
		PushPlayer.push(this);
		addTextureView();
		bottomLeftShow();
		// Keeps the screen on during playback; onCompletion clears this flag.
		JCUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		JCMediaManager.instance().prepare(url, mapHeadData, looping);
		setUiWitStateAndScreen(1);
	}

	/**
	 * Mutes again once the media is prepared, so that the first frames play silently as well.
	 */
	@Override
	public void onPrepared() {
		super.onPrepared();
		changeVolume();
	}

	/**
	 * Copies the decoded video size into the status's large-picture info, when both dimensions are
	 * non-zero and each link of the chain exists.
	 */
	@Override
	public void onVideoSizeChanged() {
		super.onVideoSizeChanged();
		int width = JCMediaManager.instance().currentVideoWidth;
		int height = JCMediaManager.instance().currentVideoHeight;
		if (width != 0 && height != 0) {
			if (status != null && status.getPage_info() != null && status.getPage_info().getPic_info() != null &&
					status.getPage_info().getPic_info().getPic_big() != null) {
				status.getPage_info().getPic_info().getPic_big().setSize(width, height);
			}
		}
	}

	/**
	 * Sets both channels of the shared player to 0, which mutes it. It is called from play() and
	 * onPrepared().
	 */
	public void changeVolume() {
		JCMediaManager.instance().mediaPlayer.setVolume(0, 0);
	}

	/**
	 * 页面回退
	 */
	@Override
	public void goBackThisListener() {
		// Restores the state that goToOtherListener saved in JCMediaManager.lastState, resumes
		// playback if that state was 2, and then reattaches the texture view for the restored UI.
		Log.i("JieCaoVideoPlayer", "goBackThisListener  [" + this.hashCode() + "] ");
		// lastState is written by the player that was popped from the stack just before this call.
		currentState = JCMediaManager.instance().lastState;
		if (currentState == 2) {
			play();
		}
		setUiWitStateAndScreen(currentState);
		addTextureView();
	}

	/**
	 * 交还给上一个播放器
	 */
	@Override
	public boolean goToOtherListener() {
		// Both branches return true. With no player below on the stack, everything is released;
		// otherwise this player's state is saved, it is popped, and the next player takes back the
		// shared media player.
		JCMediaPlayerListener next = JCVideoPlayerManager.secondPlayer();
		if (next == null) {
			vellefenReleaseAllVideo();
			return true;
		} else {
			// The state must be saved before popping, because the next player reads it in
			// goBackThisListener.
			JCMediaManager.instance().lastState = currentState;
			JCVideoPlayerManager.popPlayer();
			LogUtil.d("应该是相同的 " + (next == JCVideoPlayerManager.topPlayer()));
			next.goBackThisListener();
			return true;
		}
	}

	public boolean isVideoCloseAfterRepost() {
		return videoCloseAfterRepost;
	}

	@Deprecated
	public void setVideoCloseAfterRepost(boolean videoCloseAfterRepost) {
		this.videoCloseAfterRepost = videoCloseAfterRepost;
	}

	@Override
	public String toString() {
		return "videoVellefen " + hashCode() + " - " + url;
	}

	/**
	 * Chainable setter for the full-screen target choice used in openVellefenFullScreen.
	 */
	public JCVideoPlayerVellefen disableVideoRecommend(boolean disableVideoRecommend) {
		mDisableVideoRecommend = disableVideoRecommend;
		return this;
	}
}
