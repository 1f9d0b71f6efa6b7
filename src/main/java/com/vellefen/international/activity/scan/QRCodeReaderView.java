package com.vellefen.international.activity.scan;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The scanner's camera view: it shows the camera and reads QR codes from its preview frames (with
 * ZXing), handing each code read, with where its finder patterns were in the frame, to the
 * listener on the main thread. The camera runs between startCamera and stopCamera while the
 * surface exists; autofocus is triggered again every autofocus interval.
 */
@SuppressWarnings("deprecation")
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private final ExecutorService mDecoder = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final QRCodeReader mReader = new QRCodeReader();
    private OnQRCodeReadListener mListener;
    private boolean mDecodingEnabled = true;
    private long mAutofocusInterval = 2000L;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mStarted;
    private boolean mDecoding;
    private SurfaceHolder mHolder;
    private Camera mCamera;

    private final Runnable mAutofocus = new Runnable() {
        @Override
        public void run() {
            if (mCamera == null) {
                return;
            }
            try {
                mCamera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // this camera has no autofocus
            }
            mMain.postDelayed(this, mAutofocusInterval);
        }
    };

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        mListener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        mDecodingEnabled = enabled;
    }

    public void setAutofocusInterval(long intervalMs) {
        mAutofocusInterval = intervalMs;
    }

    public void setBackCamera() {
        mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void startCamera() {
        mStarted = true;
        openCamera();
    }

    public void stopCamera() {
        mStarted = false;
        closeCamera();
    }

    private void openCamera() {
        if (!mStarted || mHolder == null || mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(cameraId());
            if (mCamera == null) {
                return;
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            mMain.postDelayed(mAutofocus, mAutofocusInterval);
        } catch (Exception e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        mMain.removeCallbacks(mAutofocus);
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        try {
            mCamera.stopPreview();
        } catch (RuntimeException ignored) {
            // already stopped
        }
        mCamera.release();
        mCamera = null;
    }

    private int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mDecodingEnabled || mDecoding || data == null || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        if (size == null) {
            return;
        }
        decode(data, size.width, size.height);
    }

    /** Reads a QR code from one NV21 (or other Y-first) frame, off the main thread. */
    void decode(final byte[] frame, final int width, final int height) {
        mDecoding = true;
        mDecoder.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    PlanarYUVLuminanceSource source =
                            new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
                    result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (Exception notFound) {
                    // no code in this frame
                } finally {
                    mReader.reset();
                }
                final Result found = result;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = false;
                        if (found != null && mDecodingEnabled && mListener != null) {
                            mListener.onQRCodeRead(found.getText(), points(found.getResultPoints()));
                        }
                    }
                });
            }
        });
    }

    private static PointF[] points(ResultPoint[] resultPoints) {
        if (resultPoints == null) {
            return new PointF[0];
        }
        PointF[] points = new PointF[resultPoints.length];
        for (int i = 0; i < resultPoints.length; i++) {
            points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
        }
        return points;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        closeCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeCamera();
    }
}
