/*
 * Builds a conversation query from either raw user ids or conversation objects plus a type. The
 * array constructor keeps only conversations with a positive id and records both their ids and the
 * objects themselves.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询会话的请求
 */
public class ConversationQuery extends SerializableBase {
    public long[] uids;
    public int type;

    public List<IMConversation> conversationList;

    /**
     * uids keeps the input length, so skipped slots stay 0: input [id 5, null, id 0] gives uids
     * {5, 0, 0} and a list holding only the first conversation. A null or empty array leaves both
     * uids and conversationList null.
     */
    public ConversationQuery(IMConversation[] conversationArray, int type) {
        this.type = type;
        if (!EmptyChecks.isEmpty(conversationArray)) {
            uids = new long[conversationArray.length];

            IMConversation conversation;
            for (int i = 0; i < conversationArray.length; i++) {
                conversation = conversationArray[i];
                if (conversation != null && conversation.getId() > 0) {
                    uids[i] = conversation.getId();
                    if (null == conversationList) {
                        conversationList = new ArrayList<IMConversation>();
                    }
                    conversationList.add(conversation);
                }
            }
        }
    }

    public List<IMConversation> getConversationList() {
        return this.conversationList;
    }

    public int getType() {
        return this.type;
    }

    public long[] getUids() {
        return this.uids;
    }

    /**
     * conversationList stays null with this constructor.
     */
    public ConversationQuery(long[] uids, int type) {
        this.uids = uids;
        this.type = type;
    }
}
