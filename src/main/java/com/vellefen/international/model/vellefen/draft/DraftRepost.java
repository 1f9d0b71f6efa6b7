/*
 * Draft for reposting an existing post. It carries the target post id, a rule for which posts
 * receive the comment, the cached status or group, and one optional image. Delivery is handed to
 * DraftDeliverRepostImpl. Its own callback records the outcome through UVEAd.finishEvent, resets
 * the image retry count on failure, and on success unwraps the response into a Status and reports
 * selected reposts to the international service.
 */
package com.vellefen.international.model.vellefen.draft;

import android.text.TextUtils;
import android.view.View;

import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Group;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.util.UVEAd;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.ParamsUtil;

import java.util.Map;
import java.util.Set;

/**
 * 转发微博
 */
public class DraftRepost extends Draft {
    private static final long serialVersionUID = 1L;

    protected String targetStatusId;// 要转发的微博id
    /**
     * New repost drafts start with CommentCurrent.
     */
    protected RepostRule rule = RepostRule.CommentCurrent;

    public boolean fastRepost;
    /**
     * Transient, so the view is not serialized with the draft and is null after deserialization.
     */
    public transient View snackBarView;

    /**
     * fastRepost also makes DraftUploadManager skip posting its sending event for this draft.
     */
    public void bindFastRepost(View view) {
        fastRepost = true;
        this.snackBarView = view;
    }

    protected Status cStatus;//保存到本地的status 直接获取转发之类的
    protected Group cGroup;//这个是组微博的
    protected DraftBitmap cDraftBitmap;

    public DraftRepost() {
        super();
        // DraftUploadManager checks this "repost" type before casting a draft to DraftRepost.
        draftType = "repost";
    }

    @Override
    public IDraftDeliver getDraftDeliver() {
        return new DraftDeliverRepostImpl(this);
    }

    public DraftBitmap getDraftBitmap() {
        return cDraftBitmap;
    }

    public void setDraftBitmap(DraftBitmap cBitmap) {
        this.cDraftBitmap = cBitmap;
    }

    public enum RepostRule {
        None,
        CommentCurrent,
        CommentOri,
        CommentBoth,
    }

    public Group getGroup() {
        return cGroup;
    }

    public void setGroup(Group cGroup) {
        this.cGroup = cGroup;
    }

    public String getTargetStatusId() {
        return targetStatusId;
    }

    public void setTargetStatusId(String targetStatusId) {
        this.targetStatusId = targetStatusId;
    }

    public RepostRule getRule() {
        return rule;
    }

    public void setRule(RepostRule rule) {
        this.rule = rule;
    }

    public Status getStatus() {
        return cStatus;
    }

    public void setStatus(Status cStatus) {
        this.cStatus = cStatus;
    }

    @Override
    protected UploadListener createCallback() {
        return new DraftCallback(this) {
            @Override
            public void uploadFail(VellefenException vellefenException) {
                UVEAd.finishEvent(14000003, false);
                if (cDraftBitmap != null) {
                    // Sets the image's retry count back to 5, so a later resend starts with the
                    // full retry budget.
                    cDraftBitmap.setRetry(5);
                }
                super.uploadFail(vellefenException);
            }

            @Override
            public void uploadSuccess(String string, Object id) {
                UVEAd.finishEvent(14000003, true);
                String result = string.trim();
                // A response wrapped as {"statuses":{...}} is unwrapped: index 12 is the inner
                // opening brace and the last character is the outer closing brace, so
                // {"statuses":{"id":1}} becomes {"id":1}.
                if (result.startsWith("{\"statuses\":{")) {
                    result = result.substring(12, result.length() - 1);
                }
                // The parent callback gets the unwrapped text before it is parsed here; a null
                // parse result ends the method after that.
                super.uploadSuccess(result, id, 2);
                Status status = JsonUtil.getInstance().fromJson(result, Status.class);
                if (status == null) {
                    return;
                }
                final View view = snackBarView;
                if (!TextUtils.isEmpty(status.getIdstr()) &&
                        status.getRetweeted_status() != null &&
                        !TextUtils.isEmpty(status.getRetweeted_status().getIdstr())) {
                    Set<String> mIds = Setting.getInstance().
                            loadStringSet("SET_REPOST_WEIBO");
                    // Only reposts whose original id is in the stored set SET_REPOST_WEIBO are
                    // reported, with both the new and the original id.
                    if (mIds != null && mIds.contains(status.getRetweeted_status().getIdstr())) {
                        reportWeibo(status.getIdstr(), status.getRetweeted_status().getIdstr());
                    }
                }
                // The agent parameter map gets uid when the current user has an id, the new post's
                // mid, and rootmid when the original id is present.
                Map<String, String> sinaWBAgentParams = ParamsUtil.getSinaWBAgentParams();
                if (!TextUtils.isEmpty(AccountsStore.getCurUser().getIdstr())) {
                    sinaWBAgentParams.put("uid", AccountsStore.getCurUser().getIdstr());
                }
                sinaWBAgentParams.put("mid", status.getIdstr());
                if (status.getRetweeted_status() != null && !TextUtils.isEmpty(status.getRetweeted_status().getIdstr())) {
                    sinaWBAgentParams.put("rootmid", status.getRetweeted_status().getIdstr());
                }
            }
        };
    }

    /**
     * Fire-and-forget report: both callbacks are empty, so its outcome changes nothing here.
     */
    private void reportWeibo(String id, String rid) {
        Map<String, Object> map = ParamsUtil.getInternationParams();
        map.put("params", "zhuanfa");
        map.put("weiboid", id);
        map.put("sourceWeiboId", rid);
        VellefenRetrofitAPI.getInternationalService().repostWeiboRepost(map, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object identify) {

            }

            @Override
            public void onFail(Exception e, Object identify) {

            }
        });

    }
}
