/*
 * Hosts the topic picker fragment in a bare FragmentActivity and drives it against the
 * StandInServerRule's server, polling with the rule's waitFor. The test waits for the hot-topic
 * rows, then types a key and waits for the filtered rows. It then clicks one row and checks that
 * the host finishes with RESULT_OK and that the topic text is in the result Intent under
 * "TOPIC_RESULT".
 */
package com.vellefen.international.ui.searchtopic;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.testhost.StandInServerRule;
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The topic picker (no screen of the app hosts it): hot topics first, a key searches, a tapped topic is the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SearchTopicFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Signs in before each test, so the picker's requests carry a session.
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void aKeyFindsTopicsAndTheTappedOneIsPicked() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchTopicFragment picker = SearchTopicFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        RecyclerView list = ((ERecyclerView) picker.getView().findViewById(R.id.topic_search_recycler)).getRecyclerView();
        @SuppressWarnings("unchecked") EAdapter<SearchTopicEntry> rows = (EAdapter<SearchTopicEntry>) list.getAdapter();
        // Three hot topics arrive before anything is typed.
        waitFor(() -> rows.getCount() == 3);
        assertEquals("#Running#", rows.getItem(0).getTopicEntry().getContent());

        ((EditText) picker.getView().findViewById(R.id.search_topic)).setText("kit");
        // Typing alone starts the search. Row 0 echoes the typed key as its own topic, so the
        // server's match is row 1.
        waitFor(() -> rows.getCount() == 2 && "#kit#".equals(rows.getItem(0).getTopicEntry().getContent()));
        assertEquals("#Kites#", rows.getItem(1).getTopicEntry().getContent());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Adapter positions count header rows, so data row 1 is at getHeaderCount() + 1; the list
        // needs measure and layout first for that view holder to exist.
        list.findViewHolderForAdapterPosition(rows.getHeaderCount() + 1).itemView.performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("#Kites#", shadowOf(host).getResultIntent().getStringExtra("TOPIC_RESULT"));
    }
}
