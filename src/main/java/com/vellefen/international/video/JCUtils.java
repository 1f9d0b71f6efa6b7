package com.vellefen.international.video;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

/** Finding the screen a view's context belongs to (the player library's helper, on AndroidX). */
public class JCUtils {

    /** The AppCompat screen context belongs to, unwrapping context wrappers; null when there is none. */
    public static AppCompatActivity getAppCompActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof AppCompatActivity) {
                return (AppCompatActivity) c;
            }
            c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
        }
        return null;
    }
}
