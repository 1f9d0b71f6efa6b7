package com.vellefen.international.ui.wordsearch;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.flux.model.SearchHotEntry;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.SearchWeiboHistory;
import com.vellefen.international.ui.search.SearchPresenter;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.ApiStandInServer;

/** The word search's default panel (no screen of the app hosts it): the user's searches, newest first; a row searches again; clearing empties it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SearchDefaultFragmentGengTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aHistoryRowSearchesAgainAndClearEmptiesTheHistory() {
        SearchPresenter earlier = new SearchPresenter();
        earlier.removeAllHistory();
        earlier.addHistory("kites");
        earlier.addHistory("tea");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchDefaultFragmentGeng panel = SearchDefaultFragmentGeng.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        List<String> searched = new ArrayList<>();
        WordSearchPresenter presenter = new WordSearchPresenter();
        presenter.attachView(new WordSearchContract.IView() {
            @Override
            public void showDefault(List<? extends SearchWeiboHistory> history, List<? extends SearchHotEntry> hot) {
                panel.showData(history == null ? Collections.<SearchWeiboHistory>emptyList() : new ArrayList<>(history),
                        hot == null ? Collections.<SearchHotEntry>emptyList() : new ArrayList<>(hot), presenter);
            }

            @Override
            public void updateInputAndSearch(String keyword) {
                searched.add(keyword);
            }

            @Override
            public Bundle getActionParams() {
                return null;
            }
        });
        presenter.loadDefault();

        RecyclerView history = panel.getView().findViewById(R.id.frg_search_history);
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1920);
        assertEquals(2, history.getAdapter().getItemCount());
        View newest = history.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("tea", ((TextView) newest.findViewById(R.id.search_history_text)).getText().toString());
        newest.findViewById(R.id.search_history_layout).performClick();
        assertEquals(Collections.singletonList("tea"), searched);

        panel.getView().findViewById(R.id.act_search_history_cancel).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.GONE, panel.getActSearchHistoryLayout().getVisibility());
    }
}
