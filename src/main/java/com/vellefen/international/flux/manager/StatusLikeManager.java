package com.vellefen.international.flux.manager;

import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.LogUtil;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.WeiboAPI;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the likes the user taps on posts. Taps are shown at once and queued here; the queue is sent
 * a moment later, so liking and unliking the same post quickly sends only the last state.
 */
public class StatusLikeManager {
    static final long SEND_DELAY_MS = 800;
    private static final StatusLikeManager INSTANCE = new StatusLikeManager();

    private final Map<Long, Boolean> pending = new LinkedHashMap<>();
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
    private boolean scheduled;

    public static StatusLikeManager getInstance() {
        return INSTANCE;
    }

    /** Queues the like state of a post (true: like, false: take the like back). */
    public synchronized void add(long statusId, boolean like) {
        pending.put(statusId, like);
        if (!scheduled) {
            scheduled = true;
            sender.schedule(this::flush, SEND_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Whether a state for the post still waits to be sent, and which. */
    public synchronized Boolean pendingState(long statusId) {
        return pending.get(statusId);
    }

    void flush() {
        Map<Long, Boolean> batch;
        synchronized (this) {
            batch = new LinkedHashMap<>(pending);
            pending.clear();
            scheduled = false;
        }
        for (Map.Entry<Long, Boolean> e : batch.entrySet()) {
            Map<String, Object> params = new HashMap<>();
            WeiboAPI.appendAuthSina(params);
            params.put("id", e.getKey());
            try {
                String body = VellefenCallbackString.bodyString(e.getValue()
                        ? SinaRetrofitAPI.getWeiboSinaService().likeStatus(params)
                        : SinaRetrofitAPI.getWeiboSinaService().unlikeStatus(params));
                if (MyVellefenCallbackString.parseError(body) != null) {
                    throw new VellefenRuntimeException(MyVellefenCallbackString.parseError(body).getErrmsg());
                }
            } catch (Exception ex) {
                LogUtil.e(ex);
            }
        }
    }
}
