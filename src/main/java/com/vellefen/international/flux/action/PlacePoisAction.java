/*
 * Pages places near a point off the main thread and merges each page into the store's list on the
 * main thread. store.page holds the next page to ask for: loadNew starts again at page 1 and
 * replaces the list, and loadMore goes on from store.page. While a request is out, the loading
 * flag drops any other call, and both callbacks clear it.
 */
package com.vellefen.international.flux.action;

import com.google.gson.reflect.TypeToken;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.PlacePois;
import com.vellefen.international.flux.store.PlacePoisStore;
import com.vellefen.international.utility.JsonUtil;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.WeiboAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages the places near a point (with an optional name filter) into a PlacePoisStore; each page is
 * told by PlacePoisInfoUpdataEvent (a first page with all places, a next page with its own).
 */
public class PlacePoisAction {
    /**
     * Sent as count, so it is the page size asked of the server.
     */
    public static final int COUNT = 20;
    private final PlacePoisStore store;
    /**
     * Set in load and cleared in the callbacks, which run on the main thread.
     */
    private boolean loading;

    public PlacePoisAction(PlacePoisStore store) {
        this.store = store;
    }

    /** The answer: {pois:[PlacePois], total_number}. */
    static class Pois {
        /**
         * total_number isn't read, so the end of the list shows as a page with no places.
         */
        List<PlacePois> pois;
    }

    public void loadNew(double lat, double lon, String q) {
        load(lat, lon, q, 1);
    }

    public void loadMore(double lat, double lon, String q) {
        // store.page moves on only after a page succeeds, so a failed next page asks for the same
        // page again.
        load(lat, lon, q, store.page);
    }

    private void load(double lat, double lon, String q, final int page) {
        // A call made while loading is dropped without an event.
        if (loading) return;
        loading = true;
        // Any call for page 1 counts as a refresh, including loadMore while store.page is 1.
        final boolean isNew = page == 1;
        final Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("lat", lat);
        params.put("long", lon);
        // A null or empty q leaves the filter out, so every nearby place is asked for.
        if (q != null && !q.isEmpty()) params.put("q", q);
        params.put("page", page);
        params.put("count", COUNT);
        Observable.fromCallable(() -> {
            String body = VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().nearbyPois(params));
            Pois pois = JsonUtil.getInstance().fromJsonSafe(body, new TypeToken<Pois>() {
            }.getType());
            // An answer that can't be parsed goes to the error branch, while one parsed without
            // pois counts as an empty page.
            if (pois == null) throw new IllegalStateException("no places in the answer");
            return pois.pois == null ? new ArrayList<PlacePois>() : pois.pois;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    loading = false;
                    // A refresh replaces the list and a next page is appended to it.
                    if (isNew) store.getData().clear();
                    store.getData().addAll(list);
                    // For example, page 2 succeeds, store.page becomes 3, and the next loadMore
                    // asks for page 3.
                    store.page = page + 1;
                    Events.LoadEventType type = isNew
                            ? (list.isEmpty() ? Events.LoadEventType.load_new_empty : Events.LoadEventType.load_new_ok)
                            : (list.isEmpty() ? Events.LoadEventType.load_more_empty : Events.LoadEventType.load_more_ok);
                    // A refresh sends a copy of the whole list, so later appends don't change that
                    // event's data; a next page sends only its own places.
                    EventBus.getDefault().post(new Events.PlacePoisInfoUpdataEvent(type,
                            isNew ? new ArrayList<>(store.getData()) : list));
                }, e -> {
                    // On error the store's list and page stay as they were, and the event's null
                    // data becomes an empty list in LoadEvent.
                    loading = false;
                    EventBus.getDefault().post(new Events.PlacePoisInfoUpdataEvent(
                            isNew ? Events.LoadEventType.load_new_error : Events.LoadEventType.load_more_error, null));
                });
    }
}
