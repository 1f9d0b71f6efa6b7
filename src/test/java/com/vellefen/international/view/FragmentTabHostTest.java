package com.vellefen.international.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabHostTest {

    public static class TabFragment extends Fragment {
    }

    @Test
    public void switchingTabsHidesAndShowsTheSameFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTabHost host = new FragmentTabHost(activity);
        LinearLayout column = new LinearLayout(activity);
        TabWidget tabs = new TabWidget(activity);
        tabs.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.tabcontent);
        column.addView(tabs);
        column.addView(content);
        host.addView(column);
        activity.setContentView(host);

        final StringBuilder changes = new StringBuilder();
        host.setup(activity, activity.getSupportFragmentManager(), android.R.id.tabcontent);
        host.setOnTabChangedListener(tabId -> changes.append(tabId).append(' '));
        for (String tag : new String[]{"home", "video"}) {
            Bundle args = new Bundle();
            args.putString("tab", tag);
            host.addTab(host.newTabSpec(tag).setIndicator(new View(activity)), TabFragment.class, args);
        }

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
        assertEquals("home", home.getArguments().getString("tab"));
        host.setCurrentTab(1);
        Fragment video = activity.getSupportFragmentManager().findFragmentByTag("video");
        assertTrue(home.isHidden());
        assertFalse(video.isHidden());

        host.setCurrentTab(0);
        assertSame(home, activity.getSupportFragmentManager().findFragmentByTag("home"));
        assertFalse(home.isHidden());
        assertTrue(video.isHidden());
        assertEquals("home", host.getCurrentTabTag());
        assertEquals("home video home ", changes.toString());
    }
}
