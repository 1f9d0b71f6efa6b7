/*
 * Routes the capture screen's permission flow. showCameraWithCheck either starts the camera at
 * once, hands a rationale request to the activity, or asks the system for camera, audio and
 * storage together under request code 3. The answer comes back through onRequestPermissionsResult,
 * which picks showCamera, showNeverAskForCamera or showDeniedForCamera.
 * ShowCameraPermissionRequest holds the activity weakly, so a late proceed or cancel does nothing
 * once the activity is gone.
 */
package com.vellefen.international.camera;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraSendActivityPermissionsDispatcher {
    /**
     * Includes audio, so a full grant here allows video recording, while the activity's own first
     * check covers only camera and storage.
     */
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_SHOWCAMERA = 3;

    private CameraSendActivityPermissionsDispatcher() {
    }

    static void showCameraWithCheck(CameraSendActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.explainWhy(new CameraSendActivityPermissionsDispatcher.ShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, 3);
            }
        }
    }

    static void onRequestPermissionsResult(CameraSendActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // For apps targeting below API 23 the result array is not trusted; the current
                // grant state alone decides whether denial handling runs.
                if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
                    target.showDeniedForCamera();
                    break;
                }

                // Granting everything starts the camera. A denial with no rationale due is treated
                // as never-ask-again; any other denial is handled as a plain refusal.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
            default:
        }
    }

    private static final class ShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<CameraSendActivity> weakTarget;

        private ShowCameraPermissionRequest(CameraSendActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // The weak reference lets the activity be collected while a rationale is pending;
            // proceed re-issues the same request code 3 only if the activity is still alive.
            CameraSendActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, CameraSendActivityPermissionsDispatcher.PERMISSION_SHOWCAMERA, 3);
            }

        }

        @Override
        public void cancel() {
            CameraSendActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }

        }
    }
}
