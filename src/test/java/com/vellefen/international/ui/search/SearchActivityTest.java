/*
 * Drives the search screen end to end under Robolectric, with the StandInServerRule's server
 * answering requests and an account signed in before each test. Each test types into the search
 * field and fires the IME search action. It then polls the main looper until the fragment found by
 * its tag has a non-empty adapter, because results arrive asynchronously. Result rows, tabs and
 * the history list are reached by child position and forced through measure and layout so their
 * view holders exist. The helper tap clicks a row, and started reads the Intent that the click
 * launched.
 */
package com.vellefen.international.ui.search;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.RuntimeEnvironment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.google.gson.JsonObject;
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

/** A search from the search page: the results panel lists the posts that hold the key, and its users tab the people named so; both open; the history keeps them until cleared. Typing suggests people; a blank search is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SearchActivityTest {
    /**
     * The rule's server answers the app's requests and holds the state the tests seed, such as
     * word entries.
     */
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every request these screens send carries a signed-in session.
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void aSearchListsThePostsHoldingTheKey() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.act_search_input);
        input.setText("kite");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        EAdapter<?> adapter = null;
        SearchResultFragment result = null;
        // Polls up to 200 rounds of 25 ms, about 5 seconds. Each round drains the main looper and
        // looks the fragment up again, since it is only added once the search starts. The loop
        // stops as soon as the adapter holds a row.
        for (int i = 0; i < 200 && (adapter == null || adapter.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchActivity.TAG_SEARCH_RESULT);
            if (result != null && result.getView() != null) {
                // Child 1 of the result view is the list and child 0 is the tab strip used further
                // down; a change in that child order breaks these casts.
                ERecyclerView list = (ERecyclerView) ((ViewGroup) result.getView()).getChildAt(1);
                adapter = (EAdapter<?>) list.getRecyclerView().getAdapter();
            }
            Thread.sleep(25);
        }
        assertNotNull(adapter);
        // Exactly one post matches the key, so the adapter holds that row alone.
        assertEquals(1, adapter.getCount());
        SearchResultFragment.Row row = (SearchResultFragment.Row) adapter.getItem(0);
        assertEquals("Our dragon kite flew for two hours today!", row.getStatus().text);

        // The users tab: the people whose name holds the key.
        result.switchUserTab();
        // switchUserTab refills the same adapter, so the reference taken in the loop now reads the
        // user rows.
        assertEquals(1, adapter.getCount());
        assertEquals("Kite Club", ((SearchResultFragment.Row) adapter.getItem(0)).getUser().screen_name);

        // A tap on the user opens the profile (and keeps the name); back on posts, a tap opens the post.
        RecyclerView rows = ((ERecyclerView) ((ViewGroup) result.getView()).getChildAt(1)).getRecyclerView();
        // The users tab is still showing, so row 0 is the user and the launched Intent carries
        // user_id.
        tap(rows, 0);
        assertEquals(1004, started().getLongExtra("user_id", 0));
        ((TabLayout) ((ViewGroup) result.getView()).getChildAt(0)).getTabAt(0).select();
        tap(rows, 0);
        assertEquals(5004, started().getLongExtra("status_id", 0));

        // Emptying the field brings the history back, newest first; clearing it empties it.
        input.setText("");
        // Clearing the text swaps in the default fragment; idling runs that swap before the
        // fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.getSupportFragmentManager().findFragmentByTag(SearchActivity.TAG_SEARCH_DEFAULT).getView();
        RecyclerView history = panel.findViewById(R.id.frg_search_history);
        // Measure and layout create the view holders, so findViewHolderForAdapterPosition does not
        // return null.
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1920);
        // The user name tapped last is at position 0 and the key searched first is at position 1,
        // which shows the history is newest first.
        assertEquals("Kite Club", ((TextView) history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_history_text)).getText().toString());
        assertEquals("kite", ((TextView) history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_history_text)).getText().toString());
        panel.findViewById(R.id.act_search_history_cancel).performClick();
        // Runs the work posted by the clear before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void withRelatedWordsOnASearchListsTheWordCardFirst() throws Exception {
        // The related-word switch is saved before the activity is built, so this search also
        // returns word cards.
        Setting.getInstance().saveBoolean("word_search_open", true);
        JsonObject word = new JsonObject();
        word.addProperty("id", 9001);
        word.addProperty("title", "Kite knots");
        word.addProperty("text", "Three knots for a kite line");
        word.addProperty("likeCount", 0);
        // One word entry is seeded into the server state; its title is what the first row must
        // show.
        standIn.server.state.words.add(word);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.act_search_input);
        input.setText("kite");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        EAdapter<?> adapter = null;
        for (int i = 0; i < 200 && (adapter == null || adapter.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SearchResultFragment result = (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchActivity.TAG_SEARCH_RESULT);
            if (result != null && result.getView() != null) {
                adapter = (EAdapter<?>) ((ERecyclerView) ((ViewGroup) result.getView()).getChildAt(1)).getRecyclerView().getAdapter();
            }
            Thread.sleep(25);
        }
        assertNotNull(adapter);
        // There are two rows: the word card first, then the single matching post.
        assertEquals(2, adapter.getCount());
        assertEquals("Kite knots", ((SearchResultFragment.Row) adapter.getItem(0)).getWord());
    }

    @Test
    public void anEmptySearchIsRefusedAndATypedNameSuggestsTheFollowedUser() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.act_search_input);
        // Whitespace only: the search is refused, so no result fragment is added.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SearchActivity.TAG_SEARCH_RESULT));

        input.setText("ming");
        SearchRecommendFragment suggestions = null;
        // Typing alone, with no search action, brings suggestions. The loop waits until the
        // recommend fragment exists, has a view and lists at least two rows (the spacer plus one
        // person), for about 5 seconds at most.
        for (int i = 0; i < 200 && (suggestions == null || suggestions.getView() == null
                || ((ERecyclerView) suggestions.getView()).getRecyclerView().getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            suggestions = (SearchRecommendFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchActivity.TAG_SEARCH_RECOMMEND);
        }
        RecyclerView rows = ((ERecyclerView) suggestions.getView()).getRecyclerView();
        tap(rows, 1); // row 0 is the spacer
        assertEquals(1002, started().getLongExtra("user_id", 0));
    }

    /**
     * Lays the list out at 1080 by 1920 so the row at that position has a view holder, clicks it,
     * and idles the looper so the click's work, such as starting an activity, runs. A position
     * with no holder throws NullPointerException.
     */
    private static void tap(RecyclerView rows, int position) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next Intent recorded by the application's shadow. Each call consumes one, so calls
     * must follow the taps in order; a tap that launched nothing fails the assertion.
     */
    private static Intent started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
