package com.zalsabex.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.utility.LogUtil;
import com.zalsabex.listener.ILoaderListener;
import com.zalsabex.listener.ISkinUpdate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The skin engine. A skin is a resource package (an APK holding colours and drawables under the
 * app's own resource names); while one is loaded, colours and drawables are looked up in it first
 * and fall back to the app's own. The loaded skin's path is kept in Setting, so it comes back on
 * the next start. Screens attach while they show and get onThemeUpdate when the skin changes.
 */
public class SkinManager {
    static final String KEY_SKIN_PATH = "STR_SKIN_PATH";
    private static volatile SkinManager instance;

    private final List<ISkinUpdate> observers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Resources skinResources;
    private String skinPackageName;
    private String skinPath;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    SkinManager m = new SkinManager();
                    m.restoreSaved();
                    instance = m;
                }
            }
        }
        return instance;
    }

    /** Reloads the skin chosen before, if its package is still there. */
    private void restoreSaved() {
        if (WApplication.cContext == null) return;
        String path = Setting.getInstance().loadString(KEY_SKIN_PATH);
        if (path != null && path.length() > 0 && new File(path).exists()) {
            try {
                apply(path, open(path));
            } catch (Exception e) {
                LogUtil.e(e);
                Setting.getInstance().remove(KEY_SKIN_PATH);
            }
        }
    }

    public void attach(ISkinUpdate observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void detach(ISkinUpdate observer) {
        observers.remove(observer);
    }

    /** Tells every attached screen to redraw with the current skin. */
    public void notifySkinUpdate() {
        for (ISkinUpdate o : new ArrayList<>(observers)) o.onThemeUpdate();
    }

    /** A skin package other than the app's own resources is in use. */
    public boolean isExternalSkin() {
        return skinResources != null;
    }

    /** The skin in use is the night theme. */
    public boolean isNightSkin() {
        return isExternalSkin() && skinPath != null && new File(skinPath).getName().toLowerCase().contains("night");
    }

    /**
     * Loads the skin package at the path off the main thread; on success it becomes the skin in
     * use (and is remembered) and the attached screens are told.
     */
    public void load(final String path, final ILoaderListener listener) {
        if (listener != null) listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Pair<Resources, String> res = null;
                try {
                    if (path != null && new File(path).exists()) res = open(path);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                final Pair<Resources, String> loaded = res;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            if (listener != null) listener.onFailed();
                            return;
                        }
                        apply(path, loaded);
                        Setting.getInstance().saveString(KEY_SKIN_PATH, path);
                        if (listener != null) listener.onSuccess();
                        notifySkinUpdate();
                    }
                });
            }
        }, "skin-loader").start();
    }

    /** The skin package's resources, with its package name. */
    private Pair<Resources, String> open(String path) throws Exception {
        Context ctx = WApplication.cContext;
        PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info == null) throw new IllegalArgumentException("not a skin package: " + path);
        AssetManager assets = AssetManager.class.newInstance();
        Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
        addAssetPath.invoke(assets, path);
        Resources app = ctx.getResources();
        return new Pair<>(new Resources(assets, app.getDisplayMetrics(), app.getConfiguration()), info.packageName);
    }

    private void apply(String path, Pair<Resources, String> skin) {
        skinPackageName = skin.second;
        skinResources = skin.first;
        skinPath = path;
    }

    /** Lets go of the skin package and of the attached screens (they are rebuilt after a switch). */
    public void release() {
        observers.clear();
        skinResources = null;
        skinPath = null;
        skinPackageName = null;
    }

    /** Back to the app's own resources, forgetting the chosen skin. */
    public void restoreDefaultTheme() {
        skinResources = null;
        skinPath = null;
        skinPackageName = null;
        Setting.getInstance().remove(KEY_SKIN_PATH);
        notifySkinUpdate();
    }

    /** The skin's id for an app resource, 0 when the skin lacks it or none is loaded. */
    private int skinId(int resId) {
        if (skinResources == null) return 0;
        Resources app = WApplication.cContext.getResources();
        try {
            return skinResources.getIdentifier(app.getResourceEntryName(resId), app.getResourceTypeName(resId), skinPackageName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public int getColor(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return ResourcesCompat.getColor(skinResources, id, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return ResourcesCompat.getColor(WApplication.cContext.getResources(), resId, WApplication.cContext.getTheme());
    }

    public ColorStateList getColorStateList(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return ResourcesCompat.getColorStateList(skinResources, id, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return ResourcesCompat.getColorStateList(WApplication.cContext.getResources(), resId, WApplication.cContext.getTheme());
    }

    public Drawable getDrawable(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return ResourcesCompat.getDrawable(skinResources, id, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return ResourcesCompat.getDrawable(WApplication.cContext.getResources(), resId, WApplication.cContext.getTheme());
    }

    /** The drawable tinted with the colour (as the current skin has it). */
    public static Drawable setTintCompat(Drawable drawable, int colorResId) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, getInstance().getColor(colorResId));
        return wrapped;
    }

    /** The colour as "#rrggbb", for HTML text. */
    public static String getColorStr(int colorResId) {
        return String.format("#%06x", getInstance().getColor(colorResId) & 0xFFFFFF);
    }
}
