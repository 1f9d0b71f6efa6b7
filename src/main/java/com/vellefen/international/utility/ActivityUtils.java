package com.vellefen.international.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lib.weico.UmengAgent;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.preferences.WIPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Screen-level helpers: the way to the login screen, clipboard, keyboard, status bar, toolbar
 * text buttons, reporting, and the install's channel.
 */
public class ActivityUtils {
    static final String LOGIN_ACTIVITY = "com.vellefen.international.activity.SinaLoginMainActivity";
    /** Where a post (1), comment (2) or user (3) is reported. */
    static final String REPORT_URL = "https://service.account.weibo.com/reportspamobile?rid=%d&type=%d";

    /**
     * Opens the login screen. source/weiboId say where the guest was (passed on to the login
     * screen for its records), contentTitle what they wanted to do.
     */
    public static void gotoLogin(Context context, String source, String weiboId, String contentTitle) {
        Context ctx = context == null ? WApplication.cContext : context;
        Intent intent = new Intent().setClassName(ctx.getPackageName(), LOGIN_ACTIVITY);
        if (source != null) intent.putExtra("LOGIN_SOURCE", source);
        if (weiboId != null) intent.putExtra("LOGIN_SOURCE_WBID", weiboId);
        if (!TextUtils.isEmpty(contentTitle)) UmengAgent.onEvent(ctx, "goto_login", contentTitle);
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** Opens the report page for a post (type 1), comment (2) or user (3). */
    public static void report(Context context, long id, int type) {
        UIManager.openWebview(String.format(java.util.Locale.US, REPORT_URL, id, type));
    }

    /** Asks to confirm (the message) with OK and Cancel; the callbacks hear the answer. */
    public static void showConfirmDialog(Context context, int messageRes, EasyDialog.SingleButtonCallback onPositive,
                                         EasyDialog.SingleButtonCallback onNegative) {
        if (context == null) return;
        EasyDialog.Builder<Object> b = new EasyDialog.Builder<>(context)
                .content(messageRes)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .showListener(new OnSkinDialogShowListener());
        if (onPositive != null) b.onPositive(onPositive);
        if (onNegative != null) b.onNegative(onNegative);
        b.show();
    }

    public static void copyToClipboard(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) WApplication.cContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("weibocare", text == null ? "" : text));
    }

    /** A new draft waits to be seen (the drawer shows a dot). */
    public static boolean hasNewDraft() {
        return WIPreferences.getInstance().getIntValue("G_keyHasNewDraft", 0) > 0;
    }

    /** The drawable, drawn darker while pressed. */
    public static Drawable convert2Pressable(Drawable drawable) {
        if (drawable == null) return null;
        Drawable pressed = drawable.getConstantState() == null ? drawable.mutate() : drawable.getConstantState().newDrawable().mutate();
        pressed.setColorFilter(Color.argb(0x40, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, drawable);
        return states;
    }

    /** Puts a text button in place of the menu item's icon and returns it. */
    public static TextView changeToolbarIcon2TextView(MenuItem item) {
        Context ctx = WApplication.cContext;
        TextView tv = new TextView(ctx);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = Utils.dip2px(12);
        tv.setPadding(pad, 0, pad, 0);
        CharSequence title = item.getTitle();
        if (title != null) tv.setText(title);
        item.setActionView(tv);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return tv;
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboardNotAlways(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private static String metaData(String key) {
        try {
            Context ctx = WApplication.cContext;
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle md = info.metaData;
            Object v = md == null ? null : md.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The channel the app was installed from (manifest meta-data UMENG_CHANNEL), "" when unnamed. */
    public static String getChannel() {
        String c = metaData("UMENG_CHANNEL");
        return c == null ? "" : c;
    }

    /** The "wm" mark the APIs take: meta-data WM, else the channel. */
    public static String getWMValue() {
        String wm = metaData("WM");
        return wm == null ? getChannel() : wm;
    }

    /**
     * Status bar over a screen: transparent (content under it) or the colour; dark icons unless
     * the night skin is on.
     */
    public static void transStatusbar(Activity activity, boolean transparent, boolean isNight, int colorResId) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(transparent ? Color.TRANSPARENT : Res.getColor(colorResId));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (transparent) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        else flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (isNight) flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Dark status bar icons on MIUI (its own window flag); false when the system is not MIUI. */
    public static boolean setMiuiStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int flag = field.getInt(params);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            lightStatusBar(window, dark);
            return false;
        }
    }

    /** Dark status bar icons on Flyme (its own layout flag); false when the system is not Flyme. */
    public static boolean setMeizuStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            lightStatusBar(window, dark);
            return false;
        }
    }

    private static void lightStatusBar(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT < 23) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
