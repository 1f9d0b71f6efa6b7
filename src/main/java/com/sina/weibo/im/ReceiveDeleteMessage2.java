/*
 * Applies a server delete notice to local chat data. After the inherited check passes, it reads id
 * and uid arrays from fields 0 and 1, and a type and show type from fields 2 and 3. It then hands
 * them to deleteChatList.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

/**下行通知删除消息**/
public class ReceiveDeleteMessage2 extends DecrementIdRequest {
	public static final String TAG = "ReceiveDeleteMessage";

	public ReceiveDeleteMessage2(ImConfig config, long lastId) {
		super(config, lastId);
		MyLog.d(TAG, "constructor, " + this.describe());
	}

	@Override
    public int checkResult(ResponseHeader header, HashMap<Integer, Object> h) {
    	//判断返回的结果是否合法
    	int checkState = super.checkResult(header, h);
    	if(checkState != 0) {
    		return checkState;
    	}

        Object[] ids = (Object[]) h.get(0);
        //数组为空时直接返回
        if(null == ids || 1 > ids.length) {
        	// checkState is 0 here, so a missing or empty id array counts as success with nothing
        	// deleted; the uid array below is handled the same way.
        	return checkState;
        }
        //转换为long类型的数组
        int length = ids.length;
        long [] lids = new long[length];
        for(int i = 0 ; i < length; i ++) {
        	// Each element must be a Long, or the cast throws.
        	lids[i] = (Long)ids[i];
        }
        Object[] uids = (Object[]) h.get(1);
        //数组为空时直接返回
        if(null == uids || 1 > uids.length) {
        	return checkState;
        }
        //转换为long类型的数组
        length = uids.length;
        long [] luids = new long[length];
        for(int i = 0 ; i < length; i ++) {
        	luids[i] = (Long)uids[i];
        }
        int type = (int)ImUtils.getLongFromMap(h, 2, -1L);
        int showType = (int)ImUtils.getLongFromMap(h, 3, -1L);
        dataSource.deleteChatList(new ChatListRequest(lids, luids, type, showType));
        
    	return 0;
    }

	@Override
	public String getName() {
		return ReceiveDeleteMessage2.TAG;
	}

}
