package com.vellefen.international.video.display;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.StatusOfflineManager;
import com.vellefen.international.utility.FileUtil;
import com.vellefen.international.video.IPlayer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Base of the player's layers. A layer is placed in the player's display container (its root
 * container), receives the player's events while it is enabled, and takes part in the gestures the
 * display group hands on when mGestureEnable is set.
 */
public abstract class AbsVideoDisplay implements IVideoDisplay {

    private final IPlayer mPlayer;
    private ViewGroup mRootContainer;
    private boolean mDisabled;
    /** Whether the group passes touches (down, scroll, tap, long press, end) to this layer. */
    public boolean mGestureEnable = false;

    public AbsVideoDisplay(IPlayer player) {
        mPlayer = player;
    }

    public IPlayer getPlayer() {
        return mPlayer;
    }

    public ViewGroup getRootContainer() {
        return mRootContainer;
    }

    public void setRootContainer(ViewGroup rootContainer) {
        mRootContainer = rootContainer;
    }

    public void setMGestureEnable(boolean gestureEnable) {
        mGestureEnable = gestureEnable;
    }

    /** A disabled layer no longer follows events. */
    public void disable() {
        mDisabled = true;
    }

    @Override
    public void onEvent(int eventCode, Bundle bundle) {
        if (mDisabled) {
            return;
        }
        event(eventCode, bundle == null ? Bundle.EMPTY : bundle);
    }

    /** Reacts to one player event; only called while the layer is enabled. */
    public abstract void event(int eventCode, Bundle bundle);

    public boolean onDown(MotionEvent e) {
        return mGestureEnable;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /** The finger left the screen (or the gesture was cancelled). */
    public void onEndGesture(MotionEvent e) {
    }

    /**
     * A tap on play. Online: on a metered network the user confirms mobile data once (the choice
     * holds until the app restarts), then a paused video resumes and any other starts. Offline:
     * only a video with an offline copy plays; otherwise the player shows the no-network message.
     */
    public void click2Play() {
        final IPlayer player = getPlayer();
        if (WApplication.isIsNetWorkAvailable()) {
            if (!JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED && !WApplication.isIsWiFiUsed() && !player.isLocalVideo()) {
                showWifiDialog(player.getContext());
            } else {
                startOrResume();
            }
        } else {
            String videoId = player.getVideoId();
            if (player.isLocalVideo() || videoId != null && FileUtil.fileExist(StatusOfflineManager.generateVideoCachePath(videoId))) {
                player.play();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("str_data", player.getContext().getString(R.string.check_network));
                player.onEvent(-99052, bundle);
            }
        }
    }

    private void startOrResume() {
        if (getPlayer().isPause()) {
            getPlayer().resumeByClick();
        } else {
            getPlayer().play();
        }
    }

    private void showWifiDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage("WiFi断开了！要用流量继续播放吗？")
                .setPositiveButton(R.string.tips_not_wifi_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
                        startOrResume();
                    }
                })
                .setNegativeButton(R.string.tips_not_wifi_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
