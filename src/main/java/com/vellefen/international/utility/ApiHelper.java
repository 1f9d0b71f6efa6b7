/*
 * Each flag is fixed once when the class loads: a device at level 26 gets apiVersion21,
 * apiVersion23 and apiVersion_O true, and apiVersion_Q false.
 */
package com.vellefen.international.utility;

import android.os.Build;

/** Which Android API level the device runs at least. */
public class ApiHelper {
    public static final boolean apiVersion21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean apiVersion23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean apiVersion_O = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean apiVersion_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
}
