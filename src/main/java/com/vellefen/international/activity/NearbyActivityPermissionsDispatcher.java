package com.vellefen.international.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes the location permission checks and results of NearbyActivity (@NeedsPermission
 * initPermission, @OnShowRationale explainWhy, @OnPermissionDenied onLocationDenied; no never-ask
 * handler), in the form of the generated dispatchers.
 */
@SuppressWarnings("ConstantConditions")
final class NearbyActivityPermissionsDispatcher {
    private static final int REQUEST_INITPERMISSION = 0;

    private static final String[] PERMISSION_INITPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private NearbyActivityPermissionsDispatcher() {
    }

    static void initPermissionWithCheck(NearbyActivity target) {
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

    static void onRequestPermissionsResult(NearbyActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITPERMISSION:
                if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initPermission();
                } else {
                    target.onLocationDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class InitPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<NearbyActivity> weakTarget;

        private InitPermissionPermissionRequest(NearbyActivity target) {
            this.weakTarget = new WeakReference<NearbyActivity>(target);
        }

        @Override
        public void proceed() {
            NearbyActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
        }

        @Override
        public void cancel() {
        }
    }
}
