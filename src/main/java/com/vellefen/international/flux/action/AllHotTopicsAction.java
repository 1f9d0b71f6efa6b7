/*
 * Loads pages of hot topics and hands them to an AllTopicsStore. loadNew restarts from page 1 and
 * loadMore asks for the current page, and both build the same request from ParamsUtil plus the
 * current account. One isLoading flag guards both methods, so only one request is in flight at a
 * time. On success the topics go to the store's setNewData or setMoreData and the page advances.
 * Empty or failed responses post a HotTopicInfoUpdataEvent with the matching load type and an
 * empty list.
 */
package com.vellefen.international.flux.action;

import com.google.gson.reflect.TypeToken;
import com.sina.weibo.security.WeiboSecurityUtils;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.AllHotTopicListEntry;
import com.vellefen.international.flux.store.AllTopicsStore;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.ParamsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllHotTopicsAction {


    /**
     * Set before each request and cleared in every callback branch; while it is true, calls to
     * either load method are dropped, not queued.
     */
    private boolean isLoading = false;
    private AllTopicsStore mStore;

    public AllHotTopicsAction(AllTopicsStore store) {
        this.mStore = store;
    }


    /**
     * Next page to request; loadNew requests 1 and leaves 2 on success, and a following loadMore
     * requests 2 and leaves 3. A failure leaves it unchanged, so a retry asks for the same page.
     */
    int page = 1;

    /**
     * 获取热门话题
     */
    public void loadNew() {
        if (isLoading) {
            return;
        }
        page = 1;
        isLoading = true;
        Map<String, Object> params = new HashMap<>();
        params = ParamsUtil.getInternationParams();
        // A current account must exist, since getGsid and getSValue are called on it directly.
        Account account = AccountsStore.getCurAccount();
        params.put("weibo_gsid", account.getGsid());
        params.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.cContext));
        params.put("weibo_c", "bigword");
        params.put("weibo_s", account.getSValue());
        params.put("page", page);

        VellefenRetrofitAPI.getInternationalService()
                .getAllHotTopic(params, new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String response, Object bak) {
                        AllHotTopicListEntry entry = (AllHotTopicListEntry)
                                JsonUtil.getInstance().fromJsonSafe(response, new TypeToken<AllHotTopicListEntry>() {}.getType());
                        // Only null is checked, so a zero-length topic list still goes to the
                        // store and advances the page.
                        if (entry != null && entry.getTopics() != null) {
                            mStore.setNewData(entry.getTopics());
                            isLoading = false;
                            page += 1;
                        } else {
                            isLoading = false;
                            EventBus.getDefault().post(new Events.HotTopicInfoUpdataEvent(
                                    Events.LoadEventType.load_new_empty,
                                    new ArrayList<>()));
                        }

                    }

                    @Override
                    public void onFail(Exception e, Object bak) {
                        // No data reaches the store; listeners learn of the failure only through
                        // the event.
                        isLoading = false;
                        EventBus.getDefault().post(new Events.HotTopicInfoUpdataEvent(
                                Events.LoadEventType.load_new_error,
                                new ArrayList<>()));
                    }
                });


    }

    /**
     * Does not reset the page, so before any successful load it asks for page 1.
     */
    public void loadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, Object> params = ParamsUtil.getInternationParams();
        Account account = AccountsStore.getCurAccount();
        params.put("weibo_gsid", account.getGsid());
        params.put("weibo_i", WeiboSecurityUtils.getIValue(WApplication.cContext));
        params.put("weibo_c", "bigword");
        params.put("weibo_s", account.getSValue());
        params.put("page", page);
        VellefenRetrofitAPI.getInternationalService()
                .getAllHotTopic(params, new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String response, Object bak) {
                        AllHotTopicListEntry entry = (AllHotTopicListEntry)
                                JsonUtil.getInstance().fromJsonSafe(response, new TypeToken<AllHotTopicListEntry>() {}.getType());
                        if (entry != null && entry.getTopics() != null) {
                            // Appending data goes through setMoreData, unlike loadNew.
                            mStore.setMoreData(entry.getTopics());
                            isLoading = false;
                            page += 1;
                        } else {
                            isLoading = false;
                            EventBus.getDefault().post(new Events.HotTopicInfoUpdataEvent(
                                    Events.LoadEventType.load_more_empty,
                                    new ArrayList<>()));
                        }

                    }

                    // page stays as it was, so calling loadMore again repeats the same page.
                    @Override
                    public void onFail(Exception e, Object bak) {
                        isLoading = false;
                        EventBus.getDefault().post(new Events.HotTopicInfoUpdataEvent(
                                Events.LoadEventType.load_more_error,
                                new ArrayList<>()));
                    }
                });


    }

}
