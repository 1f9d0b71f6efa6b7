/*
 * Opens the main activity, taps the video tab and checks DiscoveryTrendFragment, found by its tab
 * tag, against the posts held by the rule's server. The first test waits for the presenter's
 * status list and expects the single video post 5006. The second test adds another video post to
 * the server state, registers both video URLs with ShadowMediaPlayer, turns the Wi-Fi flag on and
 * scrolls. After each scroll it checks that a player is playing and that the playing one changes.
 * The helpers find views by type with a depth-first search.
 */
package com.vellefen.international.ui.discoverytrend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.vellefen.international.WApplication;
import com.vellefen.international.video.IPlayer;

import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.time.Duration;

import java.util.List;

import apiserver.ApiState;

/**
 * The main screen's video tab: tapping it shows the trends page, which lists the stand-in's posts
 * with a video.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTrendFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theVideoTabListsTheVideoPosts() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(MainFragmentActivity.TAB_VIDEO_ID).performClick();
        // Runs the tab change and the transaction it queues, so the page exists for the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("视频"); // the tab tag is BottomTabType.VIDEO's name
        assertTrue(page instanceof DiscoveryTrendFragment);
        DiscoveryTrendFragment trend = (DiscoveryTrendFragment) page;
        List<Status> shown = waitForStatuses(trend);
        assertEquals(1, shown.size());
        assertEquals(5006L, shown.get(0).getId());
    }

    /** On the video tab, on Wi-Fi the video most on screen starts when the list stops; scrolled to the next, that one plays and the first stops. */
    @Test
    public void onWifiTheVideoOnScreenPlaysAsTheListIsScrolled() throws Exception {
        // The new post goes in while the state's monitor is held, so it is added under the same
        // lock as any other code synchronizing on this state.
        synchronized (standIn.server.state) {                        // a second video post, by Ming
            ApiState.Post p = new ApiState.Post();
            p.id = standIn.server.state.newId();
            p.userId = 1002;
            p.createdAt = System.currentTimeMillis();
            p.text = "Kites at the north beach";
            p.video = "kites";
            standIn.server.state.posts.put(p.id, p);
        }
        // ShadowMediaPlayer needs media info for a data source before a player can prepare it.
        // Each video URL gets a 60-second duration and no preparation delay.
        for (String name : new String[]{"harbour", "kites"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(standIn.server.baseUrl() + "/media/video/" + name + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The Wi-Fi flag is a static on WApplication, so it is set here and put back in the
        // finally block.
        WApplication.isIsWiFiUsed = true;
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(MainFragmentActivity.TAB_VIDEO_ID).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DiscoveryTrendFragment trend = (DiscoveryTrendFragment) activity.getSupportFragmentManager().findFragmentByTag("视频");
        long until = System.currentTimeMillis() + 10_000;
        // Polls every 50 ms for up to 10 s until the presenter holds at least two posts.
        while (trend.presenter.getStatusList().size() < 2 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView list = (RecyclerView) find(trend.getView(), RecyclerView.class);
        try {
            list.smoothScrollBy(0, list.getChildAt(0).getHeight() + 10); // past the trends headline
            // idleFor advances the main looper's clock by two seconds, so the smooth scroll runs
            // to its end along with whatever is posted when the list stops.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            IPlayer first = playing(list);
            assertTrue(first != null);

            list.smoothScrollBy(0, 2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            IPlayer second = playing(list);
            // This is an identity check: after 2000 more pixels a different player must be the one
            // playing, and the first must have stopped.
            assertTrue(second != null && second != first);
            assertFalse(first.isPlaying());
        } finally {
            WApplication.isIsWiFiUsed = false;
            // Stops whichever player is still playing, even when an assertion has failed.
            IPlayer left = playing(list);
            if (left != null) left.stop();
        }
    }

    /** The player on screen that is playing, or null. */
    private static IPlayer playing(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            IPlayer p = (IPlayer) find(list.getChildAt(i), IPlayer.class);
            if (p != null && p.isPlaying()) return p;
        }
        return null;
    }

    /**
     * Depth-first: returns the view itself if it has the type, otherwise the first match in child
     * order, otherwise null.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Idles and polls every 50 ms for up to 10 s and returns as soon as the list is non-empty.
     * After the timeout it returns the list as it stands, possibly empty, so the size assertion
     * reports the failure.
     */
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
