package com.vellefen.international.ui.videotabfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;
import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabFragment;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The video tab: its first page ("视频") lists the video posts, and a tab scheme naming "小视频"
 * turns it to the short-video page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class VideoTabFragmentFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theVideoPageListsVideoPostsAndChangeTabOpensTheShortVideos() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoTabFragmentFragment tab = new VideoTabFragmentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Runs work posted to the main looper, so the tab count and current fragment are set
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.getTabCount());

        Fragment first = tab.getCurrentFragment();
        assertTrue(first instanceof CardlistFragmentV3Fragment);
        // The page's root view is itself the EasyRecyclerView whose adapter is read.
        TimeLineRecyclerAdapter videos = (TimeLineRecyclerAdapter) ((EasyRecyclerView) first.requireView()).getAdapter();
        // Polls at most 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each
        // time so work posted by the request runs; stops once a row appears.
        for (int i = 0; i < 200 && videos.getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one item is expected, and it must be post 5006.
        assertEquals(1, videos.getCount());
        assertEquals(5006L, videos.getItem(0).getId());

        tab.changeTab("小视频", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second of the two tabs counted above.
        assertEquals(1, tab.getCurrentPosition());
        assertTrue(tab.getCurrentFragment() instanceof SmallVideoTabFragment);
    }
}
