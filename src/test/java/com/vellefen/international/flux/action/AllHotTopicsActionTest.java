package com.vellefen.international.flux.action;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.AllHotTopicListEntry;
import com.vellefen.international.flux.store.AllTopicsStore;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiStandInServer;
import de.greenrobot.event.EventBus;

/** The hot-topics list: a first page, then a next page past the last topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AllHotTopicsActionTest {
    private ApiStandInServer server;
    private final List<Events.HotTopicInfoUpdataEvent> events = new ArrayList<>();

    public void onEvent(Events.HotTopicInfoUpdataEvent e) {
        events.add(e);
    }

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        EventBus.getDefault().register(this);
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private Events.HotTopicInfoUpdataEvent next() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("no topics event");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return events.remove(0);
    }

    @Test
    public void theMostReadTopicsComeFirstAndTheNextPageIsEmpty() throws Exception {
        AllTopicsStore store = new AllTopicsStore();
        AllHotTopicsAction action = new AllHotTopicsAction(store);
        action.loadNew();
        Events.HotTopicInfoUpdataEvent first = next();
        assertEquals(Events.LoadEventType.load_new_ok, first.type);
        List<String> names = new ArrayList<>();
        for (AllHotTopicListEntry.HotTopic t : store.getData()) names.add(t.getName());
        assertEquals("Running", names.get(0));
        assertEquals(names.size(), first.data.size());

        action.loadMore();
        assertEquals(Events.LoadEventType.load_more_empty, next().type);
        assertEquals(names.size(), store.getData().size());
    }
}
