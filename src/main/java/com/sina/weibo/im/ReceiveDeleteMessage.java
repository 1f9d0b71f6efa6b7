/*
 * Handles a server response listing deleted messages: once the inherited check passes, it copies
 * the ids in field 0 into a long array and passes them, with the count in field 2, to the data
 * source's deleteMessages.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

/**
 * 收取服务器端删除的消息。
 */
public class ReceiveDeleteMessage extends DecrementIdRequest {

    public static final String TAG = "ReceiveDeleteMessage";

    public ReceiveDeleteMessage(ImConfig config, long decrement) {
        super(config, decrement);
        MyLog.d(TAG, "constructor, " + getType());
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int checkResult(ResponseHeader resp, HashMap<Integer, Object> result) {
        int code = super.checkResult(resp, result);
        // A nonzero code from the base check is returned unchanged and nothing is deleted.
        if (0 != code) {
            return code;
        }

        // 处理删除消息的id列表
        Object[] ids = (Object[]) result.get(0);
        // A missing or empty id list skips deletion but still reports 0.
        if (ids != null && ids.length >= 1) {
            long[] sids = new long[ids.length];
            for (int i = 0; i < sids.length; ++i) {
                sids[i] = (Long) ids[i];
            }

            // 字段2的值，缺省为-1
            long rcount = ImUtils.getLongFromMap(result, 2, -1L);
            dataSource.deleteMessages(new DeleteMessages(sids, (int) rcount));
        }
        return 0;
    }

}
