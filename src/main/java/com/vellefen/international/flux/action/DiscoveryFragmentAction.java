package com.vellefen.international.flux.action;

import com.google.gson.reflect.TypeToken;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.flux.model.VellefenEntry;
import com.vellefen.international.flux.store.DiscoveryFragmentStore;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.JsonUtil;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Loads the discover page's squares into DiscoveryFragmentStore, from the server (kept in the
 * cache for the next start) or from the cache, and tells the page (DiscoverySquareUpdateEvent).
 */
public class DiscoveryFragmentAction {
    private static final String CACHE_KEY = "discover_squares";
    private static final DiscoveryFragmentAction INSTANCE = new DiscoveryFragmentAction();

    /** The discover answer's data: the squares and the page info of the newer layout. */
    static class SquaresData {
        List<DiscoverySquare> squares;
        String info;
    }

    public static DiscoveryFragmentAction getInstance() {
        return INSTANCE;
    }

    private static String cacheUser() {
        return String.valueOf(AccountsStore.getCurUserId());
    }

    /** Asks the server for the squares; {@code firstOpen} tells it this is the app's first start. */
    public void loadSquareNew(boolean firstOpen) {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("first_open", firstOpen ? 1 : 0);
        VellefenRetrofitAPI.getInternationalService().getSquares(params, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object extra) {
                SquaresData data = parse(response);
                if (data == null || data.squares == null) return;
                DataCache.saveByKey(cacheUser(), CACHE_KEY, response);
                apply(data);
            }

            @Override
            public void onFail(Exception e, Object extra) {
                loadSquareCache();
            }
        });
    }

    /** Shows the squares of the last answer kept in the cache, if any. */
    public void loadSquareCache() {
        Object cached = DataCache.readByKey(cacheUser(), CACHE_KEY, String.class);
        SquaresData data = cached instanceof String ? parse((String) cached) : null;
        if (data != null && data.squares != null) apply(data);
    }

    private static SquaresData parse(String response) {
        VellefenEntry<SquaresData> entry = JsonUtil.getInstance().fromJsonSafe(response,
                new TypeToken<VellefenEntry<SquaresData>>() {
                }.getType());
        return entry == null ? null : entry.getData();
    }

    private static void apply(SquaresData data) {
        DiscoveryFragmentStore.getInstance().setSquares(data.squares, data.info);
        EventBus.getDefault().post(new Events.DiscoverySquareUpdateEvent());
    }
}
