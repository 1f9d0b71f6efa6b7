package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.fragment.HotSearchFragment;
import com.vellefen.international.fragment.MainFragment;
import com.vellefen.international.fragment.MeTabFragment;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment;
import com.vellefen.international.testhost.StandInServerRule;
import com.vellefen.international.utility.KeyUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen of a signed-in user: the four bottom tabs switch to their pages, and the
 * drawer's items open the screens they name; its header opens the list of the other accounts, which switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MainScreenTabsAndDrawerTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void tabsSwitchAndDrawerItemsOpenTheirScreens() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Paired by index with the tab positions and `BottomTabType.values()`, so tab i must be
        // registered under `types[i].name` with a page of class `pages[i]`.
        Class<?>[] pages = {MainFragment.class, DiscoveryTrendFragment.class, HotSearchFragment.class, MeTabFragment.class};
        MainFragmentActivity.BottomTabType[] types = MainFragmentActivity.BottomTabType.values();
        // Visits tabs 1, 2 and 3 before 0, so the first click leaves the home tab the screen
        // starts on and the last click switches back to it.
        for (int i : new int[]{1, 2, 3, 0}) {
            tabs.getChildTabViewAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(types[i].name);
            assertNotNull(types[i].name, page);
            assertTrue(page.getClass().getName(), pages[i].isInstance(page));
            // Added, not hidden, and attached to a window: what a page needs in order to be on
            // screen.
            assertTrue(page.isVisible());
        }

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Paired by index with `screens`, so an added item needs its expected screen class at the
        // same position.
        int[] items = {R.id.nav_drafts, R.id.nav_fav, R.id.nav_follow_topic, R.id.nav_setting, R.id.nav_like, R.id.nav_see_later,
                R.id.nav_qrcode, R.id.nav_browsing_history, R.id.nav_feedback, R.id.nav_account_manager};
        Class<?>[] screens = {SeaDraftsActivity.class, MyFavoritesActivity.class, FollowTopicActivity.class, SettingActivity.class,
                OtherUserLikeActivity.class, com.vellefen.international.ui.videoseelater.VideoSeeLaterActivity.class,
                com.vellefen.international.activity.scan.ScanWebActivity.class, com.vellefen.international.ui.scanhistory.ScanHistoryActivity.class,
                com.vellefen.international.activity.v4.MsgActivity.class, com.vellefen.international.mvp.v2.AccountManagerActivity.class};
        for (int i = 0; i < items.length; i++) {
            // `performIdentifierAction` returns true only when the menu item was found and its
            // action handled.
            assertTrue(drawer.getMenu().performIdentifierAction(items[i], 0));
            shadowOf(Looper.getMainLooper()).idle();
            // Takes one started activity per item. If an item started two screens, the second
            // would be read as the next item's result.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(screens[i].getSimpleName(), opened);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }

    /** The stand-in's start-up config turns on daily benefit and recommend: from the next start, each opens its page. */
    @Test
    public void theStartUpConfigPutsDailyBenefitAndRecommendInTheDrawer() throws Exception {
        // Clearing the flag first means the wait below can only pass once this start's config
        // fetch has set it again.
        Setting.getInstance().remove(KeyUtil.SettingKey.BOOL_SHOW_DAILY_benefit);
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        StandInServerRule.waitFor(() -> Setting.getInstance().loadBoolean(KeyUtil.SettingKey.BOOL_SHOW_DAILY_benefit));
        // A second instance is built because the first was set up before the flag came back. Only
        // a new start reads the fetched config.
        Menu drawer = ((NavigationView) Robolectric.buildActivity(MainFragmentActivity.class).setup().get().findViewById(R.id.nav_view)).getMenu();
        assertEquals("Recommended app", drawer.findItem(R.id.nav_recommend).getTitle().toString());
        String[] pages = {"https://example.com/daily-benefit", "market://details?id=com.w.video"};
        int[] items = {R.id.nav_daily_benefit, R.id.nav_recommend};
        for (int i = 0; i < items.length; i++) {
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
            assertTrue(drawer.performIdentifierAction(items[i], 0));
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(pages[i], opened.getStringExtra("url"));
        }
    }

    @Test
    public void theDrawersAccountListSwitchesToTheOtherSignedInAccount() throws Exception {
        // A second sign-in makes user 1002 current while user 1001 stays stored.
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        StandInServerRule.forgetTaps();
        header.findViewById(R.id.drawer_header_bg).performClick();
        RecyclerView accounts = header.findViewById(R.id.account_recycler);
        assertEquals(View.VISIBLE, accounts.getVisibility());
        // Width EXACTLY 1080 and height AT_MOST 1920 let the list size itself to its rows. Laying
        // it out at the measured height then creates the row views counted below.
        accounts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        accounts.layout(0, 0, 1080, accounts.getMeasuredHeight());
        assertEquals(1, accounts.getChildCount()); // Lan; Ming is the one in use
        View lan = accounts.getChildAt(0);
        assertEquals("Lan Qiao", ((TextView) lan.findViewById(R.id.userName)).getText().toString());
        lan.findViewById(R.id.item_container).performClick();
        // Tapping the row makes user 1001 the current account again.
        assertEquals(1001, AccountsStore.getCurUserId());
    }
}
