package com.vellefen.international.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.NewAlbumEntry;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.FavorWebsite;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.store.FavorWebsiteStore;
import com.vellefen.international.store.StarStore;
import com.vellefen.international.store.TopicDetailAlbumStore;
import com.vellefen.international.store.TopicDetailBaseStore;
import com.vellefen.international.store.UnloginMainStore;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiState;
import de.greenrobot.event.EventBus;

/** The list screens' actions (portal and card-list answers of the stand-in) and what they tell the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class PortalListActionsTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * Events of types not yet asked for stay here for a later next call.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Only these six event types are recorded, because the bus matches by onEvent and the
     * parameter type.
     */
    public void onEvent(EventKotlin.UnLoginMainUserEvent e) { events.add(e); }
    public void onEvent(EventKotlin.FavorWebsiteEvent e) { events.add(e); }
    public void onEvent(EventKotlin.FavorWebsiteRemoveEvent e) { events.add(e); }
    public void onEvent(EventKotlin.StarUserEvent e) { events.add(e); }
    public void onEvent(EventKotlin.StarUserSearchEvent e) { events.add(e); }
    /**
     * The event is generic, so the wildcard takes every TopicDetailDataEvent whatever its type
     * argument.
     */
    public void onEvent(EventKotlin.TopicDetailDataEvent<?> e) { events.add(e); }

    @Before
    public void start() throws Exception {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // The default bus outlives the test, so this instance must leave it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The cast cannot fail because isInstance was checked first.
     */
    @SuppressWarnings("unchecked")
    private <T> T next(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (Object e : events) {
                if (type.isInstance(e)) {
                    // Removing lets a second call for the same type get a later event. Returning
                    // at once avoids the ConcurrentModificationException that continuing the
                    // for-each after a remove would throw.
                    events.remove(e);
                    return (T) e;
                }
            }
            // fail throws, which is the only way out of the loop without a match.
            if (System.currentTimeMillis() > end) fail("no " + type.getSimpleName());
            // Runs the tasks queued on Robolectric's paused main looper, then sleeps so background
            // work can move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Keeps the users' order, so two lists of names compare position by position.
     */
    private static List<String> names(List<User> users) {
        List<String> out = new ArrayList<>();
        for (User u : users) out.add(u.screen_name);
        return out;
    }

    @Test
    public void aGuestIsShownThePeopleToFollow() throws Exception {
        UnloginMainStore store = new UnloginMainStore();
        new UnloginMainAction(store).load();
        // Four suggested users. The event's data must equal the store's list, name for name and in
        // order.
        List<String> shown = names(next(EventKotlin.UnLoginMainUserEvent.class).getData());
        assertEquals(4, shown.size());
        assertEquals(shown, names(store.getUsers()));
    }

    @Test
    public void aSavedPageIsListedUntilItIsRemoved() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        FavorWebsiteAction.INSTANCE.addWebsiteFavor("https://kites.example/history", null, "Kite history");
        waitFor(() -> !standIn.server.state.bookmarks.getOrDefault(AccountsStore.getCurUserId(), new ArrayList<>()).isEmpty());

        FavorWebsiteStore store = new FavorWebsiteStore(AccountsStore.getCurUserId());
        FavorWebsiteAction.INSTANCE.loadNew(store);
        EventKotlin.FavorWebsiteEvent loaded = next(EventKotlin.FavorWebsiteEvent.class);
        assertEquals(Events.LoadEventType.load_new_ok, loaded.getLoadEvent().type);
        FavorWebsite saved = store.getFavor_websites().get(0);
        assertEquals("Kite history", saved.title);

        // Removing the entry at position 0 must report position 0 back in the remove event.
        FavorWebsiteAction.INSTANCE.removeWebsiteFavor(saved, 0);
        assertEquals(0, next(EventKotlin.FavorWebsiteRemoveEvent.class).getPosition());
        FavorWebsiteAction.INSTANCE.loadNew(store);
        // After the removal the same store reloads as load_new_empty.
        assertEquals(Events.LoadEventType.load_new_empty, next(EventKotlin.FavorWebsiteEvent.class).getLoadEvent().type);
    }

    @Test
    public void theStarListPagesAndSearchesTheVerifiedUsers() throws Exception {
        StarStore store = new StarStore();
        StarAction action = new StarAction(store);
        // The first page holds the two expected names, and the one excluded name is absent.
        action.loadNew();
        EventKotlin.StarUserEvent first = next(EventKotlin.StarUserEvent.class);
        assertEquals(Events.LoadEventType.load_new_ok, first.getLoadEvent().type);
        assertTrue(names(store.getUsers()).containsAll(Arrays.asList("Lan Qiao", "Sea Notes")));
        assertFalse(names(store.getUsers()).contains("Kite Club"));

        action.loadMore();
        assertEquals(Events.LoadEventType.load_more_empty, next(EventKotlin.StarUserEvent.class).getLoadEvent().type);

        // Searching with the lower-case key "sea" returns exactly one user.
        action.searchKey("sea");
        assertEquals(Arrays.asList("Sea Notes"), names(next(EventKotlin.StarUserSearchEvent.class).getUsers()));
    }

    @Test
    public void aTopicAlbumShowsEachPostsPicturesInRowsOfThree() throws Exception {
        ApiState.Post p = new ApiState.Post();
        p.id = 5100;
        p.userId = 1004;
        p.createdAt = System.currentTimeMillis();
        p.text = "Four kites at the beach #Kites#";
        p.pics.addAll(Arrays.asList("k1", "k2", "k3", "k4"));
        standIn.server.state.posts.put(p.id, p);

        TopicDetailAlbumStore store = new TopicDetailAlbumStore();
        store.bindType(TopicDetailBaseStore.TYPE.ALBUM.bind("topic_Kites_-_album", ""));
        new TopicDetailAction("topic_Kites_-_album", store, 0).loadNew();
        EventKotlin.TopicDetailDataEvent<?> e = next(EventKotlin.TopicDetailDataEvent.class);
        // The event carries the very store that was bound, so screens can match events to their
        // stores.
        assertEquals(store, e.getStore());
        assertEquals(Events.LoadEventType.load_new_ok, e.getLoadEvent().type);
        List<NewAlbumEntry> rows = store.getData();
        // Three rows: a header of item type 0, then the four pictures in rows of three (3 and 1).
        assertEquals(3, rows.size());
        assertEquals(0, rows.get(0).getItemType());
        assertEquals(3, rows.get(1).getPicsEntries().size());
        assertEquals(1, rows.get(2).getPicsEntries().size());
        // getAllPics keeps all four pictures in one flat list.
        assertEquals(4, store.getAllPics().size());
    }

    /**
     * Same polling loop as next, but for a condition; it fails after 10 seconds.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
