package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.flux.Func;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a repost draft: its picture first (when it has one), then the repost of the target post
 * with its text, commenting as the rule says (on the post, its original, both or neither).
 */
public class DraftDeliverRepostImpl implements IDraftDeliver {
    private final DraftRepost draft;

    public DraftDeliverRepostImpl(DraftRepost draft) {
        this.draft = draft;
    }

    @Override
    public void upload() {
        DraftBitmap bitmap = draft.getDraftBitmap();
        if (bitmap == null) {
            send(null);
            return;
        }
        bitmap.uploadFor(draft, new Func<String>() {
            @Override
            public void run(String picId) {
                send(picId);
            }
        });
    }

    private void send(String picId) {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.updateAccount(params, draft.getAccount());
        params.put("id", draft.getTargetStatusId());
        params.put("status", draft.getText() == null ? "" : draft.getText());
        params.put("is_comment", draft.getRule() == null ? 0 : draft.getRule().ordinal());
        if (picId != null) params.put("pic_id", picId);
        if (draft.getGroup() != null) params.put("share_id", draft.getGroup().getPage_objectid());
        SinaRetrofitAPI.getWeiboSinaService().repost(params, draft.getCallback());
    }
}
