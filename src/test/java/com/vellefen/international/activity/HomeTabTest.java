package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.fragment.MainFragment;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.ui.indexv2.IndexV2Fragment;
import com.vellefen.international.testhost.SignedInStandIn;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * A signed-in user's home tab: the following page loads the posts of the people the user follows
 * from the stand-in, and the compose button opens the compose screen; one's own new post is on top after a pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class HomeTabTest {
    @Rule public final StandInServerRule standIn = new SignedInStandIn();

    @Before
    public void setUp() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void followingPageLoadsFollowedPostsAndComposeOpens() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The home fragment is registered under the name of the HOME bottom-tab entry, so this
        // lookup needs the tabs already set up.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.BottomTabType.HOME.name);
        assertTrue(home instanceof MainFragment);
        IndexV2Fragment following = null;
        // If several IndexV2Fragment children exist, the last one in the manager's list is kept.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof IndexV2Fragment) following = (IndexV2Fragment) f;
        }
        assertNotNull(following);
        // A 10 s deadline. The list is fetched again on each pass rather than kept from the first
        // read.
        long until = System.currentTimeMillis() + 10_000;
        List<Status> shown = following.presenter.getStatusList();
        while (shown.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown = following.presenter.getStatusList();
        }
        // The leading space limits the match to a path that begins with "/2/friends_timeline", so
        // a longer path that merely ends in that text does not count.
        assertTrue("asked the stand-in: " + standIn.server.requests(),
                standIn.server.requests().stream().anyMatch(p -> p.contains(" /2/friends_timeline")));
        assertTrue(shown.size() > 0);
        // Lan follows Ming (1002) and Sea Notes (1003): the page holds their posts (and Lan's own).
        for (Status s : shown) {
            long author = s.getUser().getId();
            // 1001 is the signed-in account itself, and 1002 and 1003 are the accounts it follows.
            // A post by anyone else fails with its author id in the message.
            assertTrue("post by " + author, author == 1001 || author == 1002 || author == 1003);
        }

        // The double-tap guard keeps its last tap in a static, maybe from an earlier test's clock.
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        // Sets the last tap far in the past so any "enough time since the last tap" check passes.
        // Halving keeps a subtraction from overflowing: now − MIN_VALUE would wrap negative, while
        // now (about 1.7e12) − MIN_VALUE/2 is about 4.6e18, under Long.MAX_VALUE.
        last.setLong(null, Long.MIN_VALUE / 2);
        home.getView().findViewById(R.id.me_write).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(compose);
        assertEquals(SeaComposeActivity.class.getName(), compose.getComponent().getClassName());
    }

    @Test
    public void onesNewPostIsFirstAfterAPull() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.BottomTabType.HOME.name);
        IndexV2Fragment following = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof IndexV2Fragment) following = (IndexV2Fragment) f;
        }
        // An effectively final copy, so the lambdas below may capture it.
        IndexV2Fragment page = following;
        StandInServerRule.waitFor(() -> !page.presenter.getStatusList().isEmpty());

        home.getView().findViewById(R.id.me_write).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent writing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started from the intent the compose tap produced, so the screen gets the extras the home
        // tab gave it.
        SeaComposeActivity compose = Robolectric.buildActivity(SeaComposeActivity.class, writing).setup().get();
        ((EditText) compose.findViewById(R.id.act_compose_input)).setText("Lanterns on the bridge tonight");
        // Moves Robolectric's simulated system clock 600 ms forward before the send tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        compose.findViewById(R.id.send_ok).performClick();
        StandInServerRule.waitFor(() -> {
            synchronized (standIn.server.state) {
                return standIn.server.state.posts.values().stream().anyMatch(p -> "Lanterns on the bridge tonight".equals(p.text));
            }
        });

        // Calls the pull-to-refresh callback directly, with no swipe gesture. `findFirst` on an
        // empty list yields `false`, so the wait goes on until the list has loaded again.
        page.onRefresh();
        StandInServerRule.waitFor(() -> page.presenter.getStatusList().stream().findFirst()
                .map(first -> "Lanterns on the bridge tonight".equals(first.getText())).orElse(false));
    }
}
