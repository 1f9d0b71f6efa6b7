package com.vellefen.international.ui.search;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/** A search from the search page: the results panel lists the posts that hold the key, and its users tab the people named so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SearchActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aSearchListsThePostsHoldingTheKey() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.act_search_input);
        input.setText("kite");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        EAdapter<?> adapter = null;
        SearchResultFragment result = null;
        for (int i = 0; i < 200 && (adapter == null || adapter.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchActivity.TAG_SEARCH_RESULT);
            if (result != null && result.getView() != null) {
                ERecyclerView list = (ERecyclerView) ((ViewGroup) result.getView()).getChildAt(1);
                adapter = (EAdapter<?>) list.getRecyclerView().getAdapter();
            }
            Thread.sleep(25);
        }
        assertNotNull(adapter);
        assertEquals(1, adapter.getCount());
        SearchResultFragment.Row row = (SearchResultFragment.Row) adapter.getItem(0);
        assertEquals("Our dragon kite flew for two hours today!", row.getStatus().text);

        // The users tab: the people whose name holds the key.
        result.switchUserTab();
        assertEquals(1, adapter.getCount());
        assertEquals("Kite Club", ((SearchResultFragment.Row) adapter.getItem(0)).getUser().screen_name);
    }
}
