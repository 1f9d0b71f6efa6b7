package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import apiserver.ApiStandInServer;

/**
 * Nearby posts: with a location fix the list starts on the other sex's posts (Lan is a woman: men's
 * posts), and the filter's "women" loads the list again with only women's posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class NearbyActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        UIManager.getInstance().cActivityArray.clear(); // screens opened here stay off the next test's stack
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void theListFollowsTheSexFilter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        awaitAuthors(activity, Set.of(1002L, 1004L));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.nearby_action_filter));
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.ed_list);
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        awaitAuthors(activity, Set.of(1001L));
    }

    private static Set<Long> authors(TimeLineRecyclerAdapter adapter) {
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(adapter.getItem(i).getUser().getId());
        return ids;
    }

    /** Runs the main looper until the list shows the posts of just these authors, then draws its rows. */
    private void awaitAuthors(NearbyActivity activity, Set<Long> expected) throws InterruptedException {
        EasyRecyclerView list = null;
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = (EasyRecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.act_nearby_layout).getView();
            if (list != null && expected.equals(authors((TimeLineRecyclerAdapter) list.getAdapter()))) break;
            Thread.sleep(25);
        }
        assertEquals(expected, authors((TimeLineRecyclerAdapter) list.getAdapter()));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
