/*
 * Tracks whether the phone is in active use (screen on and unlocked) and whether the app counts as
 * being in the background. getInstance creates one object bound to the application context, and
 * its constructor registers a receiver for the screen-off, screen-on and user-present broadcasts.
 * The receiver updates the user-present flag. It then asks isForground whether this app's process
 * or top task is in front, and flips the background flag through goToBackground or
 * backToForeground. Callers read both flags through the getters, and destroy unregisters the
 * receiver.
 */
package com.vellefen.international.other;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.List;

final public class BackOrForegroundManager {

    private static BackOrForegroundManager mManager;
    /**
     * Static and created only once, but registered again each time registerBroadCast runs; its
     * callbacks write the instance fields of the object that created it.
     */
    private static BroadcastReceiver mReceiver;
    private Context mContext;
    /**
     * Starts true, so the first screen-on or unlock while the app is in front moves it to
     * foreground.
     */
    private boolean mIsBackground = true;
    /**
     * Starts true, so the phone counts as present until the first screen-off broadcast arrives.
     */
    private boolean mUserPresent = true;
    private KeyguardManager mKeyguardManager;

    private BackOrForegroundManager(Context context) {
        mContext = null;
        // Uses the application context so the long-lived instance does not hold on to the caller's
        // activity.
        mContext = context.getApplicationContext();
        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Registering in the constructor means screen broadcasts are tracked from the first
        // getInstance call onward.
        registerBroadCast();
    }

    /**
     * Creates the instance on the first call; later calls return that same instance and ignore
     * their context argument.
     */
    public static BackOrForegroundManager getInstance(Context context) {
        if (mManager == null) {
            mManager = new BackOrForegroundManager(context);
        }
        return mManager;
    }

    private void registerBroadCast() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // 如果锁屏 那么手机状态就相当于非激活状态
                        mUserPresent = false;
                        // Screen-off moves the app to background only when its process is still in
                        // front and it is not already marked as background.
                        if (isForground(mContext) && !mIsBackground) {
                            goToBackground();
                        }
                    } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        // 手机屏幕被点亮 还未解锁
                        if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
                            mUserPresent = true;
                            if (isForground(mContext)) {
                                if (mIsBackground) {
                                    backToForeground();
                                }
                            }
                        }
                    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                        // 解锁后 手机处于激活状态
                        mUserPresent = true;
                        // After an unlock the app returns to foreground only if isForground finds
                        // it in front; if another app is on top, the flag stays as it was.
                        if (isForground(mContext)) {
                            if (mIsBackground) {
                                backToForeground();
                            }
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 返回后台
     */
    public void goToBackground() {
        if (!mIsBackground) {
            mIsBackground = true;
        }
    }

    /**
     * 返回前台
     */
    public void backToForeground() {
        if (mIsBackground) {
            mIsBackground = false;
        }
    }

    /**
     * 此处判断的是手机的状态
     * 手机可能是激活的
     * 也可能是非激活的
     * 即可能手机已经屏幕熄灭和在关闭状态
     */
    public boolean isUserPresent() {
        return mUserPresent;
    }

    /**
     * 此处判断的是Activity 的状态
     */
    public boolean isBackground() {
        return mIsBackground;
    }

    /**
     * 判断本应用是否处于前台
     */
    public boolean isForground(Context context) {
        // A null context counts as not in front.
        if (context == null)
            return false;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ApplicationInfo app = null;
        String packageName = context.getApplicationContext().getPackageName();
        try {
            // If the lookup fails the exception is swallowed and app stays null, which sends
            // control to the task-based check below.
            app = context.getPackageManager().getApplicationInfo(packageName, 0);

        } catch (Exception e) {

        }

        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // First check: any running process with this app's uid at IMPORTANCE_FOREGROUND means the
        // app is in front.
        if (procInfos != null && app != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                if (runningAppProcessInfo.uid == app.uid
                        && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } else {
            // Second check, used when the process list or app info is missing: compares the
            // package of the most recent task's top activity with this package.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            final int size = runningTaskInfos.size();
            for (int i = 0; i < size; i++) {
                String className = runningTaskInfos.get(i).topActivity.getPackageName();
                if (!TextUtils.isEmpty(className) && className.equals(context.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the class name of the top activity of the most recent task, or null when there is no
     * context or when the lookup throws, for example on an empty task list.
     */
    public String getCurrentActivityName() {
        if (mContext == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String activity = null;
        try {
            activity = am.getRunningTasks(1).get(0).topActivity.getClassName();
        } catch (Exception e) {

        }
        return activity;
    }

    /**
     * Clears the keyguard manager and unregisters the receiver; the singleton and the static
     * receiver reference stay set.
     */
    public void destroy() {
        mKeyguardManager = null;
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
