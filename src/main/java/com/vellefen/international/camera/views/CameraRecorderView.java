/*
 * Drives the shared CameraInstance camera from a SurfaceView preview and writes captures into
 * app-specific storage. init, onResume or surfaceCreated opens the camera once both a surface
 * holder exists and the resumed flag is set; surfaceCreated also needs a listener. Pause or
 * surface destruction closes the camera, and each first ends a running recording. takePic hands
 * the JPEG bytes to save; startRecording lends the unlocked camera to a MediaRecorder and
 * stopRecording takes it back, while a 100 ms main-thread tick reports elapsed time to the
 * OnRecordStateListener. Afterwards isStandard, getVideoPath and deleteFile let the caller keep or
 * discard the result.
 */
package com.vellefen.international.camera.views;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.vellefen.international.camera.listener.OnRecordStateListener;
import com.vellefen.international.flux.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The live camera of the capture screen: its preview, a photo (saved as a JPEG) or a video
 * (recorded as MP4 with sound) into the app's picture and movie folders. The camera opens while
 * the view is resumed and its surface exists, and closes on pause.
 */
@SuppressWarnings("deprecation")
public class CameraRecorderView extends FrameLayout implements SurfaceHolder.Callback {

    /** Recordings shorter than this are not kept as videos. */
    public static final long MIN_RECORD_MS = 3000;

    private final SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    /**
     * Starts true so that a surface created before the first onResume can still open the camera.
     */
    private boolean mResumed = true;
    private OnRecordStateListener mListener;
    private MediaRecorder mRecorder;
    /**
     * mRecordStart comes from elapsedRealtime, which keeps counting through sleep and ignores
     * wall-clock changes. mRecordLength stays 0 until stopRecording measures it.
     */
    private long mRecordStart;
    private long mRecordLength;
    private String mVideoPath;
    /**
     * Path of the most recent capture of either kind, the one deleteFile removes; it becomes null
     * after a failed photo save.
     */
    private String mLastFile;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            // stopRecording nulls mRecorder before removing this callback, so a tick already
            // queued ends here instead of reporting and re-posting.
            if (mRecorder == null) {
                return;
            }
            if (mListener != null) {
                // Reports elapsed milliseconds, e.g. 2400 after 2.4 s, then re-posts itself every
                // 100 ms, giving about ten reports per second.
                mListener.progress(SystemClock.elapsedRealtime() - mRecordStart);
            }
            mHandler.postDelayed(this, 100);
        }
    };

    public CameraRecorderView(Context context) {
        this(context, null);
    }

    public CameraRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    public void init(OnRecordStateListener listener) {
        mListener = listener;
        // Opens only if the surface already exists. Otherwise surfaceCreated opens the camera when
        // the surface appears, now that a listener is set.
        if (mHolder != null && mResumed) {
            CameraInstance.getInstance().open(mHolder);
        }
    }

    public void onResume() {
        mResumed = true;
        if (mHolder != null) {
            CameraInstance.getInstance().open(mHolder);
        }
    }

    public void onPause() {
        mResumed = false;
        // The recorder holds the unlocked camera, so the recording is stopped and the camera
        // relocked before close.
        if (mRecorder != null) {
            stopRecording();
        }
        CameraInstance.getInstance().close();
    }

    public void switchCamera() {
        if (mHolder != null) {
            CameraInstance.getInstance().switchCamera(mHolder);
        }
    }

    /** Takes a photo; callback gets its file's path, or "" when no photo could be taken. */
    public void takePic(final Func<String> callback) {
        Camera camera = CameraInstance.getInstance().getCamera();
        if (camera == null) {
            // Every failure path answers with an empty string and never with null, so callers test
            // for emptiness.
            callback.run("");
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    String path = save(data);
                    // A failed save stores null here, so a following deleteFile does nothing.
                    mLastFile = path;
                    callback.run(path == null ? "" : path);
                }
            });
        } catch (RuntimeException e) {
            // A RuntimeException from takePicture is reported the same way as a missing camera.
            callback.run("");
        }
    }

    private String save(byte[] jpeg) {
        // Null or empty data yields null and creates no file.
        if (jpeg == null || jpeg.length == 0) {
            return null;
        }
        File file = newFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public void startRecording() {
        Camera camera = CameraInstance.getInstance().getCamera();
        if (camera == null) {
            fail(2, "camera not open");
            return;
        }
        File file = newFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder can only take the camera after unlock. Every exit that doesn't leave a
            // running recorder relocks it.
            camera.unlock();
            recorder.setCamera(camera);
            try {
                // A RuntimeException here is reported as error 1; every other failure in this
                // method is error 2.
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            } catch (RuntimeException e) {
                camera.lock();
                recorder.release();
                fail(1, "microphone not allowed");
                return;
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The audio and video sources must already be set when setProfile fills in format,
            // encoders, size and bit rates from the 480p profile.
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            // Sets only the rotation stored in the file: 90° with the back camera, 270° with the
            // front one.
            recorder.setOrientationHint(CameraInstance.getInstance().isFront() ? 270 : 90);
            recorder.setOutputFile(file.getAbsolutePath());
            if (mHolder != null) {
                recorder.setPreviewDisplay(mHolder.getSurface());
            }
            // prepare has to follow every setter and precede start. An exception from either lands
            // in the catch, which releases the recorder and relocks the camera.
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
                // the camera was not unlocked
            }
            fail(2, e.getMessage());
            return;
        }
        // State is committed only after start succeeds, so a failed start leaves mRecorder null
        // and stopRecording a no-op.
        mRecorder = recorder;
        mVideoPath = file.getAbsolutePath();
        mLastFile = mVideoPath;
        mRecordStart = SystemClock.elapsedRealtime();
        mRecordLength = 0;
        if (mListener != null) {
            mListener.start();
        }
        // The first tick runs on a later main-loop pass, so the listener hears start before any
        // progress.
        mHandler.post(mProgressTick);
    }

    public void stopRecording() {
        MediaRecorder recorder = mRecorder;
        if (recorder == null) {
            return;
        }
        // Cleared first so that repeated calls from onPause or surfaceDestroyed return early and
        // the progress tick stops re-posting.
        mRecorder = null;
        mHandler.removeCallbacks(mProgressTick);
        // Measured up to the stop request, e.g. 3100 ms, which isStandard compares with
        // MIN_RECORD_MS.
        mRecordLength = SystemClock.elapsedRealtime() - mRecordStart;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was written: nothing usable was recorded
            mRecordLength = 0;
        }
        recorder.release();
        Camera camera = CameraInstance.getInstance().getCamera();
        if (camera != null) {
            try {
                // Relocking gives the camera back to this process for preview and photos once the
                // recorder has released it.
                camera.lock();
            } catch (RuntimeException ignored) {
                // already locked
            }
        }
        if (mListener != null) {
            mListener.stop();
        }
    }

    /** Whether the last recording is long enough to be kept as a video. */
    public boolean isStandard() {
        // Stays false until a recording has been stopped, because mRecordLength is 0 while
        // recording. It is also false after deleteFile cleared mVideoPath or when the file is
        // gone. A 2999 ms take is rejected and a 3000 ms one is kept.
        return mVideoPath != null && mRecordLength >= MIN_RECORD_MS && new File(mVideoPath).exists();
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /** Deletes the last photo or video taken. */
    public void deleteFile() {
        if (mLastFile != null) {
            new File(mLastFile).delete();
            // Clearing mVideoPath keeps isStandard and getVideoPath off a deleted video; deleting
            // a photo leaves the video path as it was.
            if (mLastFile.equals(mVideoPath)) {
                mVideoPath = null;
            }
            mLastFile = null;
        }
    }

    private void fail(int what, String msg) {
        if (mListener != null) {
            mListener.error(what, msg);
        }
    }

    private File newFile(String type, String prefix, String suffix) {
        // When app-specific external storage is unavailable (null), a folder with the same name
        // under internal files is used.
        File dir = getContext().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(getContext().getFilesDir(), type);
        }
        dir.mkdirs();
        // Names are the prefix, the current wall-clock milliseconds and the suffix, as in
        // IMG_<millis>.jpg or VID_<millis>.mp4.
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // A listener means init has already run; init itself covers the case where the surface
        // came first.
        if (mResumed && mListener != null) {
            CameraInstance.getInstance().open(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so no later onResume or switchCamera works with a surface that no longer
        // exists.
        mHolder = null;
        if (mRecorder != null) {
            stopRecording();
        }
        CameraInstance.getInstance().close();
    }
}
