package com.talrafen;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/**
 * Accessibility checks for the viewer and the players: whether a touch-exploring service such as
 * TalkBack drives the screen, and whether a spoken-feedback service is running.
 */
public class Util {

    /**
     * True when accessibility is on and touch exploration is active, i.e. the user navigates by
     * exploring the screen rather than by plain taps.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = manager(context);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * True when an enabled accessibility service gives spoken feedback (a screen reader).
     */
    public static boolean isScreenReaderActive(Context context) {
        AccessibilityManager manager = manager(context);
        if (manager == null || !manager.isEnabled()) {
            return false;
        }
        List<AccessibilityServiceInfo> readers =
                manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        return readers != null && !readers.isEmpty();
    }

    private static AccessibilityManager manager(Context context) {
        if (context == null) {
            return null;
        }
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }
}
