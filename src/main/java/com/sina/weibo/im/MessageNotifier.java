/*
 * Delivers received messages to the chat manager's listeners on the main thread, and every
 * listener receives the same list. Null or empty input is dropped.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMMessage;
import com.sina.weibo.im.listener.IMMessageListener;
import com.sina.weibo.im.manager.IMChatManager;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifier {
    public static void dispatchMessage(final IMMessage msg) {
        if (msg == null)
            return;
        // 在主线程中通知listener
        IMClient.getInstance().mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The single message is wrapped in a one-element list and handed to
                // dispatchMessages, which posts again. Listeners therefore run on a later
                // main-thread turn than this runnable.
                List<IMMessage> list = new ArrayList<IMMessage>(1);
                list.add(msg);
                dispatchMessages(list);
            }
        });
    }

    public static void dispatchMessages(List<IMMessage> msgs) {
        if(msgs!=null&&msgs.size()>0){
            IMClient.getInstance().mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The manager and its listener list are read when the runnable runs, not when
                    // it is posted. Listeners registered in between also receive the messages.
                    IMChatManager chatManager = IMClient.getInstance().chatManager();
                    if (chatManager != null) {
                        List<IMMessageListener> listenerList = chatManager.getListenerList();
                        if(listenerList!=null&&listenerList.size()>0){
                            for(IMMessageListener listener : listenerList){
                                listener.onMessageReceived(msgs);
                            }
                        }
                    }
                }
            });
        }
    }
}
