package com.vellefen.international.utility;

import android.app.NotificationManager;
import android.content.Context;

import com.vellefen.international.WApplication;

/** The app's notifications. */
public class NotificationHelper {

    /** The stem of the app's notification channel ids (the package name); callers add the kind. */
    public static String getNotificationID() {
        return WApplication.cContext.getPackageName();
    }

    /** Takes every notification of the app off the status bar. */
    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }
}
