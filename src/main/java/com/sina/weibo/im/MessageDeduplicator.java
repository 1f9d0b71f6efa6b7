/*
 * Reports whether a message id was already seen within the last minute, using a concurrent map
 * from id to the time it was first recorded. One shared instance is reached through getInstance,
 * and the nested Holder class creates it on first use. Every isDuplicate call starts a new
 * CleanupThread over the same map, which removes entries whose age has reached expireMillis.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageDeduplicator {

    public ConcurrentHashMap<Long, Long> seenMessages = new ConcurrentHashMap<>();
    /**
     * 1 * 60 * 1000 = 60000 ms, the length of the duplicate window.
     */
    public final int expireMillis = 1 * 60 * 1000;

    public MessageDeduplicator() {

    }

    public static class Holder {
        public static MessageDeduplicator INSTANCE = new MessageDeduplicator();
    }

    public static MessageDeduplicator getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isDuplicate(long msgId) {
        MyLog.i("hcl", "msgId:" + msgId);
        Long seen = seenMessages.get(msgId);
        if (seen != null) {
            long timestamp = seen;
            MyLog.i("hcl", "time:" + timestamp + " current:" + System.currentTimeMillis());
            // Math.abs compares the distance between the two times, so a clock that moved
            // backwards still counts. For example, a message seen at 1000 and checked at 31000
            // gives 30000 < 60000, so it is a duplicate. A hit does not refresh the stored time,
            // so the window runs from the first sighting.
            if (Math.abs(System.currentTimeMillis() - timestamp) < expireMillis) {
                new CleanupThread(seenMessages).start();
                MyLog.i("hcl", "contaicn");
                return true;
            } else {
                // An expired id is removed but not recorded again, so the next call for it takes
                // the unseen path and stores a new time.
                seenMessages.remove(msgId);
                MyLog.i("hcl", "!contaicn1");
                new CleanupThread(seenMessages).start();
                return false;
            }
        } else {
            MyLog.i("hcl", "!contaicn" + msgId);
            seenMessages.put(msgId, System.currentTimeMillis());
            new CleanupThread(seenMessages).start();
            return false;
        }
    }

    public void clear(){
        if (seenMessages!=null){
            seenMessages.clear();
        }
    }

    public class CleanupThread extends Thread {
        public ConcurrentHashMap<Long, Long> map;

        public CleanupThread(ConcurrentHashMap<Long, Long> map) {
            this.map = map;
        }

        @Override
        public void run() {
            if (map != null) {
                // ConcurrentHashMap iterators are weakly consistent. Removing entries here while
                // other threads put entries does not throw ConcurrentModificationException.
                Iterator<Map.Entry<Long, Long>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, Long> entry = iterator.next();
                    MyLog.i("hcl", "time:" + entry.getValue() + "cyurr:" + System.currentTimeMillis());

                    if (Math.abs(System.currentTimeMillis() - entry.getValue()) >= expireMillis) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
