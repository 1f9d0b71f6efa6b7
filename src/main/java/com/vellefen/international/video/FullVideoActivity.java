package com.vellefen.international.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.JsonUtil;

/**
 * One video in landscape full screen, with the full player (controller, gestures, sound). The
 * video comes as its DATA_VIDEO_* bundle (a DATA_START_POSITION continues where another player
 * was), or as a bare "video_url", and optionally its status (json).
 */
public class FullVideoActivity extends AppCompatActivity {

    private PlayerSimpleImpl mPlayer;
    private boolean mPausedByScreen;

    /**
     * @param videoData the video's DATA_VIDEO_* keys
     * @param status    the status the video belongs to, or null
     * @param autoPlay  start playing at once (else the cover shows with its play button)
     */
    public static Intent buildIntent(Context context, Bundle videoData, Status status, boolean autoPlay) {
        Intent intent = new Intent(context, FullVideoActivity.class);
        intent.putExtra("video", videoData == null ? new Bundle() : videoData);
        if (status != null) {
            intent.putExtra("status", status.toJson());
        }
        intent.putExtra("auto_play", autoPlay);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mPlayer = new PlayerSimpleImpl(this);
        mPlayer.onFinishInflate();
        root.addView(mPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        Intent intent = getIntent();
        Bundle video = intent.getBundleExtra("video");
        if (video == null && intent.getStringExtra("video_url") != null) {
            // the older JieCao player sends the address alone
            video = new Bundle();
            video.putString("DATA_VIDEO_URL", intent.getStringExtra("video_url"));
        }
        Status status = JsonUtil.getInstance().fromJsonSafe(intent.getStringExtra("status"), Status.class);
        mPlayer.setUp(video == null ? Bundle.EMPTY : video, status);
        if (intent.getBooleanExtra("auto_play", true)) {
            mPlayer.prepareVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedByScreen = mPlayer.isPlaying();
        mPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPausedByScreen && mPlayer.isPause()) {
            mPlayer.resumeByPause();
        }
        mPausedByScreen = false;
    }

    @Override
    protected void onDestroy() {
        mPlayer.stop();
        super.onDestroy();
    }
}
