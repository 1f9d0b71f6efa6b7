/*
 * Checks that the place picker's action loads the places near a point into its store and that a
 * search text narrows them. Events the action posts on the default EventBus are collected by
 * onEvent, and next() pumps the main looper until one arrives, failing after ten seconds. Each
 * loadNew is followed by one next(), so events pair with calls in order.
 */
package com.vellefen.international.flux.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.store.PlacePoisStore;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The place picker's list: the places near a point, narrowed by the search text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class PlacePoisActionTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    private final List<Events.PlacePoisInfoUpdataEvent> events = new ArrayList<>();

    /**
     * EventBus calls this method by its onEvent name for each PlacePoisInfoUpdataEvent while the
     * test is registered.
     */
    public void onEvent(Events.PlacePoisInfoUpdataEvent e) {
        events.add(e);
    }

    @Before
    public void start() throws Exception {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregistering keeps the shared default bus from handing later events to this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs pending main-looper work and sleeps 20 ms per pass, then removes and returns the oldest
     * event.
     */
    private Events.PlacePoisInfoUpdataEvent next() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("no places event");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return events.remove(0);
    }

    @Test
    public void theSearchTextNarrowsThePlacesNearby() throws Exception {
        PlacePoisStore store = new PlacePoisStore();
        PlacePoisAction action = new PlacePoisAction(store);
        // An empty search text asks for every place near 30.25, 120.16.
        action.loadNew(30.25, 120.16, "");
        Events.PlacePoisInfoUpdataEvent all = next();
        assertEquals(Events.LoadEventType.load_new_ok, all.type);
        int nearby = store.getData().size();

        // Same point, now narrowed by the word "kite".
        action.loadNew(30.25, 120.16, "kite");
        assertEquals(1, next().data.size());
        // The store holds one place after the second load, so a new load replaces the earlier
        // places rather than appending to them.
        assertEquals(1, store.getData().size());
        // The unfiltered load returned more than one place, so the single result is the filter's
        // doing.
        assertEquals(true, nearby > 1);
    }
}
