package com.vellefen.international.flux.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellefen.international.WApplication;

import java.util.Map;

/**
 * The online config: switches and values the server hands out at start (open_app), kept on the
 * device until the next start replaces them. Unknown keys read as false / "".
 */
public class UMConfig {
    private static final String PREFS = "online_config";

    private static SharedPreferences prefs() {
        return WApplication.cContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Replaces the stored config with the one the server sent. */
    public static void updateConfig(Map<String, ?> config) {
        SharedPreferences.Editor editor = prefs().edit().clear();
        if (config != null) {
            for (Map.Entry<String, ?> e : config.entrySet()) {
                Object v = e.getValue();
                if (v == null) continue;
                if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
                    v = ((Double) v).longValue();
                }
                editor.putString(e.getKey(), String.valueOf(v));
            }
        }
        editor.apply();
    }

    public static String getConfigStr(String key) {
        return prefs().getString(key, "");
    }

    /** True for "true", "1" or "yes". */
    public static boolean getConfigBool(String key) {
        String v = getConfigStr(key).trim();
        return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes");
    }

    public static int getConfigInt(String key, int def) {
        try {
            return Integer.parseInt(getConfigStr(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
