package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;

import com.vellefen.international.fragment.MainFragment;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Opens the app as Android does – the manifest's application, then the launcher intent – against
 * the API stand-in, as a guest: the launcher hands over to the main screen, which shows its four
 * tabs, the home tab's hot timeline holds the stand-in's posts, and the guest's drawer items open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void guestLaunchShowsTheMainScreensFourTabsAndHotPostsFromTheStandIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(AccountsStore.isUnlogin());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", launcher);
        assertEquals(LogoActivity.class.getName(), launcher.getComponent().getClassName());

        Activity logo = Robolectric.buildActivity(LogoActivity.class, launcher).create().get(); // it finishes in onCreate, so Android resumes it not
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(UnLoginMainActivity.class.getName(), next.getComponent().getClassName());
        Activity unLogin = Robolectric.buildActivity(UnLoginMainActivity.class, next).create().get();
        Intent main = shadowOf(unLogin).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());

        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, main).setup().get();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.BottomTabType.HOME.name);
        assertTrue(home instanceof MainFragment);
        // A guest's home tab opens on the hot page.
        HotWeiboFragment hot = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HotWeiboFragment) hot = (HotWeiboFragment) f;
        }
        assertNotNull(hot);
        List<Status> shown = waitForStatuses(hot);
        List<String> hotPaths = standIn.server.requests();
        assertTrue("the hot timeline was asked of the stand-in: " + hotPaths, hotPaths.stream().anyMatch(p -> p.contains(" /2/hot_timeline")));
        assertTrue(shown.size() > 0);
        for (Status s : shown) assertTrue(s.getId() != 0 && s.getText() != null);

        // A guest's drawer: profile opens the empty profile, feedback the feedback form.
        com.google.android.material.navigation.NavigationView drawer = activity.findViewById(com.sina.weibocare.R.id.nav_view);
        int[] items = {com.sina.weibocare.R.id.nav_profile, com.sina.weibocare.R.id.nav_feedback};
        Class<?>[] screens = {com.vellefen.international.activity.profile.ProfileEmptyActivity.class, com.vellefen.international.activity.v4.FeedBackActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(drawer.getMenu().performIdentifierAction(items[i], 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Runs the main looper until the page's presenter holds posts (the load runs on io threads). */
    private static List<Status> waitForStatuses(HotWeiboFragment page) throws InterruptedException {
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
