package com.vellefen.international.activity.v4;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellefen.international.WApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's key/value settings, kept in one SharedPreferences file. Missing keys read as false,
 * -1 (int), 0 (long), "" (string) and null (string set), unless the caller names a default.
 */
public class Setting {
    public static final String PREFS_NAME = "setting";
    private static volatile Setting instance;
    private final SharedPreferences prefs;

    private Setting(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Setting getInstance() {
        if (instance == null) {
            synchronized (Setting.class) {
                if (instance == null) instance = new Setting(WApplication.cContext);
            }
        }
        return instance;
    }

    /** Forgets the open store, so the next getInstance reads the file again (a new app start). */
    static void reset() {
        instance = null;
    }

    public boolean loadBoolean(String key) {
        return loadBoolean(key, false);
    }

    public boolean loadBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int loadInt(String key) {
        return prefs.getInt(key, -1);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long loadLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String loadString(String key) {
        return loadString(key, "");
    }

    public String loadString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Set<String> loadStringSet(String key) {
        Set<String> set = prefs.getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    public void saveStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
