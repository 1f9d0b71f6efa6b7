package com.vellefen.international.dataProvider;

import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.vellefen.international.model.sina.Comment;

import java.util.HashMap;
import java.util.Map;

/**
 * The comment messages' requests: deleting a comment the signed-in user wrote or got on their post;
 * the consumer gets the deleted comment's answer, or the failure.
 */
public class CommentRequestProvider extends RequestProvider {

    public CommentRequestProvider(RequestConsumer consumer) {
        super(consumer);
    }

    public void RequestDeleteComment(Comment comment) {
        final Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("cid", comment.getId());
        request(() -> SinaRetrofitAPI.getWeiboSinaService().commentsDestroy(params));
    }
}
