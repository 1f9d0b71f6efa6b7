/*
 * Passes an IMMessage array straight to the MessageSyncRequest constructor.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMMessage;

public class MessageArrayResult extends MessageSyncRequest {
    public MessageArrayResult(IMMessage[] messages) {
        super(messages);
    }
}
