/*
 * Starts screens and then plays the enter and exit animations chosen by a Constant.Transaction.
 * Calls without an activity take the top screen from UIManager. When there is none, the
 * application context starts the intent as a new task with no animation. The profile helpers all
 * build an intent that names the profile screen by class name, add the user's details as extras,
 * and start it from the given context when that is an Activity or from the top screen otherwise.
 */
package com.lib.weico;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.Constant;

/**
 * Opening screens with the app's transitions (Constant.Transaction), and the user profile.
 * Without a screen to start from, the top screen is used (or the application, as a new task).
 */
public class WIActions {
    /**
     * The screen is named by a string, so profileIntent pairs it with the package name of whatever
     * context it is given.
     */
    static final String PROFILE_ACTIVITY = "com.vellefen.international.ui.profile.ProfileV2Activity";

    /**
     * With no transition given, the screen slides in as a push.
     */
    public static void startActivityWithAction(Intent intent) {
        startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
    }

    public static void startActivityWithAction(Intent intent, Constant.Transaction transaction) {
        startActivityWithAction(UIManager.getInstance().theTopActivity(), intent, transaction);
    }

    public static void startActivityWithAction(Activity activity, Intent intent, Constant.Transaction transaction) {
        // Without an activity the intent needs FLAG_ACTIVITY_NEW_TASK to start from the
        // application context, and the transition is not played.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WApplication.cContext.startActivity(intent);
            return;
        }
        // overridePendingTransition only affects the transition just started, so doAnimationWith
        // has to come after startActivity.
        activity.startActivity(intent);
        doAnimationWith(activity, transaction);
    }

    /** Starts the screen for a result delivered to the top screen. */
    public static void startActivityForResult(Intent intent, int requestCode, Constant.Transaction transaction) {
        Activity top = UIManager.getInstance().theTopActivity();
        // With no top screen, the screen starts as a new task without a result, and requestCode is
        // dropped.
        if (top == null) {
            startActivityWithAction(null, intent, transaction);
            return;
        }
        top.startActivityForResult(intent, requestCode);
        doAnimationWith(top, transaction);
    }

    /** Plays the transition for the screen change just made on the activity. */
    public static void doAnimationWith(Activity activity, Constant.Transaction transaction) {
        // A null transition leaves the system's default animation in place.
        if (activity == null || transaction == null) return;
        int[] anim = anims(activity, transaction);
        activity.overridePendingTransition(anim[0], anim[1]);
    }

    /** Enter and exit animations of a transition. */
    static int[] anims(Context ctx, Constant.Transaction t) {
        switch (t) {
            case PUSH_IN:
                return new int[]{R.anim.push_right_in, R.anim.push_left_out};
            case POP_OUT:
                return new int[]{R.anim.push_left_in, R.anim.push_right_out};
            case PRESENT_UP:
                return new int[]{R.anim.present_up_in, R.anim.stay};
            case PRESENT_DOWN:
                return new int[]{R.anim.stay, R.anim.present_down_out};
            case GROW_FADE:
                return new int[]{R.anim.grow_fade_in, android.R.anim.fade_out};
            // Zero for both ids turns the animation off, which NONE relies on.
            case NONE:
            default:
                return new int[]{0, 0};
        }
    }

    // ---- profile ----

    private static Intent profileIntent(Context ctx) {
        return new Intent().setClassName(ctx.getPackageName(), PROFILE_ACTIVITY);
    }

    /**
     * A context that is not an Activity, such as the application, goes through the top screen; the
     * no-screen fallback then applies.
     */
    private static void startProfile(Context context, Intent intent) {
        if (context instanceof Activity) startActivityWithAction((Activity) context, intent, Constant.Transaction.PUSH_IN);
        else startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
    }

    /** The signed-in user's own profile. */
    public static void openProfile(Context context) {
        // A null context becomes the application context, which is not an Activity, so the profile
        // opens from the top screen.
        Context ctx = context == null ? WApplication.cContext : context;
        startProfile(ctx, profileIntent(ctx));
    }

    public static void openProfile(Context context, User user) {
        // Without a user nothing opens; otherwise the user is passed three ways: as JSON, by id
        // and by screen name.
        if (user == null) return;
        Context ctx = context == null ? WApplication.cContext : context;
        Intent intent = profileIntent(ctx);
        intent.putExtra("user", user.toJson());
        intent.putExtra("user_id", user.getId());
        intent.putExtra("screen_name", user.getScreen_name());
        startProfile(ctx, intent);
    }

    public static void openProfile(Context context, long userId) {
        Context ctx = context == null ? WApplication.cContext : context;
        // Only the id is passed; the profile screen has to load the rest itself.
        startProfile(ctx, profileIntent(ctx).putExtra("user_id", userId));
    }

    /** A profile by screen name. */
    public static void openProfile(Context context, String screenName) {
        // A null or empty name opens nothing.
        if (TextUtils.isEmpty(screenName)) return;
        Context ctx = context == null ? WApplication.cContext : context;
        startProfile(ctx, profileIntent(ctx).putExtra("screen_name", screenName));
    }
}
