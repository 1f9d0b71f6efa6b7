/*
 * Full-screen capture screen that takes a photo or records a video, previews it, and then either
 * returns the file path to the caller or opens the compose screen with the file as a draft.
 * Startup checks camera and storage permissions, possibly through a prompt and the permissions
 * dispatcher, before initData wires the camera view and the record button. The record button's
 * callbacks drive the camera view, and both the recording-stop callback and the photo callback
 * hand the file to showPreView. Background audio playback is paused on entry and resumed on
 * destroy when this screen was the one that paused it.
 */
package com.vellefen.international.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.BaseActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.camera.listener.OnRecordStateListener;
import com.vellefen.international.camera.views.CameraInstance;
import com.vellefen.international.camera.views.CameraPreView;
import com.vellefen.international.camera.views.CameraRecorderView;
import com.vellefen.international.camera.views.RecorderButton;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.Func;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.vellefen.draft.DraftBitmap;
import com.vellefen.international.model.vellefen.draft.DraftVideo;
import com.vellefen.international.model.vellefen.draft.DraftWeibo;
import com.vellefen.international.service.AudioPlayService;
import com.vellefen.international.ui.locationhelper.LocationHelper;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.wbdialog.WeiboDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class CameraSendActivity extends BaseActivity implements RecorderButton.OnActionListener {

    /**
     * Values of the task_type intent extra; only CHECK_TYPE_IMAGE changes behaviour here,
     * switching the record button to photo-only mode and swapping the tip text.
     */
    public static final int CHECK_TYPE_ALL = 0;
    public static final int CHECK_TYPE_IMAGE = 1;
    public static final int CHECK_TYPE_VIDEO = 2;
    /**
     * Value of the from extra meaning the caller wants the captured path back as an activity
     * result instead of a compose screen.
     */
    public static final int FROM_PHOTOPICK = 1;

    @BindView(R.id.camera_view) CameraRecorderView mCameraView;
    @BindView(R.id.record_button) RecorderButton recordButton;
    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.bottom_layout) RelativeLayout bottomLayout;
    @BindView(R.id.record_camera_switcher) ImageView recordCameraSwitcher;
    @BindView(R.id.record_camera_cancel) ImageView recordCameraLed;
    @BindView(R.id.bottom_navbar_view) View bottomNavbarView;
    @BindView(R.id.camera_pre_view) CameraPreView cameraPreView;
    @BindView(R.id.camera_pre_back) ImageView cameraPreBack;
    @BindView(R.id.camera_pre_sure) ImageView cameraPreSure;
    @BindView(R.id.camera_layout) RelativeLayout cameraLayout;
    @BindView(R.id.camera_tips) TextView cameraTips;

    /**
     * Tip text shown in cameraTips; it is restored on every successful camera open, after a
     * failure message may have replaced it.
     */
    String tipsStr;

    private int mFromType = 0;
    private int mCheckType = CHECK_TYPE_ALL;
    /**
     * Set when a rationale was due, so that a later permanent denial takes the denial-toast path
     * instead of opening the app settings page.
     */
    private boolean mHasShownRationaleOnCamera = false;

    /**
     * Snapshot of whether the user had paused background audio before this screen opened;
     * onDestroy only resumes playback when this is false.
     */
    private boolean hasPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WApplication.setStatusBar(getWindow());
        setContentView(R.layout.activity_camera_send);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mFromType = getIntent().getIntExtra("from",0);
        mCheckType = getIntent().getIntExtra("task_type",CHECK_TYPE_ALL);
        // Capture controls stay disabled until Events.CameraOpenSuccess arrives, so nothing can be
        // pressed before the camera is ready.
        recordButton.setEnabled(false);
        recordCameraSwitcher.setEnabled(false);

        tipsStr = Res.getString(R.string.record_tips);
        if(mCheckType == CHECK_TYPE_IMAGE){
            recordButton.setImageMode(true);
            tipsStr = Res.getString(R.string.tab_take_pic);
        }
        cameraTips.setText(tipsStr);
        triggerPermission();

        hasPause = AudioPlayService.ismIsPauseFromUser;
        Intent intentService = new Intent(WApplication.cContext, AudioPlayService.class);
        // Audio is paused only when it is playing and was not paused by the user; onDestroy checks
        // the same snapshot before sending replay.
        if (!hasPause && AudioPlayService.mIsPlay && !AudioPlayService.mIsPause) {
            intentService.putExtra("action", "pause");
            WApplication.startServiceCompat(true, intentService);
        }
    }

    /**
     * Checks only camera and storage here, not audio. When either is missing, a non-cancelable
     * prompt appears: its left button starts the dispatcher's request flow, and any other choice
     * finishes the screen. With both granted, the camera starts directly.
     */
    private void triggerPermission() {
        if (!PermissionUtils.hasSelfPermissions(me, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            WeiboDialog.Builder.createPromptDialog(me, new WeiboDialog.OnDialogClickListener() {
                @Override
                public void onClick(boolean left, boolean mid, boolean right) {
                    if (left) {
                        CameraSendActivityPermissionsDispatcher.showCameraWithCheck(CameraSendActivity.this);
                    } else {
                        finish();
                    }
                }
            }).setButton2Text(me.getResources()
                    .getString(R.string.alert_dialog_cancel))
                    .setButton1Text(me.getResources().getString(R.string.dialog_got_it))
                    .setContentText(me.getResources().getString(R.string.permission_request_camera_send))
                    .setContextCenter(true).setCancelable(false).show();
        } else {
            showCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can route request code 3 to showCamera,
        // showNeverAskForCamera or showDeniedForCamera.
        CameraSendActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached once the permissions allow capture; the only work is wiring the camera view and
     * record button in initData.
     */
    void showCamera() {
        initData();
    }

    /**
     * Called when a rationale is due. It records that fact and re-requests the permissions at
     * once, without showing an explanation first.
     */
    public void explainWhy(final PermissionRequest request) {
        mHasShownRationaleOnCamera = true;
        request.proceed();
    }

    /**
     * Reached when the permissions were denied and no rationale is due. A missing camera grant is
     * saved in settings. Then, if a rationale was shown earlier on this screen, the normal denial
     * handling runs; otherwise the system app settings page opens.
     */
    void showNeverAskForCamera() {
        if (!PermissionUtils.hasSelfPermissions(me, Manifest.permission.CAMERA)) {
            Setting.getInstance().saveBoolean("BOOL_PERMISSION_CAMERA_DENY", true);
        }
        if (mHasShownRationaleOnCamera) {
            showDeniedForCamera();
        } else {
            LocationHelper.openAppSetting(me);
        }
    }

    /**
     * A missing storage or camera grant shows a toast and finishes the screen. When only audio is
     * missing, the screen falls back to photo-only mode and still initializes the camera.
     */
    void showDeniedForCamera() {
        if (!PermissionUtils.hasSelfPermissions(me, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UIManager.showSystemToast(R.string.grant_permission_storage);
            finish();
        }

        if (!PermissionUtils.hasSelfPermissions(me, Manifest.permission.CAMERA)) {
            UIManager.showSystemToast(R.string.permission_no_camera);
            finish();
        } else if (!PermissionUtils.hasSelfPermissions(me, Manifest.permission.RECORD_AUDIO)) {
            // Without audio permission only photos can be taken
            mCheckType = CHECK_TYPE_IMAGE;
            recordButton.setImageMode(true);
            tipsStr = Res.getString(R.string.tab_take_pic);
            cameraTips.setText(tipsStr);
            initData();
        }
    }


    @Override
    public void initData() {
        // stop() moves its work onto the UI thread before touching any views; progress and error
        // touch the record button directly.
        mCameraView.init(new OnRecordStateListener() {
            @Override
            public void stop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordButton.reset();
                        recordButton.setEnabled(false);
                        recordCameraSwitcher.setVisibility(View.VISIBLE);
                        recordCameraLed.setVisibility(View.VISIBLE);
                        // A recording that fails isStandard is deleted and a toast is shown, and a
                        // photo is taken in its place, so the user still ends up in preview.
                        if (!mCameraView.isStandard()) {
                            mCameraView.deleteFile();
                            UIManager.showSystemToast(Res.getString(R.string.photo_pick_video_too_small));
                            takePic();
                            return;
                        }
                        // The preview opens 500 ms after the stop callback, posted through the
                        // camera view, and shows the recorded video path.
                        mCameraView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPreView(mCameraView.getVideoPath());
                            }
                        },500);
                    }
                });

            }

            @Override
            public void start() {

            }

            @Override
            public void progress(final long time) {
                recordButton.setProgress(time);
            }

            @Override
            public void error(int what, String msg) {
                recordButton.reset();
                // Only error code 1 shows the audio-permission toast; any other code just resets
                // the button.
                if (what == 1) {
                    UIManager.showSystemToast(Res.getString(R.string.error_audio_permission));
                }
            }
        });
        recordButton.setOnActionListener(this);
    }


    /**
     * The button stays disabled while the camera view captures. An empty path re-enables the
     * button and shows a toast; any other path goes to preview.
     */
    @Override
    public void takePic() {
        LogUtil.e("---->takePic");
        cameraTips.setVisibility(View.GONE);
        recordButton.setEnabled(false);
        mCameraView.takePic(new Func<String>() {
            @Override
            public void run(final String url) {
                CameraSendActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (StringUtil.isEmpty(url)) {
                            UIManager.showSystemToast("没有权限");
                            recordButton.setEnabled(true);
                            return;
                        }
                        showPreView(url);
                    }
                });
            }
        });
    }

    /**
     * Hides the camera switcher and the cancel button for the length of the recording; the stop
     * callback makes them visible again.
     */
    @Override
    public void startRecorder() {
        cameraTips.setVisibility(View.GONE);
        LogUtil.e("---->startRecorder");
        mCameraView.startRecording();
        recordCameraSwitcher.setVisibility(View.GONE);
        recordCameraLed.setVisibility(View.GONE);
    }

    @Override
    public void stopRecorder() {
        LogUtil.e("---->stopRecorder");
        mCameraView.stopRecording();
    }

    @Override
    public void zoomCamera(int ratio) {
        // Zoom is applied to the shared camera instance rather than through the camera view.
        CameraInstance.getInstance().setZoomMode(ratio);
    }


    /**
     * Switches to preview by hiding the capture controls, sliding in the confirm and back buttons,
     * pausing the live camera and loading the file. The back button in onClick undoes each of
     * these steps.
     */
    private void showPreView(String url) {
        cameraPreView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        startAnim();
        mCameraView.onPause();
        cameraPreView.init(url);
    }


    private void startAnim() {
        // Each button starts offset by half the screen width minus dip2px(118), and the two
        // offsets have opposite signs. For example, on a 1080 px screen where dip2px(118) gives
        // 354 px, back starts 186 px to the right and sure 186 px to the left. Both slide to 0 and
        // fade in over 150 ms with an overshoot.
        cameraPreBack.setTranslationX(WApplication.requestScreenWidth() / 2 - Utils.dip2px(58 + 60));
        cameraPreBack.setAlpha(0);
        cameraPreBack.animate()
                .translationX(0).alpha(1)
                .setDuration(150)
                .setInterpolator(new OvershootInterpolator())
                .start();

        cameraPreSure.setTranslationX(-(WApplication.requestScreenWidth() / 2 - Utils.dip2px(58 + 60)));
        cameraPreSure.setAlpha(0);
        cameraPreSure.animate()
                .translationX(0).alpha(1)
                .setDuration(150)
                .setInterpolator(new OvershootInterpolator())
                .start();

    }

    /**
     * Every close, including those from the permission paths, plays the present-down transition.
     */
    @Override
    public void finish() {
        super.finish();
        WIActions.doAnimationWith(this, Constant.Transaction.PRESENT_DOWN);
    }

    /***************************音频焦点处理****************************/

    @Override
    protected void onResume() {
        super.onResume();
        requestAudioFocus();
        // Both the live camera and the preview player resume, whichever of them is currently
        // showing.
        mCameraView.onResume();
        cameraPreView.onResume();
    }


    private void releaseAudioFocus() {
    }

    private void requestAudioFocus() {
    }


    @Override
    protected void onPause() {
        super.onPause();
        cameraPreView.onPause();
        releaseAudioFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The live camera is paused again on stop, and the record button is cleared, so leaving
        // the screen mid-capture ends it.
        mCameraView.onPause();
        recordButton.clear();
    }

    @Override
    protected void onDestroy() {

        Intent intent = new Intent(WApplication.cContext, AudioPlayService.class);
        // Replays only audio that was playing and is still paused, and only when the user had not
        // paused it before this screen opened.
        if (!hasPause && AudioPlayService.mIsPlay && AudioPlayService.mIsPause) {
            intent.putExtra("action", "replay");
            WApplication.startServiceCompat(true, intent);
        }

        // Unregisters before super.onDestroy so that no event handler runs on a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the tip with the no-camera message; the capture controls stay disabled.
     */
    public void onEventMainThread(Events.CameraOpenFail fail) {
        cameraTips.setText(Res.getString(R.string.permission_no_camera));
    }

    /**
     * At startup, this is the only place that enables the capture controls, and it restores the
     * tip that CameraOpenFail may have replaced.
     */
    public void onEventMainThread(Events.CameraOpenSuccess success) {
        cameraTips.setText(tipsStr);
        recordButton.setEnabled(true);
        recordCameraSwitcher.setEnabled(true);
    }

    public void onEventMainThread(Events.CameraCloseSuccess success) {
        recordButton.setEnabled(false);
        recordCameraSwitcher.setEnabled(false);
    }


    @OnClick({R.id.record_camera_switcher, R.id.record_camera_cancel, R.id.camera_pre_sure, R.id.camera_pre_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_camera_switcher:
                mCameraView.switchCamera();
                break;
            case R.id.record_camera_cancel:
                finish();
                break;
            case R.id.camera_pre_sure:
                // The media store is told about the file before either outcome, so it is indexed
                // whether it is returned or drafted.
                Utils.notifySystemNewPhoto(me, cameraPreView.mPath, false);
                // From the photo picker, the path goes back as media_url. Otherwise, an .mp4 path
                // becomes a video draft and any other path a single-image draft, and the compose
                // screen opens with it.
                if (mFromType == FROM_PHOTOPICK) {
                    Intent intent = new Intent();
                    intent.putExtra("media_url",cameraPreView.mPath);
                    setResult(RESULT_OK,intent);
                    finish();
                    return;
                }else {
                    DraftWeibo sendWeibo = new DraftWeibo();
                    if (cameraPreView.mPath.endsWith(".mp4")) {
                        sendWeibo.setVideo(new DraftVideo(cameraPreView.mPath));
                    } else {
                        List<DraftBitmap> list = new ArrayList<>();
                        list.add(new DraftBitmap(cameraPreView.mPath));
                        sendWeibo.setBitmaps(list);
                    }
                    Intent intent = new Intent(this, SeaComposeActivity.class);
                    intent.putExtra("type", sendWeibo.getDraftType());
                    intent.putExtra("draft", sendWeibo);
                    startActivity(intent);
                    // The transition is applied to whatever activity UIManager reports as on top,
                    // which is the newly started compose screen rather than this one.
                    WIActions.doAnimationWith(UIManager.getInstance().theTopActivity(), Constant.Transaction.PRESENT_UP);
                    finish();
                }
                break;
            case R.id.camera_pre_back:
                // Back returns to capture: it resumes the camera, re-enables the button, hides and
                // destroys the preview, and asks the camera view to delete its file so discarded
                // captures are not kept.
                mCameraView.onResume();
                recordButton.setEnabled(true);
                cameraPreView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                cameraPreView.onDestroy();
                mCameraView.deleteFile();
                break;
        }
    }
}
