package com.vellefen.international.api;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.data.WordModel;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;
import kotlin.Pair;

/** A search keyword brings up the word card that holds it, once someone wrote one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class RelatedWordTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
    }

    @After
    public void stop() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aWrittenWordCardIsRecommendedForItsKeyword() {
        assertNull(RxApiKt.getSearchRelatedWord("tide").blockingFirst().getSecond().getWordEntry());

        assertTrue(RxApiKt.wordEditRequest("Tides\nThe sea breathes twice a day").blockingFirst());
        Pair<String, WordModel> found = RxApiKt.getSearchRelatedWord("tide").blockingFirst();
        assertEquals("tide", found.getFirst());
        assertEquals(4, found.getSecond().getType());
        assertEquals("Tides", found.getSecond().getWordEntry().getTitle());
    }
}
