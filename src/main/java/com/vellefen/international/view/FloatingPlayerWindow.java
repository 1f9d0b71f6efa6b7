/*
 * Floats one video player in a draggable black box over an activity's content view, keeping the
 * box and its player in two static fields so at most one box floats at a time. show first calls
 * dismiss, finds the activity, builds the box, adds it to the content view, records the statics
 * and only then sets up and prepares the player. dismiss clears both statics before it stops the
 * player and detaches the box, and isPlayerFloating only checks whether a box is recorded.
 */
package com.vellefen.international.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.video.PlayerTimelineImpl;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

/**
 * The small floating video: a video taken out of its screen keeps playing in a small box over the
 * current screen, which the user can drag about and close. While it floats, lists do not start
 * their own videos.
 */
public class FloatingPlayerWindow {

    /**
     * The box now over a screen, or null; set and cleared together with sPlayer.
     */
    private static FrameLayout sWindow;
    /**
     * Kept so that dismiss can stop the player inside sWindow.
     */
    private static PlayerTimelineImpl sPlayer;

    public static boolean isPlayerFloating() {
        return sWindow != null;
    }

    /**
     * Floats the video (its DATA_VIDEO_* bundle; DATA_START_POSITION continues where it was) over
     * the screen context belongs to, or over the top screen.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void show(Context context, Bundle videoData, Status status) {
        // Removing any earlier box first keeps a single floating player, so a second show replaces
        // the first.
        dismiss();
        Activity activity = JCUtils.scanForActivity(context);
        // Without an activity behind context, the top screen is used instead.
        if (activity == null) {
            activity = UIManager.getInstance().theTopActivity();
        }
        // With no activity or content view this returns with nothing floating, and any earlier box
        // is already gone.
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // The box is 60% of the screen width, e.g. 1080 px gives 648, and the player is 648 * 9 /
        // 16 = 364 px high after integer division.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6f);
        final FrameLayout window = new FrameLayout(activity);
        window.setBackgroundColor(Color.BLACK);
        window.setElevation(8 * density);

        PlayerTimelineImpl player = new PlayerTimelineImpl(activity);
        // The player is built in code rather than inflated, so the framework never calls
        // onFinishInflate; calling it by hand runs whatever the player does in that hook.
        player.onFinishInflate();
        window.addView(player, new FrameLayout.LayoutParams(width, width * 9 / 16));

        TextView close = new TextView(activity);
        close.setText("✕");
        close.setTextColor(Color.WHITE);
        close.setContentDescription("关闭小窗");
        int pad = (int) (6 * density);
        close.setPadding(pad * 2, pad, pad * 2, pad);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        window.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // The box is pinned to the bottom-end corner, 12 dp from the side and 72 dp from the
        // bottom, and its height wraps the player.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, (int) (12 * density), (int) (72 * density));
        content.addView(window, params);
        // Dragging moves the box by translation, so its layout margins stay fixed; each move adds
        // the change in raw screen position, e.g. down at x 500 then a move to 530 adds 30.
        // ACTION_DOWN is consumed so that the moves arrive.
        window.setOnTouchListener(new View.OnTouchListener() {
            private float lastX;
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                        v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Recorded before the player starts, so isPlayerFloating is already true while the video
        // prepares and dismiss can remove this box.
        sWindow = window;
        sPlayer = player;
        // A null bundle becomes Bundle.EMPTY.
        player.setUp(videoData == null ? Bundle.EMPTY : videoData, status);
        player.prepareVideo();
    }

    /** Stops the floating video and takes its box away. */
    public static void dismiss() {
        // The statics are cleared before anything else, so isPlayerFloating turns false at once
        // and a second call made during stop finds nothing left.
        FrameLayout window = sWindow;
        PlayerTimelineImpl player = sPlayer;
        sWindow = null;
        sPlayer = null;
        if (player != null) {
            player.stop();
        }
        // The box is removed only if it still has a ViewGroup parent.
        if (window != null && window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }
}
