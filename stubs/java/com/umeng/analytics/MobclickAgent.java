// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which no public
// registry serves. Only the members the app calls; events are kept in memory, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** What was recorded, newest last ("event id|label", "resume:Name", "signin:provider:uid"). */
    public static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        recorded.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        recorded.add(eventId + "|" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        recorded.add(eventId + "|" + map);
    }

    public static void onResume(Context context) {
        recorded.add("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        recorded.add("pause:" + context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String provider, String uid) {
        recorded.add("signin:" + provider + ":" + uid);
    }
}
