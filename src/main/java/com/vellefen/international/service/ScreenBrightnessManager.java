/*
 * Watches the ambient light sensor and, while the "G_keyTimelineAutoNightMode" preference is on,
 * offers to switch between night and day skin once the light has stayed on one side of 20 lux for
 * eight seconds. register builds a single static manager, and its constructor hooks the listener
 * to the light sensor; unregister calls release to tear it down. Each reading queues a delayed
 * message, 0 for dark or 1 for bright, and cancels the opposite one, so a change in light restarts
 * the wait. When a message fires, the handler shows a dialog only if switching would change the
 * current skin.
 */
package com.vellefen.international.service;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.zalsabex.loader.SkinManager;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.preferences.WIPreferences;

public class ScreenBrightnessManager {
    /**
     * Built by register and set back to null by release, so a register call after unregister
     * creates a new manager with the new context.
     */
    private static ScreenBrightnessManager instance;
    private SensorManager sm;
    private Sensor lightSensor;
    private SensorEventListener lightListener;
    private Context mContext;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * True from the moment a prompt is shown until it is dismissed, so a second fired message
     * cannot stack another dialog on top.
     */
    private boolean isShowDialog = false;

    private ScreenBrightnessManager(Context context) {
        this.mContext = context;
        this.mThread = new HandlerThread("ScreenBrightness");
        this.mThread.start();
        // Messages are delivered on the main looper: the prompt they show is a dialog, which must be
        // built on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // 0: 光线暗，提示切换夜间模式；1: 光线亮，提示切换日间模式
                switch (msg.what) {
                    case 0:
                        // A dark reading asks for night mode only while no external skin is
                        // applied, and a bright one asks for day mode only while one is.
                        if (!SkinManager.getInstance().isExternalSkin()) {
                            showDialog(true);
                        }
                        break;
                    case 1:
                        if (SkinManager.getInstance().isExternalSkin()) {
                            showDialog(false);
                        }
                }
            }
        };
        // If the sensor service is missing, lightSensor stays null.
        this.sm = (SensorManager) this.mContext.getSystemService(Context.SENSOR_SERVICE);
        if (this.sm != null) {
            this.lightSensor = this.sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        }
        this.lightListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Returning here leaves any prompt message that is already queued in place, so it
                // can still fire after the preference is turned off.
                if (!WIPreferences.getInstance().getBoolValue("G_keyTimelineAutoNightMode", false)) {
                    return;
                }
                boolean needDark = false;
                // The boundary counts as dark: 20.0 lux gives needDark, 20.5 does not.
                if (event.values[0] <= 20.0F) {
                    needDark = true;
                }

                // 亮度状态持续 8 秒后才提示
                if (needDark) {
                    // A pending message of the same kind keeps its original deadline rather than
                    // being pushed back. For example, dark readings at 0, 2 and 5 seconds give one
                    // message at 8 seconds, while a bright reading at 6 seconds cancels it and
                    // queues message 1 for 14 seconds.
                    mHandler.removeMessages(1);
                    if (mHandler.hasMessages(0)) {
                        return;
                    }
                    mHandler.sendEmptyMessageDelayed(0, 8000);
                } else {
                    mHandler.removeMessages(0);
                    if (mHandler.hasMessages(1)) {
                        return;
                    }
                    mHandler.sendEmptyMessageDelayed(1, 8000);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        this.sm.registerListener(this.lightListener, this.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void showDialog(boolean isnight) {
        if (isShowDialog) {
            return;
        }
        isShowDialog = true;
        // The dialog is attached to whatever activity UIManager reports as topmost when the
        // message fires; confirming calls MainFragmentActivity.changeTheme to flip the skin.
        new EasyDialog.Builder<>(UIManager.getInstance().theTopActivity())
                .content("当前环境光线亮度" + (isnight ? "过低" : "较高") + "，是否切换为" + (isnight ? "「夜间模式」？" : "「日间模式」？"))
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                        MainFragmentActivity.changeTheme();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clearing the flag on dismiss covers both buttons and back-press, so the
                        // next fired message can prompt again.
                        isShowDialog = false;
                    }
                })
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    /**
     * Only the first call creates the manager; later calls ignore their context until unregister
     * has run.
     */
    public static void register(Context context) {
        if (instance == null) {
            instance = new ScreenBrightnessManager(context);
        }
    }

    /**
     * Returns 0 when the brightness setting cannot be found.
     */
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(this.mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return systemBrightness;
    }

    /**
     * Does nothing when no manager is registered.
     */
    public static void unregister() {
        if (null != instance) {
            instance.release();
        }
    }

    /**
     * Pending messages are removed before the handler is nulled so that no prompt fires after
     * release; the listener is unregistered before it is dropped.
     */
    private void release() {
        this.mHandler.removeMessages(0);
        this.mHandler.removeMessages(1);
        this.sm.unregisterListener(this.lightListener);
        this.mThread.quit();
        this.mHandler = null;
        this.lightListener = null;
        instance = null;
    }

    /**
     * SCREEN_BRIGHTNESS_MODE is 1 for automatic brightness; any failure to read it leaves 0, which
     * reports manual.
     */
    private boolean isAutoScreenMode() {
        int autoMode = 0;
        try {
            autoMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
        }
        return autoMode == 1;
    }
}
