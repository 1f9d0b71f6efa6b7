/*
 * Carries a message-sync request as id arrays and, when built from objects, the conversations or
 * messages those ids came from. One constructor takes the arrays directly. The others derive uids
 * from conversation ids or ids from message global ids, keeping each list in the same order as its
 * array.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMConversation;
import com.sina.weibo.im.chat.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageSyncRequest extends SerializableBase {
    public long[] uids;

    public long[] ids;

    public int type;

    public List<IMConversation> cvsList;

    public List<IMMessage> msgList;

    public int keep_entrance;

    public long[] getUserIds() {
        return uids;
    }

    public long[] getIds() {
        return ids;
    }

    public int getType() {
        return type;
    }

    public int getKeepEntrance() {
        return keep_entrance;
    }

    public List<IMMessage> getMessages() {
        return msgList;
    }

    public List<IMConversation> getConversations() {
        return cvsList;
    }

    /**
     * Stores the arrays as given; cvsList and msgList stay null.
     */
    public MessageSyncRequest(long[] ids, long[] uids, int type,int keep_entrance) {
        this.ids = ids;
        this.uids = uids;
        this.type = type;
        this.keep_entrance = keep_entrance;
    }

    /**
     * For a null or empty array every field stays at its default: uids and cvsList are null and
     * keep_entrance is 0. Otherwise, for example, two conversations with ids 7 and 9 give uids {7,
     * 9}, and cvsList holds the two conversations in that order.
     */
    public MessageSyncRequest(IMConversation[] cvss,boolean keep_entrance) {
        if (cvss != null && cvss.length > 0) {
            this.keep_entrance = keep_entrance?1:0;
            uids = new long[cvss.length];
            for (int i = 0; i < uids.length; i++) {
                IMConversation cvs = cvss[i];
                uids[i] = cvs.getId();
                if (cvsList == null) {
                    cvsList = new ArrayList<IMConversation>();
                }
                cvsList.add(cvs);
            }
        }

    }

    /**
     * Follows the same pattern for messages: ids[i] is the global id of msgs[i] and msgList
     * mirrors the array. Null or empty input leaves both null, and type and keep_entrance stay 0.
     */
    public MessageSyncRequest(IMMessage[] msgs) {
        if (msgs != null && msgs.length > 0) {
            ids = new long[msgs.length];
            for (int i = 0; i < msgs.length; i++) {
                IMMessage msg = msgs[i];
                ids[i] = msg.getGlobal_id();
                if (msgList == null) {
                    msgList = new ArrayList<IMMessage>();
                }
                msgList.add(msg);
            }

        }
    }

}
