/*
 * Does the blocking request and parsing on an io scheduler, then moves both outcomes to the main
 * thread with observeOn. Only a successful parse writes SearchStore, and both outcomes post the
 * same event, so listeners read the store either way.
 */
package com.vellefen.international.flux.action;

import com.google.gson.reflect.TypeToken;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.SearchHotEntry;
import com.vellefen.international.flux.store.SearchStore;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.ParamsUtil;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the hot searches into SearchStore and tells SearchHotUpdateEvent, also when the load fails
 * (the list then stays as it was), so the search tab stops its spinners either way.
 */
public class SearchAction {
    /**
     * Created when the class loads and holds no fields. Overlapping loads share nothing, and
     * whichever finishes last sets the stored list.
     */
    private static final SearchAction INSTANCE = new SearchAction();

    /** The answer's envelope: {retcode, data:[SearchHotEntry]}. */
    static class HotSearch {
        List<SearchHotEntry> data;
    }

    public static SearchAction getInstance() {
        return INSTANCE;
    }

    public void loadHotSearch() {
        final Map<String, Object> params = ParamsUtil.getInternationParams();
        Observable.fromCallable(() -> {
            String body = VellefenCallbackString.bodyString(VellefenRetrofitAPI.getInternationalService().getSearchHotPoint(params));
            HotSearch hot = JsonUtil.getInstance().fromJsonSafe(body, new TypeToken<HotSearch>() {
            }.getType());
            // An empty data array passes this check and empties the stored list; only a missing
            // envelope or list takes the error path.
            if (hot == null || hot.data == null) throw new IllegalStateException("no hot searches in the answer");
            return hot.data;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // The store is written before the post, so a listener that reads SearchStore
                    // on the event sees the new list.
                    SearchStore.getInstance().setHotSearchTopics(list);
                    EventBus.getDefault().post(new Events.SearchHotUpdateEvent());
                }, e -> EventBus.getDefault().post(new Events.SearchHotUpdateEvent()));
    }
}
