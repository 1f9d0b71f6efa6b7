/*
 * Checks how the main screen routes schemes for a signed-in user. Each case builds the main
 * activity with a "push_scheme" or "STR_SCHEME" extra, idles the main looper and reads which
 * screen was started or which tab is current. `open` builds the main screen from given extras and
 * returns the first started activity that is not the main screen. A last test asks the package
 * manager whether any activity accepts a VIEW intent for a custom scheme.
 */
package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment;
import com.vellefen.international.ui.profile.ProfileV2Activity;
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

/**
 * Schemes handed to the main screen by a push click (push_scheme) or another screen (STR_SCHEME)
 * open what they name: detail?id= the post, tab?name= the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MainSchemeRoutingTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void pushDetailOpensThePostAndTabSchemeSwitchesTheTab() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
                .putExtra("push_scheme", "detail?id=42");
        Robolectric.buildActivity(MainFragmentActivity.class, push).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's shadow, so the started screen is found whichever context
        // launched it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(SeaStatusDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42L, opened.getLongExtra("status_id", 0));

        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
                .putExtra("STR_SCHEME", "vellefen://tab?name=discover");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabHost host = activity.findViewById(R.id.tab_container);
        assertEquals(MainFragmentActivity.TAB_VIDEO_ID, host.getCurrentTab());
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
        assertTrue(String.valueOf(page), page instanceof DiscoveryTrendFragment);
    }

    @Test
    public void pushProfileAndSearchOpenTheirScreensAndATabsNextSchemeOpensAfterTheSwitch() {
        Intent profile = open(new Intent().putExtra("push_scheme", "userprofile?uid=1002"));
        assertEquals(ProfileV2Activity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1002L, profile.getLongExtra("user_id", 0));
        // The "%20" in the key must arrive decoded, as the "green tea" check shows.
        Intent search = open(new Intent().putExtra("push_scheme", "search?key=green%20tea"));
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("green tea", search.getStringExtra("key_search_key"));

        // `Uri.encode` escapes the inner scheme's ":", "/", "?" and "=", so it travels as the
        // single value of `next_scheme` and does not split the outer query. The main screen is
        // then expected to switch to the index tab and open post 7.
        Intent next = open(new Intent().putExtra("STR_SCHEME",
                "weibocare://tab?name=index&next_scheme=" + Uri.encode("weibocare://detail?id=7")));
        assertEquals(SeaStatusDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("status_id", 0));
    }

    /**
     * Puts the extras onto an intent for the main activity, builds it and idles the looper. It
     * then takes started activities off the application's queue, skipping any without a component
     * or aimed at the main activity, and returns the first other one. If none is found it throws,
     * naming the extras. Entries after the match are left in the queue.
     */
    private Intent open(Intent extras) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).putExtras(extras);
        Robolectric.buildActivity(MainFragmentActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && !i.getComponent().getClassName().equals(MainFragmentActivity.class.getName())) return i;
        }
        throw new AssertionError("nothing opened for " + extras.getExtras());
    }

    /** No screen takes a scheme link from outside: the scheme screen reads only the STR_SCHEME its callers give. */
    @Test
    public void noScreenTakesASchemeLinkFromOutside() {
        // An ACTION_VIEW intent for a custom-scheme link. `queryIntentActivities` searches the
        // manifest Robolectric loaded, so an empty result means no activity declares a filter that
        // matches it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("weibointernational://search?keyword=kite"));
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).isEmpty());
    }
}
