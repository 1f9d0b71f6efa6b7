package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.flux.Func;
import com.vellefen.international.model.sina.UploadInitInfo;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.UploadAPI;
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
        final DraftBitmap bitmap = draft.getDraftBitmap();
        if (bitmap == null) {
            send(null);
            return;
        }
        bitmap.prepareImage();
        new UploadAPI(null).initUrl(draft.getAccount(), new Func<UploadInitInfo>() {
            @Override
            public void run(UploadInitInfo info) {
                bitmap.uploadImage(info, draft.getAccount(), new Func() {
                    @Override
                    public void run(Object picId) {
                        if (!draft.checkIsCanceled()) send(bitmap.getImageIdentifier());
                    }

                    @Override
                    public void fail(Object e) {
                        draft.getCallback().uploadFail((VellefenException) e);
                    }
                });
            }

            @Override
            public void fail(UploadInitInfo info) {
                draft.getCallback().uploadFail(new VellefenException("no upload url", UploadListener.NETWORK_FAILURE));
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
