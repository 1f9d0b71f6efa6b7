// Stand-in for the WBS web engine's context holder (com.sina.wbs.utils), which no registry serves:
// the application context, taken from the running app the first time it is asked for.
package com.sina.wbs.utils;

import android.app.Application;
import android.content.Context;

public class Utils {
    private static Context sContext;

    public static Context getContext() {
        if (sContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) sContext = app;
            } catch (Exception ignored) {
            }
        }
        return sContext;
    }
}
