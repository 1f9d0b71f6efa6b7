package com.vellefen.international.testhost;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab indicators on the TabHost instead of its TabWidget, so a
 * screen that reaches the tabs through getTabWidget() (the main screen) finds none. These empty
 * shadows, named in robolectric.properties, let Android's real TabHost and TabSpec run instead.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
