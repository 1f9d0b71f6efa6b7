/*
 * Gates initPermission behind both external-storage permissions. initPermissionWithCheck calls it
 * at once when both are already held; otherwise it requests them with code 5. The fragment must
 * then pass its permission result to onRequestPermissionsResult, which calls initPermission, opens
 * settings or shows the denial message.
 */
package com.vellefen.international.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class RequestStorePermissionFragmentPermissionsDispatcher {
    private static final int REQUEST_INITPERMISSION = 5;

    private static final String[] PERMISSION_INITPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private RequestStorePermissionFragmentPermissionsDispatcher() {
    }

    static void initPermissionWithCheck(RequestStorePermissionFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INITPERMISSION)) {
            target.initPermission();
        } else {
            target.requestPermissions(PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
        }
    }

    static void onRequestPermissionsResult(RequestStorePermissionFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITPERMISSION:
                // Apps targeting below API 23 cannot rely on grantResults, so the actual
                // permission state is checked instead.
                if (target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INITPERMISSION)) {
                    target.showDeniedForStorage();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_INITPERMISSION)) {
                    target.openSetting();
                } else {
                    target.showDeniedForStorage();
                }
                break;
            default:
                break;
        }
    }
}
