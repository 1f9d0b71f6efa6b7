/*
 * Turns raw touches on an image view into shutter actions for an OnActionListener and draws a ring
 * with a progress arc around it. A down event arms a delayed long-press runnable unless image mode
 * is on. If the finger lifts before it fires, the gesture is a tap and takePic runs. Otherwise the
 * runnable starts recording, and lift, cancel, clear or setProgress reaching MAX_RECORD_MS stops
 * it. The caller feeds elapsed time through setProgress and calls reset to return to idle.
 */
package com.vellefen.international.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The shutter: a tap takes a photo; in video mode holding it records until it is let go (or the
 * longest recording is reached), with the time shown as a ring, and dragging up while recording
 * zooms in. In image mode it only takes photos.
 */
public class RecorderButton extends AppCompatImageView {

    /** The longest recording. */
    public static final long MAX_RECORD_MS = 15_000;
    /** How many zoom steps a drag across the button's height makes. */
    private static final int ZOOM_STEPS_PER_HEIGHT = 10;

    public interface OnActionListener {
        void takePic();

        void startRecorder();

        void stopRecorder();

        void zoomCamera(int ratio);
    }

    private OnActionListener mListener;
    private boolean mImageMode;
    private boolean mRecording;
    /**
     * Set once the long press fires, and it stays set after a recording stops on its own, so the
     * later lift is not taken as a tap.
     */
    private boolean mLongPressed;
    private long mProgress;
    private float mDownY;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            mLongPressed = true;
            mRecording = true;
            mProgress = 0;
            invalidate();
            if (mListener != null) {
                mListener.startRecorder();
            }
        }
    };

    public RecorderButton(Context context) {
        this(context, null);
    }

    public RecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Ring and arc share a 4 dp stroke, e.g. 12 px at density 3, so the arc lies exactly over
        // the ring.
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setColor(Color.WHITE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(4 * density);
        mProgressPaint.setColor(Color.rgb(0xFF, 0x82, 0x00));
        setClickable(true);
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void setImageMode(boolean imageMode) {
        mImageMode = imageMode;
    }

    /** The recording has run time ms; at the longest recording it stops. */
    public void setProgress(long time) {
        mProgress = time;
        invalidate();
        // E.g. a tick at 15 020 ms stops the recording. finishRecording clears mRecording, so
        // later ticks only redraw and stopRecorder is not called twice.
        if (mRecording && time >= MAX_RECORD_MS) {
            finishRecording();
        }
    }

    /** Back to the idle shutter after a recording. */
    public void reset() {
        // Also drops a long press still pending, so a reset during a touch cannot start recording
        // afterwards.
        removeCallbacks(mLongPress);
        mRecording = false;
        mLongPressed = false;
        mProgress = 0;
        invalidate();
    }

    /** Leaving the screen: a recording in progress ends as if let go. */
    public void clear() {
        if (mRecording) {
            finishRecording();
        }
        reset();
    }

    private void finishRecording() {
        // Cleared before the listener call so repeated triggers, such as the time limit followed
        // by the finger lifting, reach stopRecorder once; it also hides the arc on the next draw.
        mRecording = false;
        if (mListener != null) {
            mListener.stopRecorder();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled button consumes nothing, so no press, tap or long press is tracked.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLongPressed = false;
                if (!mImageMode) {
                    // Uses the system long-press delay; in image mode nothing is scheduled, so
                    // every lift becomes a tap.
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording && mListener != null && getHeight() > 0) {
                    float up = mDownY - event.getY();
                    // The upward distance as a share of the button height, times 10 and truncated.
                    // On a 200 px button a 90 px drag up gives 4.5, sent as 4; dragging below the
                    // starting point sends 0.
                    mListener.zoomCamera(Math.max(0, (int) (up / getHeight() * ZOOM_STEPS_PER_HEIGHT)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                // A lift after the long press fired never takes a photo, even when the recording
                // already ended at the time limit.
                if (mLongPressed) {
                    if (mRecording) {
                        finishRecording();
                    }
                } else if (mListener != null) {
                    // performClick keeps click listeners and accessibility informed of the tap
                    // before the photo is requested.
                    performClick();
                    mListener.takePic();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops a recording but never takes a photo.
                removeCallbacks(mLongPress);
                if (mRecording) {
                    finishRecording();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        // Insets the oval by the stroke width so the whole stroke stays inside the view bounds.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(mOval, mRingPaint);
        if (mRecording && mProgress > 0) {
            // Starts at -90°, the top, and sweeps clockwise in proportion to the elapsed time,
            // capped at the limit: 7500 ms gives 180° and 20 000 ms a full circle.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, MAX_RECORD_MS) / MAX_RECORD_MS, false, mProgressPaint);
        }
    }
}
