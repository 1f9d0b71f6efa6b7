package com.lib.weico;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * The app's analytics entry: events and page times go to Umeng's MobclickAgent. A null context
 * (an event from a view already gone) is dropped.
 */
public class UmengAgent {
    private static boolean started;

    public static void onEvent(Context context, String eventId) {
        if (context == null) return;
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (context == null) return;
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (context == null) return;
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /** The first screen of a process counts one app start. */
    public static synchronized void onAppStart(Context context) {
        if (started) return;
        started = true;
        MobclickAgent.onEvent(context, "app_start");
    }
}
