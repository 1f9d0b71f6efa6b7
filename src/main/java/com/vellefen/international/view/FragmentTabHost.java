/*
 * Shows each tab of a TabHost as a fragment placed in containerId, while the TabHost itself holds
 * only empty placeholder views. setup must run before addTab, which uses the context and fragment
 * manager it stores. onTabChanged hides the last tab's fragment and shows the chosen one, creating
 * it on first visit, in one transaction committed at once. It then forwards the tab id to the
 * caller's listener, because the host registers itself as the TabHost listener.
 */
package com.vellefen.international.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * The main screen's tab host. Each tab is a fragment, added once under its tab tag; switching tabs
 * hides the current fragment and shows the chosen one, so every tab keeps its state and scroll
 * position while the others are shown.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * A tab's tag, fragment class and arguments, plus its fragment once it has been found or
     * created.
     */
    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Tabs in the order they were added; onTabChanged scans this list by tag, and if two tags are
     * equal the later one wins.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    /**
     * The tab whose fragment is shown; null before the first selection and after clearAllTabs.
     */
    private TabInfo lastTab;

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // The host is its own TabHost listener; the override below only stores a caller's
        // listener, so the host cannot be replaced.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Each tab gets a zero-size placeholder as its TabHost content, because the real page is
        // the fragment in containerId.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // A fragment restored by the activity for this tag is reused, and kept hidden until chosen.
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isHidden()) {
            // Committed now, so the fragment is hidden before addTab's selection can show it.
            fragmentManager.beginTransaction().hide(info.fragment).commitNowAllowingStateLoss();
        }
        tabs.add(info);
        addTab(tabSpec);
        // The host selects its first tab as it is added; show that tab's fragment if that
        // selection did not come through onTabChanged.
        if (lastTab == null && info.tag.equals(getCurrentTabTag())) {
            onTabChanged(info.tag);
        }
    }

    @Override
    public void clearAllTabs() {
        // All tab fragments are removed in one transaction; with no manager or no tabs, only the
        // lists are cleared.
        if (fragmentManager != null && !tabs.isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (TabInfo info : tabs) {
                if (info.fragment != null) {
                    ft.remove(info.fragment);
                }
            }
            ft.commitNowAllowingStateLoss();
        }
        tabs.clear();
        // Reset so that the first tab added afterwards is shown again.
        lastTab = null;
        super.clearAllTabs();
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                newTab = info;
            }
        }
        // Reselecting the shown tab or an unknown tag changes no fragment, but the listener is
        // still told.
        if (newTab != null && newTab != lastTab) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (lastTab != null && lastTab.fragment != null) {
                ft.hide(lastTab.fragment);
            }
            if (newTab.fragment == null) {
                // On first visit the fragment is made from the class name with the tab's arguments
                // and added under the tab tag, which is the tag addTab looks up after a restore.
                newTab.fragment = fragmentManager.getFragmentFactory()
                        .instantiate(context.getClassLoader(), newTab.clss.getName());
                newTab.fragment.setArguments(newTab.args);
                ft.add(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
            lastTab = newTab;
            // Commits at once, even after the state was saved.
            ft.commitNowAllowingStateLoss();
        }
        if (onTabChangeListener != null) {
            // The caller's listener hears every change, after the fragments are switched.
            onTabChangeListener.onTabChanged(tabId);
        }
    }
}
