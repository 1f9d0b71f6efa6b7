package com.vellefen.international.camera.views;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.vellefen.international.flux.Events;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The one open camera of the capture screen: opens the back or the front camera onto a preview
 * surface, switches between them, zooms, and closes. Opening and closing are announced on the
 * event bus (CameraOpenSuccess, CameraOpenFail, CameraCloseSuccess).
 */
@SuppressWarnings("deprecation")
public class CameraInstance {

    private static CameraInstance sInstance;

    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public static synchronized CameraInstance getInstance() {
        if (sInstance == null) {
            sInstance = new CameraInstance();
        }
        return sInstance;
    }

    /** Opens the current camera onto holder and starts its preview. */
    public boolean open(SurfaceHolder holder) {
        close(false);
        try {
            mCamera = Camera.open(cameraId(mFacing));
            if (mCamera == null) {
                throw new RuntimeException("no camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                mCamera.setParameters(parameters);
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            EventBus.getDefault().post(new Events.CameraOpenSuccess());
            return true;
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            EventBus.getDefault().post(new Events.CameraOpenFail());
            return false;
        }
    }

    public void close() {
        close(true);
    }

    private void close(boolean announce) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException ignored) {
            // the preview had already stopped
        }
        mCamera.release();
        mCamera = null;
        if (announce) {
            EventBus.getDefault().post(new Events.CameraCloseSuccess());
        }
    }

    /** Changes between the back and the front camera and reopens onto holder. */
    public boolean switchCamera(SurfaceHolder holder) {
        if (Camera.getNumberOfCameras() < 2) {
            return false;
        }
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        return open(holder);
    }

    /** Zooms to ratio steps of the camera's zoom range (0 = no zoom), within what it supports. */
    public void setZoomMode(int ratio) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        parameters.setZoom(Math.max(0, Math.min(ratio, parameters.getMaxZoom())));
        mCamera.setParameters(parameters);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public boolean isFront() {
        return mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }
}
