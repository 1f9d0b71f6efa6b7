package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.flux.Func;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a comment draft: its picture first (when it has one), then a comment on the post, or a
 * reply when the draft answers a comment; "also repost" and "also on the original" go along.
 */
public class DraftDeliverCommentImpl implements IDraftDeliver {
    private final DraftComment draft;

    public DraftDeliverCommentImpl(DraftComment draft) {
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
        params.put("id", draft.getStatusId());
        params.put("comment", draft.getText() == null ? "" : draft.getText());
        if (picId != null) params.put("pic_id", picId);
        if (draft.isCommentAndRepost()) params.put("is_repost", 1);
        if (draft.getComment() != null) {
            params.put("cid", draft.getComment().getId());
            SinaRetrofitAPI.getWeiboSinaService().commentReply(params, draft.getCallback());
        } else {
            SinaRetrofitAPI.getWeiboSinaService().commentCreate(params, draft.getCallback());
        }
    }
}
