package com.vellefen.international.flux.action;

import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.vellefen.international.flux.store.MsgCommentMentionMeStore;
import com.vellefen.international.model.sina.UnreadMsg;
import com.vellefen.international.other.MsgPullManager;

import java.util.Map;

import retrofit.client.Response;

/**
 * Loads the comments naming the signed-in user (SeaMessageAtStatusFragment's second tab) like a
 * comment tab; the unread "mention_cmt" count says how many are new.
 */
public class MsgCommentMentionMeAction extends MsgCommentAction {

    public MsgCommentMentionMeAction(MsgCommentMentionMeStore store) {
        super(store, -1);
    }

    @Override
    protected Response call(Map<String, Object> params) {
        return SinaRetrofitAPI.getWeiboSinaService().commentsMentions(params);
    }

    @Override
    protected int unreadCount(UnreadMsg unreadMsg) {
        return unreadMsg != null ? unreadMsg.getMention_cmt() : 0;
    }

    @Override
    protected void clearUnread() {
        MsgPullManager.INSTANCE.clearUnreadMsg("mention_cmt");
    }

    @Override
    protected String cacheKey() {
        return "msg_comment_mention";
    }
}
