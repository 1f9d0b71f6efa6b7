package com.vellefen.international.fragment;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.flux.action.DiscoveryFragmentAction;
import com.vellefen.international.flux.store.DiscoveryFragmentStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.ui.amazingcomment.AmazingCommentFragment;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment;
import com.vellefen.international.ui.funnyvideo.FunnyVideoFragment;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.ui.search.SearchActivity;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import apiserver.ApiState;

/** Discovery (no screen of the app hosts it): a tab per square of the stand-in, the hot tab without the promoted post, the search menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class DiscoveryFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void theTabsFollowTheSquaresAndTheHotTabLeavesTheAdOut() throws Exception {
        // The promoted post with id 7000 goes into the server's posts before any load, so the hot
        // timeline could return it and the page must be the one leaving it out.
        ApiState.Post ad = new ApiState.Post();
        ad.id = 7000;
        ad.userId = 1004;
        ad.createdAt = System.currentTimeMillis();
        ad.text = "Kites half price this week";
        ad.promotion = "Promoted";
        standIn.server.state.posts.put(ad.id, ad);
        // The main screen asks for the squares at start; the page shows those kept from then.
        DiscoveryFragmentAction.getInstance().loadSquareNew(false);
        // The fragment only reads the squares already kept, so the store is filled and waited on
        // first.
        waitFor(() -> DiscoveryFragmentStore.getInstance().getDiscoverySquares().size() == 5);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment discovery = new DiscoveryFragment();
        // commitNow adds the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discovery).commitNow();
        TabLayout tabs = discovery.getView().findViewById(R.id.tabs);
        // Tabs can be built after the view, so the test waits for all five.
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("Hot", tabs.getTabAt(0).getText().toString());
        // Position i of the pager adapter must hold page class i, which matches the tab order the
        // squares give.
        Class<?>[] pages = {HotWeiboFragment.class, DiscoveryTrendFragment.class, CardlistFragmentForVideo.class,
                FunnyVideoFragment.class, AmazingCommentFragment.class};
        for (int i = 0; i < pages.length; i++) assertTrue(pages[i].isInstance(discovery.viewPagerAdapter.getItem(i)));

        HotWeiboFragment hot = (HotWeiboFragment) discovery.viewPagerAdapter.getItem(0);
        // The presenter stays null until the hot page's view is made, so the test waits for it and
        // for a non-empty list.
        waitFor(() -> hot.presenter != null && !hot.presenter.getStatusList().isEmpty());
        // The hot list must have come from the server's hot_timeline request.
        assertTrue(standIn.server.requests().stream().anyMatch(r -> r.contains("hot_timeline")));
        List<Status> shown = hot.presenter.getStatusList();
        assertTrue(shown.stream().anyMatch(s -> s.getId() == 5001));
        assertFalse(shown.stream().anyMatch(s -> s.getId() == 7000));

        // The guard's last accepted time is a static field, so setting it far in the past lets the
        // menu tap through.
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE keeps the current time minus this value within long range, where
        // MIN_VALUE itself would overflow.
        last.setLong(null, Long.MIN_VALUE / 2);
        ((Toolbar) discovery.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_index_search, 0);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips any other started activity queued ahead until the SearchActivity intent or the end
        // of the queue.
        while (search != null && !SearchActivity.class.getName().equals(search.getComponent().getClassName())) {
            search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        org.junit.Assert.assertNotNull(search);
    }

    /** Leaving the page and coming back (its view made anew) builds the tabs again. */
    @Test
    public void theTabsComeBackWithTheView() throws Exception {
        DiscoveryFragmentAction.getInstance().loadSquareNew(false);
        waitFor(() -> DiscoveryFragmentStore.getInstance().getDiscoverySquares().size() == 5);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment discovery = new DiscoveryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discovery).commitNow();
        // Detach destroys the fragment's view, and attach makes a new one.
        host.getSupportFragmentManager().beginTransaction().detach(discovery).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(discovery).commitNow();
        // The tabs are looked up on the new view, since the old one is gone.
        TabLayout tabs = discovery.getView().findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 5);
    }
}
