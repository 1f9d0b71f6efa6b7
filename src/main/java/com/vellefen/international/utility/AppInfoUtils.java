package com.vellefen.international.utility;

import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;

/**
 * Facts about the installed version: whether this version's introduction is still to be seen.
 */
public class AppInfoUtils {
    static final String KEY_FEATURE_VERSION = "INT_NEW_FEATURE_VERSION";

    /** True until the introduction of the installed version has been shown once. */
    public static boolean shouldShowNewFeature() {
        return Setting.getInstance().loadInt(KEY_FEATURE_VERSION) < WApplication.version;
    }

    public static void markNewFeatureShown() {
        Setting.getInstance().saveInt(KEY_FEATURE_VERSION, WApplication.version);
    }
}
