/*
 * The test subscribes itself to the event bus and opens the user search with the keyword "kite".
 * It then idles the main looper until results arrive. It checks that the server received a
 * "search_people" request and that exactly one user, "Kite Club", is listed. Tapping that row must
 * post the user back through a SearchUserForResultEvent and finish the activity.
 */
package com.vellefen.international.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.model.sina.User;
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

/** The user search lists the stand-in's users whose name holds the keyword; tapping one hands it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class UsersSearchedActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Stays null until onEvent receives the search result event.
     */
    private User picked;

    /**
     * The greenrobot EventBus finds this handler by its name, onEvent, and its parameter type. The
     * assertion after the tap follows straight away, so the test relies on the event arriving
     * during performClick.
     */
    public void onEvent(Events.SearchUserForResultEvent event) {
        picked = event.user;
    }

    @Before
    public void setUp() throws Exception {
        // Registering before each test and unregistering after it keeps this instance from
        // receiving events posted by other tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void searchListsMatchingUsersAndATapHandsTheUserBack() throws Exception {
        Intent intent = new Intent(WApplication.cContext, UsersSearchedActivity.class)
                .putExtra("key_words", "kite")
                .putExtra("key_search_from", "key_search_user");
        UsersSearchedActivity activity = Robolectric.buildActivity(UsersSearchedActivity.class, intent).setup().get();
        EasyRecyclerView list = activity.findViewById(R.id.followers_listview);
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) list.getAdapter();
        // Runs at most 200 rounds of idling the main looper and sleeping 25 ms, about 5 seconds in
        // all, so the background reply can reach the adapter. The loop stops early once a row
        // appears.
        for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The failure message lists every request the server received, so a wrong endpoint shows
        // up in the report.
        assertTrue("asked the stand-in: " + standIn.server.requests(),
                standIn.server.requests().stream().anyMatch(r -> r.contains("search_people")));
        assertEquals(1, adapter.getCount());
        assertEquals("Kite Club", ((User) adapter.getItem(0)).getScreen_name());

        RecyclerView recycler = list.getRecyclerView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        // Header rows come before the data rows, so the first user sits at adapter position
        // getHeaderCount(); with one header, for example, that is position 1.
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(adapter.getHeaderCount());
        assertNotNull(row);
        row.itemView.performClick();
        assertNotNull(picked);
        assertEquals("Kite Club", picked.getScreen_name());
        assertTrue(activity.isFinishing());
    }
}
