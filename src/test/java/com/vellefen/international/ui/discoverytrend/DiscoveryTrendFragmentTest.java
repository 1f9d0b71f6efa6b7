package com.vellefen.international.ui.discoverytrend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;

import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiStandInServer;

/**
 * The main screen's video tab: tapping it shows the trends page, which lists the stand-in's posts
 * with a video.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTrendFragmentTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void stop() {
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void theVideoTabListsTheVideoPosts() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(MainFragmentActivity.TAB_VIDEO_ID).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("视频"); // the tab tag is BottomTabType.VIDEO's name
        assertTrue(page instanceof DiscoveryTrendFragment);
        DiscoveryTrendFragment trend = (DiscoveryTrendFragment) page;
        List<Status> shown = waitForStatuses(trend);
        assertEquals(1, shown.size());
        assertEquals(5006L, shown.get(0).getId());
    }

    private static List<Status> waitForStatuses(DiscoveryTrendFragment page) throws InterruptedException {
        long until = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Status> list = page.presenter.getStatusList();
            if (!list.isEmpty()) return list;
            Thread.sleep(50);
        }
        return page.presenter.getStatusList();
    }
}
