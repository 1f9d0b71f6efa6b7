package com.vellefen.international.ui.wordnearby;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.WordAdapter;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/** The word cards around a keyword: only the cards holding it are listed, with their text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class WordNearbyActivityTest {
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
    public void listsTheWordCardsHoldingTheKeyword() throws Exception {
        RxApiKt.wordEditRequest("Zebra crossings\nwhere zebrafoo walks").blockingFirst();
        RxApiKt.wordEditRequest("Rain\nno keyword here").blockingFirst();

        Intent intent = new Intent(WApplication.cContext, WordNearbyActivity.class).putExtra("keyword", "zebrafoo").putExtra("type", 1);
        WordNearbyActivity activity = Robolectric.buildActivity(WordNearbyActivity.class, intent).setup().get();
        ERecyclerView list = (ERecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WordAdapter adapter = (WordAdapter) list.getRecyclerView().getAdapter();
        for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, adapter.getCount());
        assertEquals("where zebrafoo walks", adapter.getItem(0).getWordEntry().getText());
        assertEquals(1, adapter.getItem(0).getType());
        assertEquals("zebrafoo", activity.getTitle().toString());
    }
}
