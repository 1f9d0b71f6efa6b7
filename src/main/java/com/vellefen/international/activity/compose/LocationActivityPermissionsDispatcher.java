/*
 * Routes LocationActivity's location permission request. If both permissions are already held it
 * calls initPermission directly. Otherwise it lets the activity handle the rationale through
 * explainWhy, or it asks the system for both permissions under request code 0.
 * onRequestPermissionsResult, which the activity must forward, maps the answer back to
 * initPermission, showDeniedForLocation or showNeverAskForLocation.
 */
package com.vellefen.international.activity.compose;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class LocationActivityPermissionsDispatcher {
    private static final int REQUEST_INITPERMISSION = 0;

    /**
     * Both permissions are checked and requested together; hasSelfPermissions succeeds only if all
     * of them are held.
     */
    private static final String[] PERMISSION_INITPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private LocationActivityPermissionsDispatcher() {
    }

    static void initPermissionWithCheck(LocationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
            target.initPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
                target.explainWhy(new InitPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(LocationActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITPERMISSION:
                // For apps targeting below API 23, the permissions actually held decide the
                // outcome rather than grantResults. If they are missing, the denied path is taken
                // at once.
                if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
                    target.showDeniedForLocation();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initPermission();
                } else {
                    // A denial with no rationale to show means the user chose not to be asked
                    // again, so the never-ask path runs. Otherwise it is a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class InitPermissionPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending request does not keep the activity alive. If the activity is
         * gone, proceed and cancel do nothing.
         */
        private final WeakReference<LocationActivity> weakTarget;

        private InitPermissionPermissionRequest(LocationActivity target) {
            this.weakTarget = new WeakReference<LocationActivity>(target);
        }

        @Override
        public void proceed() {
            LocationActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
        }

        @Override
        public void cancel() {
            LocationActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForLocation();
        }
    }
}
