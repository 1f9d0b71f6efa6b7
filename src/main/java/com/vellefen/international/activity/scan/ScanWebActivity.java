package com.vellefen.international.activity.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lib.weico.WIActions;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.activity.BaseFragmentActivity;
import com.vellefen.international.activity.SeaMsgGroupSettingActivity;
import com.vellefen.international.activity.profile.QrcodeActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.Constant;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import permissions.dispatcher.PermissionUtils;

/**
 * The QR scanner (drawer "scan", group and user QR pages). A read code opens what it names: a web
 * sign-in code the sign-in confirmation, the app's user and group codes the profile or the group,
 * any other web address the browser; other text is shown with a copy button. The corner button
 * opens the user's own QR code.
 */
public class ScanWebActivity extends BaseFragmentActivity implements QRCodeReaderView.OnQRCodeReadListener {

    static final String GROUP_CODE_PREFIX = "sinaweibo://groupinfo";
    private static final int REQUEST_CAMERA = 1021;

    FrameLayout parentLayout;
    QRCodeReaderView qrcodeView;
    private Unbinder unbinder;
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_web);
        unbinder = ButterKnife.bind(this);
        qrcodeView.setOnQRCodeReadListener(this);
        qrcodeView.setQRDecodingEnabled(true);
        qrcodeView.setAutofocusInterval(2000L);
        qrcodeView.setBackCamera();
        if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handled = false;
        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
            qrcodeView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrcodeView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            qrcodeView.startCamera();
        } else {
            UIManager.showSystemToast(R.string.permission_request_camera_send);
            finish();
        }
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The reader keeps reporting the same code while it is in view: one is handled.
        if (handled || text == null) {
            return;
        }
        handled = true;
        open(text.trim());
    }

    void open(String text) {
        Uri uri = Uri.parse(text);
        if (text.startsWith(QrcodeActivity.USER_CODE_PREFIX)) {
            Intent intent = new Intent(me, ProfileV2Activity.class);
            intent.putExtra("user_id", parseLong(uri.getQueryParameter("uid")));
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
            finish();
        } else if (text.startsWith(GROUP_CODE_PREFIX)) {
            Intent intent = new Intent(me, SeaMsgGroupSettingActivity.class);
            intent.putExtra("user_id", parseLong(uri.getQueryParameter("group_id")));
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
            finish();
        } else if ("passport.weibo.cn".equals(uri.getHost()) && text.contains("qrcode")) {
            Intent intent = new Intent(me, ScanWebSureLoginActivity.class);
            intent.putExtra("url", text);
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
            finish();
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            UIManager.openWebview(text);
            finish();
        } else {
            final String content = text;
            new EasyDialog.Builder<>(me)
                    .content(content)
                    .positiveText(R.string.copy_link)
                    .negativeText(R.string.again_scan)
                    .onPositive((dialog, which) -> {
                        ActivityUtils.copyToClipboard(content);
                        finish();
                    })
                    .onNegative((dialog, which) -> handled = false)
                    .show();
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The corner button: the user's own QR code. Opened from that page, going back to it.
     */
    public void toMyQrcode() {
        if (QrcodeActivity.class.getSimpleName().equals(getIntent().getStringExtra("from"))) {
            finish();
            return;
        }
        Intent intent = new Intent(me, QrcodeActivity.class);
        intent.putExtra("from", ScanWebActivity.class.getSimpleName());
        WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
    }
}
