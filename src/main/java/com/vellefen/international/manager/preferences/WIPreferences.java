package com.vellefen.international.manager.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellefen.international.WApplication;

/**
 * Display and privacy preferences ("G_key..." names): hide timeline images, keep browsing
 * history, automatic night mode, new-draft badge. Kept apart from Setting in their own file.
 */
public class WIPreferences {
    private static volatile WIPreferences instance;
    private final SharedPreferences prefs;

    private WIPreferences(Context context) {
        prefs = context.getSharedPreferences("wi_preferences", Context.MODE_PRIVATE);
    }

    public static WIPreferences getInstance() {
        if (instance == null) {
            synchronized (WIPreferences.class) {
                if (instance == null) instance = new WIPreferences(WApplication.cContext);
            }
        }
        return instance;
    }

    /** Same as getInstance. */
    public static WIPreferences G() {
        return getInstance();
    }

    public boolean getBoolValue(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setBoolValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void setIntValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
