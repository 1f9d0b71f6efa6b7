package com.vellefen.international.fragment;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabWidget;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.SettingsSchemeActivity;
import com.vellefen.international.flux.model.SearchHotEntry;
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


/** The main screen's search tab ranks the hot searches; a tapped one is searched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class HotSearchFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void theHotSearchesAreRankedAndATapSearchesTheWord() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // Runs the fragment work the tab switch posted, so the hot-search fragment is in the
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
        HotSearchFragment page = null;
        // The last HotSearchFragment found is kept; if none is found, the view lookup below
        // throws.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotSearchFragment) page = (HotSearchFragment) f;
        }
        EasyRecyclerView list = page.getView().findViewById(R.id.lv_hot_search);
        RecyclerArrayAdapter<?> rows = (RecyclerArrayAdapter<?>) list.getAdapter();
        // Rows arrive from the server after the view is made, so the test waits for the three.
        waitFor(() -> rows.getCount() == 3);
        SearchHotEntry first = (SearchHotEntry) rows.getItem(0);
        assertEquals("Running", first.getTitle());
        assertEquals(1, first.getPic_id());

        RecyclerView inner = list.getRecyclerView();
        // Measuring and laying out the inner list makes it create row views; without this the view
        // holder lookup below returns null.
        inner.measure(0, 0);
        inner.layout(0, 0, 1080, 1920);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The first item's adapter position comes after any header rows, so the header count is
        // that position.
        inner.findViewHolderForAdapterPosition(rows.getHeaderCount()).itemView.performClick();
        Intent scheme = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsSchemeActivity.class.getName(), scheme.getComponent().getClassName());
        // Running the scheme screen with the tap's intent is what starts the search.
        Robolectric.buildActivity(SettingsSchemeActivity.class, scheme).setup();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(search);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The tapped title "Running" is searched as the topic "#Running#".
        assertEquals("#Running#", search.getStringExtra("key_search_key"));
    }
}
