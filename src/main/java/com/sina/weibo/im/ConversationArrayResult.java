/*
 * Wraps an array of IMConversation values and a polling flag, handing both unchanged to the
 * MessageSyncRequest constructor.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMConversation;

public class ConversationArrayResult extends MessageSyncRequest {
    public ConversationArrayResult(IMConversation[] conversations, boolean isPolling) {
        super(conversations, isPolling);
    }
}
