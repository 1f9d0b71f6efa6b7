package com.vellefen.international.flux.action;

import com.google.gson.reflect.TypeToken;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.WeiboAPI;
import com.vellefen.international.flux.store.MsgCommentStore;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.DecorateCommentImpl;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.CommentResult;
import com.vellefen.international.model.sina.UnreadMsg;
import com.vellefen.international.other.MsgPullManager;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;
import retrofit.client.Response;

/**
 * Loads one tab of the comment messages (SeaMessageCommentFragment.ToMe / ByMe / Following) page by
 * page into its store: a refresh asks for the newest page, a next page for the comments older than
 * the last one shown. The first page is kept on disk per account, so the tab shows it at once the
 * next time (loadCache).
 */
public class MsgCommentAction {

    static final int PAGE_SIZE = 20;

    protected final MsgCommentStore store;
    private final int type;
    /** One load at a time: a refresh or next page asked for meanwhile is dropped. */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    public MsgCommentAction(MsgCommentStore store, int type) {
        this.store = store;
        this.type = type;
    }

    /** The first page kept for the signed-in account (called off the main thread). */
    public void loadCache() {
        if (AccountsStore.isUnlogin()) return;
        @SuppressWarnings("unchecked")
        List<Comment> cached = (List<Comment>) DataCache.readByKey(String.valueOf(AccountsStore.getCurUserId()),
                cacheKey(), new TypeToken<ArrayList<Comment>>() {}.getType());
        if (cached == null || cached.isEmpty()) return;
        store.setCache(decorate(cached));
    }

    public void loadNew() {
        if (AccountsStore.isUnlogin()) {
            store.setNewData(null, 0);
            return;
        }
        if (!loading.compareAndSet(false, true)) return;
        final int unread = unreadCount(MsgPullManager.INSTANCE.getUnreadMsg());
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Comment> page = request(0);
                    DataCache.saveByKey(String.valueOf(AccountsStore.getCurUserId()), cacheKey(), page);
                    store.setNewData(decorate(page), unread);
                    clearUnread();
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

    /** One page, newest first, older than maxId (0: the newest page); an answer without comments fails. */
    private List<Comment> request(long maxId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("count", PAGE_SIZE);
        params.put("max_id", maxId);
        String body = VellefenCallbackString.bodyString(call(params));
        CommentResult result = JsonUtil.getInstance().fromJsonSafe(body, CommentResult.class);
        if (result == null || result.getComments() == null) {
            throw new IllegalStateException("no comments in the answer: " + body);
        }
        return result.getComments();
    }

    /** The request of this tab. */
    protected Response call(Map<String, Object> params) {
        switch (type) {
            case 1: // by me
                return SinaRetrofitAPI.getWeiboSinaService().commentsByMe(params);
            case 2: // by the people followed
                params.put("filter_by_author", 1);
                return SinaRetrofitAPI.getWeiboSinaService().commentsToMe(params);
            default: // to me
                return SinaRetrofitAPI.getWeiboSinaService().commentsToMe(params);
        }
    }

    /** How many of the newest comments the unread counts call new (only the "to me" tab has a count). */
    protected int unreadCount(UnreadMsg unreadMsg) {
        return type == 0 && unreadMsg != null ? unreadMsg.getCmt() : 0;
    }

    /** The count read by a refresh goes back to 0. */
    protected void clearUnread() {
        if (type == 0) MsgPullManager.INSTANCE.clearUnreadMsg("cmt");
    }

    protected String cacheKey() {
        return "msg_comment_" + type;
    }

    private static List<Comment> decorate(List<Comment> comments) {
        if (comments.isEmpty()) return comments;
        return new DecorateCommentImpl().rxDecorate(new ArrayList<>(comments)).blockingFirst();
    }
}
