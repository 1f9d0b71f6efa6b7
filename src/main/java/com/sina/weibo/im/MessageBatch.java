/*
 * Collects PushMessage objects in a CopyOnWriteArrayList, so adds from one thread never disturb an
 * iteration running on another.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.push.PushMessage;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBatch implements Serializable {
    public static final long serialVersionUID = 92273234756498720L;
    public CopyOnWriteArrayList<PushMessage> sequenceMessages = new CopyOnWriteArrayList<PushMessage>();

    public void addMessage(PushMessage message) {
        sequenceMessages.add(message);
    }
}
