package com.sina.weibo.unifypushsdk.syschannel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sys channel state in preferences: the bind option (one bit per bound channel, see
 * SysType) and the last regid of each channel.
 */
public class SCSPHelper {
    private static final String SP_NAME = "unify_push_syschannel";
    private static final String KEY_BIND_OPTION = "bind_option";
    private static final String KEY_REGID = "regid_";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getBindOption(Context context) {
        return sp(context).getInt(KEY_BIND_OPTION, 0);
    }

    public static void setBindOption(Context context, int bindOption) {
        sp(context).edit().putInt(KEY_BIND_OPTION, bindOption).apply();
    }

    public static String getRegid(Context context, int bid) {
        return sp(context).getString(KEY_REGID + bid, null);
    }

    public static void setRegid(Context context, int bid, String regid) {
        sp(context).edit().putString(KEY_REGID + bid, regid).apply();
    }
}
