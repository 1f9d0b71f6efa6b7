package com.vellefen.international.flux.action;

import com.google.gson.reflect.TypeToken;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.WeiboAPI;
import com.vellefen.international.flux.store.SeaMessageAtStore;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.StatusResult;
import com.vellefen.international.other.MsgPullManager;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;

/**
 * Loads the posts naming the signed-in user (SeaMessageAtStatusFragment's first tab) page by page
 * into its store; it is also the timeline action of that tab's rows (deleting an own post). The
 * first page is kept on disk per account (loadCache); a refresh clears the "mention_status" count.
 */
public class SeaMessageAtAction extends AbsTimelineAction {

    private static final int PAGE_SIZE = 20;
    private static final String CACHE_KEY = "msg_at_status";

    private final SeaMessageAtStore store;
    /** One load at a time: a refresh or next page asked for meanwhile is dropped. */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    public SeaMessageAtAction(SeaMessageAtStore store) {
        this.store = store;
    }

    /** The first page kept for the signed-in account (called off the main thread). */
    public void loadCache() {
        if (AccountsStore.isUnlogin()) return;
        @SuppressWarnings("unchecked")
        List<Status> cached = (List<Status>) DataCache.readByKey(String.valueOf(AccountsStore.getCurUserId()),
                CACHE_KEY, new TypeToken<ArrayList<Status>>() {}.getType());
        if (cached == null || cached.isEmpty()) return;
        store.setCache(decorate(cached));
    }

    public void loadNew() {
        if (AccountsStore.isUnlogin()) {
            store.setNewData(null);
            return;
        }
        if (!loading.compareAndSet(false, true)) return;
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Status> page = request(0);
                    DataCache.saveByKey(String.valueOf(AccountsStore.getCurUserId()), CACHE_KEY, page);
                    store.setNewData(decorate(page));
                    MsgPullManager.INSTANCE.clearUnreadMsg("mention_status");
                } catch (Exception e) {
                    LogUtil.e(e);
                    store.loadNewError();
                } finally {
                    loading.set(false);
                }
            }
        });
    }

    public void loadMore() {
        final long last = store.getLastId();
        if (AccountsStore.isUnlogin() || last == 0) {
            store.addMoreData(null);
            return;
        }
        if (!loading.compareAndSet(false, true)) return;
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    store.addMoreData(decorate(request(last - 1)));
                } catch (Exception e) {
                    LogUtil.e(e);
                    store.loadMoreError();
                } finally {
                    loading.set(false);
                }
            }
        });
    }

    /** One page, newest first, older than maxId (0: the newest page); an answer without posts fails. */
    private List<Status> request(long maxId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("count", PAGE_SIZE);
        params.put("max_id", maxId);
        String body = VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().statusesMentions(params));
        StatusResult result = JsonUtil.getInstance().fromJsonSafe(body, StatusResult.class);
        if (result == null || result.getStatuses() == null) {
            throw new IllegalStateException("no statuses in the answer: " + body);
        }
        return result.getStatuses();
    }

    private static List<Status> decorate(List<Status> statuses) {
        if (statuses.isEmpty()) return statuses;
        return new DecorateStatusImpl().rxDecorate(new ArrayList<>(statuses)).blockingFirst();
    }
}
