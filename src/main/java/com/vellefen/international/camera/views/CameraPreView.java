/*
 * Puts one captured file on screen behind the children the layout already holds. init picks a
 * looping VideoView for paths ending in ".mp4" and a fit-centre ImageView for any other path, and
 * inserts it at index 0 so the buttons stay drawn on top. onResume and onPause only affect a
 * video. onDestroy removes the shown view and is also the first step of every init, so calling
 * init again replaces the content instead of stacking it.
 */
package com.vellefen.international.camera.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Shows what was just captured for the user to keep or retake: the photo, or the video playing in
 * a loop, under the keep/retake buttons the layout puts inside it. mPath is the file shown.
 */
public class CameraPreView extends FrameLayout {

    public String mPath;

    private ImageView mImage;
    private VideoView mVideo;

    public CameraPreView(Context context) {
        this(context, null);
    }

    public CameraPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String path) {
        onDestroy();
        mPath = path;
        // A null path still clears the previous content and leaves mPath null, so the view then
        // shows nothing.
        if (path == null) {
            return;
        }
        if (path.endsWith(".mp4")) {
            mVideo = new VideoView(getContext());
            addView(mVideo, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping can only be set on the MediaPlayer handed over once the file is
                    // prepared. The start() call below is remembered by VideoView, and playback
                    // begins when preparation ends.
                    mp.setLooping(true);
                }
            });
            mVideo.setVideoURI(Uri.fromFile(new java.io.File(path)));
            mVideo.start();
        } else {
            mImage = new ImageView(getContext());
            mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // decodeFile returns null for a missing or undecodable file, which leaves the image
            // empty instead of throwing.
            mImage.setImageBitmap(BitmapFactory.decodeFile(path));
            addView(mImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onResume() {
        if (mVideo != null && !mVideo.isPlaying()) {
            mVideo.start();
        }
    }

    public void onPause() {
        if (mVideo != null && mVideo.isPlaying()) {
            mVideo.pause();
        }
    }

    /** Drops what is shown (the file itself stays). */
    public void onDestroy() {
        if (mVideo != null) {
            // stopPlayback releases the player before the view is removed, so a replaced or
            // destroyed video stops making sound.
            mVideo.stopPlayback();
            removeView(mVideo);
        }
        if (mImage != null) {
            removeView(mImage);
        }
        mVideo = null;
        mImage = null;
    }
}
