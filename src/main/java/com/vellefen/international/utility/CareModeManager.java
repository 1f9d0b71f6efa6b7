/*
 * Enlarges the app's display density by computing a scaled DPI once and forcing it into the
 * Configuration of the application, system and activity Resources. initCareMode first computes
 * that DPI in initDpi and returns early if the stored setting disables the feature. Otherwise it
 * sets the enabled flag, pushes the DPI into Resources, and registers application configuration
 * and activity lifecycle callbacks that reapply it. Three cached DisplayMetrics fields record
 * which metrics object each Resources currently returns; when that object changes and the old
 * one's density differs from careModeDpi, the old object is overwritten with the new values. A
 * single instance is reached through getInstance.
 */
package com.vellefen.international.utility;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;

/**
 * 关爱模式
 * 设置页面展示的最大DP宽度 为 420。
 */

public class CareModeManager {
    /**
     * Width cap in dp; a screen wider than this at its original density gets a larger scale than
     * the base multiplier.
     */
    public static final int CARE_MODE_MAX_WIDTH_DP = 420;
    /**
     * Base multiplier applied to the device's original DPI when the screen is not wider than the
     * cap.
     */
    private static final float CARE_MODE_SCALE = 1.3f;
    /**
     * Setting key; a stored true keeps care mode off, and initCareMode returns before enabling
     * anything.
     */
    public static final String KEY_CARE_MODE_DISABLE = "care_mode_disable";

    /**
     * Final multiplier chosen in initDpi, either the base value or the width-adjusted one.
     */
    private float careModeScale;
    private int originalSystemScaleDpi;
    /**
     * Stable device DPI on API 24 and later, otherwise the default DPI read at init.
     */
    private int originalDpi;
    /**
     * Target densityDpi written into every Configuration this class touches.
     */
    private int careModeDpi;
    /**
     * Set once and never cleared; every update method returns early while it is false, and it
     * stops callbacks from being registered twice.
     */
    private boolean careModeEnable;
    /**
     * Last metrics object seen from the application Resources, compared by identity in
     * fixResourcesImplRedirect.
     */
    private DisplayMetrics applicationDisplayMetrics;
    private DisplayMetrics systemDisplayMetrics;
    private DisplayMetrics activityDisplayMetrics;

    /**
     * initDpi runs on every call, even when care mode is disabled, so careModeDpi is recomputed
     * each time; callbacks are registered only on the first enabling call.
     */
    public void initCareMode() {
        initDpi();
        //用户主动配置了不放大
        if (Setting.getInstance().loadBoolean(KEY_CARE_MODE_DISABLE, false)) {
            logD("放大效果被禁用");
            return;
        }

        if (!careModeEnable) {
            careModeEnable = true;
            logD("应用启动，初始化放大效果");

            // Runs after the flag is set, because initResources does nothing while care mode is
            // disabled.
            updateResources();

            //监听Application的Configuration变化和Activity的生命周期，及时更新Resources并检查重定向
            WApplication.cContext.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    logD("Application的Configuration发生变化");
                    updateResources();
                }

                @Override
                public void onLowMemory() {

                }
            });

            ((Application) WApplication.cContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Created, resumed and destroyed each reapply the DPI and then check whether
                    // any metrics object was swapped.
                    logD(objToString(activity) + "  onCreated");
                    updateResources();
                    fixResourcesImplRedirect(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    logD(objToString(activity) + "  onResumed");
                    updateResources();
                    fixResourcesImplRedirect(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    logD(objToString(activity) + "  onDestroyed");
                    updateResources();
                    fixResourcesImplRedirect(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }
            });
        }
    }

    /**
     * 计算DPI
     */
    private void initDpi() {
        //系统缩放后的Dpi
        DisplayMetrics metrics = new DisplayMetrics();
        // setToDefaults fills in the current default density, which can differ from the stable
        // device value when the system display size is changed.
        metrics.setToDefaults();
        originalSystemScaleDpi = metrics.densityDpi;

        if (Build.VERSION.SDK_INT >= 24) {
            originalDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            logD("系统API为：" + Build.VERSION.SDK_INT + "  可以获取到原始DPI：DENSITY_DEVICE_STABLE = " + originalDpi);
        } else {
            logD("系统API为：" + Build.VERSION.SDK_INT + "，版本过低，无法回去原始DPI，使用系统缩放的DPI代替原始DPI：originalSystemScaleDpi = " + originalSystemScaleDpi);

            originalDpi = originalSystemScaleDpi;
        }

        //屏幕对于原始DPI的横向最大像素
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        logD("屏幕横向像素数：" + widthPixels);

        // Converts DPI to a density factor, e.g. 480 dpi gives 3.0.
        float density = originalDpi * 1.0f / 160;

        logD("屏幕原始density：" + density);

        //屏幕对于原始DPI的横向最大DP值
        float dpWidth = widthPixels / density;

        logD("计算出屏幕原始DPI下可容纳的DP数：" + dpWidth);

        careModeScale = CARE_MODE_SCALE;
        //手机实际宽度已经超过了设计时DP宽度的限制，尝试计算兼容的缩放值
        if (dpWidth > CARE_MODE_MAX_WIDTH_DP) {
            logD("发现异常的设计DPI，尝试计算兼容的缩放值");
            //以设计限制的DP值占满屏幕时应当的density
            float targetDensity = widthPixels * 1.0f / CARE_MODE_MAX_WIDTH_DP;
            logD("targetDensity = " + targetDensity + "   合理的缩放前DPI = " + 160 * targetDensity);
            //预缩放值
            float preScale = targetDensity / density;
            logD("计算得预缩放值为：preScale = " + preScale);
            if (preScale > 1) {
                careModeScale = preScale * 1.3f;
                logD("根据设限的最大的DP数计算出的 scale = " + careModeScale);
            } else {
                logD("预缩放值太小，不采用");
            }
        }

        logD("最终选取的缩放值：careModeScale = " + careModeScale);

        // The cast truncates, so the fractional DPI is dropped.
        careModeDpi = (int) (careModeScale * originalDpi);

        logD("原始DPI = " + originalDpi + "  系统缩放后的DPI = " + originalSystemScaleDpi + "  关爱模式缩放后的DPI = " + careModeDpi);
    }

    /**
     * Reapplies the DPI to both the application and system Resources; each one is left alone if it
     * already matches.
     */
    private void updateResources() {
        Resources resources = WApplication.cContext.getResources();
        Resources system = Resources.getSystem();
        logD("尝试更新Application的Resources：" + objToString(resources));
        initResources(resources);
        logD("尝试更新System的Resources：" + objToString(system));
        initResources(system);
    }

    /**
     * 检查Application、System以及当前Activity的DisplayMetrics是否被重定向，
     * 被重定向且密度不是关爱模式的值时，及时维护旧的DisplayMetrics
     */
    private void fixResourcesImplRedirect(Activity currentActivity) {
        Resources resources = WApplication.cContext.getResources();
        Resources system = Resources.getSystem();
        logD("检测是否有Resources被重定向，当前Activity  " + objToString(currentActivity));

        //检查更新Application的DisplayMetrics
        if (applicationDisplayMetrics != resources.getDisplayMetrics()) {
            if (applicationDisplayMetrics != null && applicationDisplayMetrics.densityDpi != careModeDpi) {
                logE("检测到applicationResources被重定向 ***");
                logE("及时维护applicationDisplayMetrics ***");
                // setTo copies the new metrics into the old object, so code still holding the old
                // reference reads the current values.
                applicationDisplayMetrics.setTo(resources.getDisplayMetrics());
            } else {
                logD("没有需要维护的applicationDisplayMetrics");
            }
            applicationDisplayMetrics = resources.getDisplayMetrics();
        }

        //检查更新System的DisplayMetrics
        if (systemDisplayMetrics != system.getDisplayMetrics()) {
            if (systemDisplayMetrics != null && systemDisplayMetrics.densityDpi != careModeDpi) {
                logE("检测到systemResources被重定向 ***");
                logE("及时维护systemDisplayMetrics ***");
                systemDisplayMetrics.setTo(system.getDisplayMetrics());
            } else {
                logD("没有需要维护的systemDisplayMetrics");
            }
            systemDisplayMetrics = system.getDisplayMetrics();
        }

        // A null activity skips the activity check; the application and system checks still run.
        if (currentActivity != null) {
            //检查更新ActivityDisplayMetrics
            Resources activityResources = currentActivity.getResources();
            //如果是Application的Resources，而DisplayMetrics是继承过来的
            if (activityResources.getDisplayMetrics() == resources.getDisplayMetrics()) {
                logE("当前Activity: " + objToString(currentActivity) + "使用的是Application的ResourcesImpl");
            } else if (activityDisplayMetrics != activityResources.getDisplayMetrics()) {
                if (activityDisplayMetrics != null
                        && activityDisplayMetrics.densityDpi != careModeDpi) {
                    logE("检测到activityResources被重定向 *");
                    logE("及时维护activityDisplayMetrics *");

                    activityDisplayMetrics.setTo(activityResources.getDisplayMetrics());
                } else {
                    logD("没有需要维护的activityDisplayMetrics");
                }
                activityDisplayMetrics = activityResources.getDisplayMetrics();
            }
        }
    }

    /**
     * 给Activity的Resources用
     */
    public void updateCareModeResourcesForActivity(Resources resources) {
        logD("尝试更新Activity的Resources：" + objToString(resources));
        initResources(resources);
    }

    /**
     * 初始化Resources，只有在密度改变时才会更新Resources
     */
    private void initResources(Resources resources) {
        // Nothing is written before initCareMode has enabled care mode.
        if (!isCareModeEnable()) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        boolean needUpdateConfiguration = false;

        if (isCareModeEnable()) {
            // Only a differing densityDpi marks the Resources for update, so matching Resources
            // are not updated again.
            if (configuration.densityDpi != careModeDpi) {
                configuration.densityDpi = careModeDpi;
                needUpdateConfiguration = true;
            }
        }

        if (needUpdateConfiguration) {
            logE("触发更新Resources：" + objToString(resources) + "  ***");
            //只有在资源发生变化的时候才会更新，避免多次触发Configuration的更新回调
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            logD("Resources：" + objToString(resources) + "不需要更新");
        }
    }

    public boolean isCareModeEnable() {
        return careModeEnable;
    }

    /**
     * Activity的Configuration变化时，将newConfig的密度改为关爱模式的值并更新Activity的Resources
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!isCareModeEnable()) {
            return;
        }
        if (activity != null && newConfig != null) {
            logD(objToString(activity) + "的Configuration发生变化");
            boolean needUpdateConfiguration = false;
            if (isCareModeEnable()) {
                if (newConfig.densityDpi != careModeDpi) {
                    newConfig.densityDpi = careModeDpi;
                    needUpdateConfiguration = true;
                }
            }
            if (needUpdateConfiguration) {
                logE("检测到Activity的Resources：" + objToString(activity.getResources()) + "需要更新，执行更新 ***");
                initResources(activity.getResources());
            } else {
                logD(objToString(activity.getResources()) + "不需要更新");
            }
        }
    }

    private void logD(String msg) {
        // Prefixes each message with whether care mode is enabled at the time of logging.
        LogUtil.d("CareMode " + " 放大" + (isCareModeEnable() ? "已启用" : "未启用") + "  " + msg);
    }

    private void logE(String msg) {
        LogUtil.e("CareMode " + " 放大" + (isCareModeEnable() ? "已启用" : "未启用") + "  " + msg);
    }

    /**
     * Short identity string: simple class name plus hex hash code, or "null".
     */
    private String objToString(Object obj) {
        if (obj == null) {
            return "null";
        } else {
            return obj.getClass().getSimpleName() + "@" + Integer.toHexString(obj.hashCode());
        }
    }

    /**
     * Private so that the holder class creates the only instance.
     */
    private CareModeManager() {
    }

    public static CareModeManager getInstance() {
        return Inner.sInstance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance once.
     */
    private static class Inner {
        private static final CareModeManager sInstance = new CareModeManager();
    }
}
