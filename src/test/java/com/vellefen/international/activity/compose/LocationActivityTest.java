/*
 * Gives Robolectric's LocationManager a fix and location permissions, opens LocationActivity, and
 * waits until its list shows places from the server's nearby-places call. The test registers
 * itself with EventBus, so tapping the first place row sets picked through onEvent. The test then
 * checks the handed-back place and that the picker closed.
 */
package com.vellefen.international.activity.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/**
 * The place picker of the compose screen: with a location fix it lists the stand-in's places near
 * it, and a tap hands the place to the compose screen (as an event) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class LocationActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Set by onEvent when the picker posts its result; null until then.
     */
    private Events.getPlacePoisInfoUpdataEvent picked;

    /**
     * EventBus of this package delivers to public methods named onEvent by the parameter's type.
     */
    public void onEvent(Events.getPlacePoisInfoUpdataEvent event) {
        picked = event;
    }

    @Before
    public void setUp() throws Exception {
        // Registered for each test and unregistered after it, so this instance stops receiving
        // events once its test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void placesNearTheFixAreListedAndATapHandsOneBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so the picker gets a fix whichever one it asks for.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // Sends the fix to the shadow's location listeners and keeps it as the last known
        // location.
        shadowOf(lm).simulateLocation(fix);

        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        EasyRecyclerView list = activity.findViewById(R.id.act_search_status_list);
        // Polls until the adapter holds at least two items, for at most 200 rounds of 25 ms.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The failure message lists every request the server saw.
        assertTrue("asked the stand-in: " + standIn.server.requests(),
                standIn.server.requests().stream().anyMatch(r -> r.contains("/2/place/nearby/pois")));
        RecyclerView recycler = list.getRecyclerView();
        recycler.measure(0, 0);
        // Layout creates the view holders that findViewHolderForAdapterPosition looks up below.
        recycler.layout(0, 0, 1080, 1920);
        int firstPlace = -1;
        // Stops at the first position that has a bound holder and a non-negative view type.
        for (int p = 0; p < recycler.getAdapter().getItemCount() && firstPlace < 0; p++) {
            RecyclerView.ViewHolder h = recycler.findViewHolderForAdapterPosition(p);
            // Places are the list's own rows (view type 0 and up); headers and the paging row are not.
            if (h != null && recycler.getAdapter().getItemViewType(p) >= 0) firstPlace = p;
        }
        assertTrue(firstPlace >= 0);
        recycler.findViewHolderForAdapterPosition(firstPlace).itemView.performClick();
        // Runs any work the click queued before the event and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(picked);
        assertNotNull(picked.placePois);
        // The first place row must be the place the server returns first for this fix.
        assertEquals("Lakeside Park", picked.placePois.getTitle());
        assertTrue(activity.isFinishing());
    }
}
