/*
 * Puts pushed messages in order using each message's prev link. A message whose prev is 0, the
 * ready list's tail or deliveredMark joins readyMessages. Any other message waits in gapBuckets, a
 * map of chains keyed by the prev of each chain's first message. Chains are joined as missing
 * links arrive. drainReady hands ready messages to a consumer and advances deliveredMark. scanGaps
 * blocks until something is pending, then gives up on the oldest gap once its first message is
 * over 30 seconds old. All state is guarded by one ReentrantLock.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.push.PushMessage;
import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PushQueue {
    public static final String TAG = "DMPushQueue";

    // 存储所有待接收的消息，按 prev 进行编组，key 是 prev。
    public HashMap<Long, List<PushMessage>> gapBuckets = new HashMap<>();
    // 已被接收的连续消息队列。
    public List<PushMessage> readyMessages = new ArrayList<>(5);
    /**
     * The last positive seq seen. A different positive seq makes offer call
     * listener.clearDataHandler.
     */
    public long lastSequence;
    // piece ID set
    public HashSet<Long> receivedIds = new HashSet<>();
    // the send cursor
    public long deliveredMark = 0;

    public final Lock lock = new ReentrantLock();
    /**
     * drainReady signals this while messages remain pending, and scanGaps waits on it.
     */
    public final Condition notEmpty = lock.newCondition();
    /**
     * Rises once for each message offer accepts and falls once for each message drained. Moving a
     * bucket into the ready list leaves it unchanged.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    public final PushEngine listener;

    public PushQueue(PushEngine listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 for an empty ready list, which offer's prev == 0 test also accepts.
     */
    private long getLastReadyId() {
        int length = readyMessages.size();
        if (length == 0) {
            return 0;
        }
        PushMessage entry = readyMessages.get(length - 1);
        return entry.getId();
    }

    /**
     * Appends the bucket whose first message's prev equals the ready tail. Example: ready ends at
     * 10 and bucket 10 holds [11, 12], so ready ends 10, 11, 12.
     */
    private void dispatchReady() {
        flushBucket(getLastReadyId());
    }

    /**
     * Ready messages are appended to the caller's list. The lock is reentrant, so drainSequence
     * can call this while holding it.
     */
    public List<PushMessage> drainReady(List<PushMessage> out) {
        if (out == null) {
            out = new ArrayList<>();
        }
        lock.lock();
        long lastTid = 0;
        try {
            for (PushMessage message : readyMessages) {
                lastTid = Math.max(lastTid, message.getId());
                pendingCount.decrementAndGet();
                out.add(message);
            }
            readyMessages.clear();
            deliveredMark = Math.max(lastTid, deliveredMark);
        } finally {
            if (pendingCount.get() > 0) {
                notEmpty.signal();
            }
            lock.unlock();
        }
        return out;
    }

    /**
     * The wait loop re-checks pendingCount after each wake-up. With no buckets, smallest stays
     * Long.MAX_VALUE, the lookup yields null and false is returned.
     */
    public boolean scanGaps() {
        try {
            lock.lock();
            try {
                while (pendingCount.get() == 0) {
                    notEmpty.await();
                }

                long smallest = Long.MAX_VALUE;
                for (long key : gapBuckets.keySet()) {
                    smallest = Math.min(smallest, key);
                }
                List<PushMessage> bucket = gapBuckets.get(smallest);
                if (bucket == null || bucket.size() <= 0) {
                    MyLog.e(TAG, "reScanLined found nothing. minTid:" + smallest);
                    return false;
                }
                java.util.Date now = new java.util.Date();
                // A bucket whose first message started more than 30000 ms ago is appended to the
                // ready list even though its prev does not match, which closes the gap. Younger
                // buckets are left waiting.
                if (bucket.get(0).getStartTime() + 30000 < now.getTime()) {
                    flushBucket(smallest);
                } else {
                    return false;
                }
            } finally {
                lock.unlock();
            }
            return true;
        } catch (InterruptedException e) {
            // 不声明受检异常，直接向上抛出。
            throw sneakyThrow(e);
        }
    }

    /**
     * Lists only ids still waiting in buckets, sorted ascending. Ready messages are not included.
     */
    public List<Long> listPendingIds() {
        lock.lock();
        List<Long> ids = new ArrayList<>(3);
        try {
            for (Map.Entry<Long, List<PushMessage>> entry : gapBuckets.entrySet()) {
                for (PushMessage msg : entry.getValue()) {
                    ids.add(msg.getId());
                }
            }
            Collections.sort(ids);
        } finally {
            lock.unlock();
        }
        return ids;
    }

    /**
     * Returns the ready tail id, or deliveredMark when the ready list is empty or its tail id is
     * not positive.
     */
    public long peekNextId() {
        lock.lock();
        try {
            long entry = getLastReadyId();
            if (entry <= 0) {
                return deliveredMark;
            }
            return entry;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the last message of the bucket with the largest key, or null when there are no
     * buckets.
     */
    public PushMessage peekLatest() {
        lock.lock();
        try {
            if (gapBuckets.isEmpty()) {
                return null;
            }
            Map.Entry<Long, List<PushMessage>> bucket = null;
            for (Map.Entry<Long, List<PushMessage>> item : gapBuckets.entrySet()) {
                if (bucket == null || (item.getKey() > bucket.getKey())) {
                    bucket = item;
                }
            }
            if (bucket == null) {
                return null;
            }
            List<PushMessage> messages = bucket.getValue();
            int pos = messages.size() - 1;
            if (pos >= 0) {
                return messages.get(pos);
            }

        } finally {
            lock.unlock();
        }
        return null;
    }

    /**
     * Resets all state but signals no waiter, so a thread in scanGaps keeps waiting until
     * pendingCount rises again.
     */
    public void clear() {
        lock.lock();
        try {
            gapBuckets.clear();
            readyMessages.clear();
            receivedIds.clear();
            pendingCount.set(0);
            deliveredMark = 0;
            lastSequence = 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 将 message 插入到对应的分组里去。
     */
    private void insertGrouped(PushMessage message) {
        long id = message.getId();
        long prev = message.getPrev();
        // prevBucket is the chain ending at this message's prev. thisBucket is the chain waiting
        // for this message's id. Example: [5, 6] keyed 4 and [8] keyed 7, then message 7 with prev
        // 6 arrives: the result is [5, 6, 7, 8] keyed 4, and key 7 is removed.
        List<PushMessage> prevBucket = findBucketEndingAt(prev);
        List<PushMessage> thisBucket = gapBuckets.get(id);
        if (prevBucket != null && thisBucket != null) {
            // 要新增的消息刚好合并两个分组。
            prevBucket.add(message);
            prevBucket.addAll(thisBucket);
            gapBuckets.remove(id);
        } else if (prevBucket != null) {
            // 新增到前面那组里面去。
            prevBucket.add(message);
        } else if (thisBucket != null) {
            // 新增到后面那组行头前面去。
            thisBucket.add(0, message);
            // The chain now begins with this message, so it is re-keyed under this message's prev.
            gapBuckets.put(prev, thisBucket);
            gapBuckets.remove(id);
            // Checks again whether some bucket now starts right after the ready tail.
            if (readyMessages.size() > 0) {
                dispatchReady();
            }
        } else {
            // 创建新的一组。
            List<PushMessage> item = new ArrayList<>();
            item.add(message);
            gapBuckets.put(prev, item);
        }
    }

    public List<PushMessage> drainSequence(MessageBatch message) {
        List<PushMessage> list = new ArrayList<>();
        lock.lock();
        try {
            // Batch messages go in as they are, ahead of the drained ready ones. They skip offer's
            // duplicate check and do not change pendingCount.
            for (PushMessage msg : message.sequenceMessages) {
                list.add(msg);
            }
            return drainReady(list);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns false only for an id already seen since the last clear. receivedIds keeps growing
     * until clear.
     */
    private boolean offer(PushMessage message) {
        long id = message.getId();
        long prev = message.getPrev();
        long seqNo = message.getSeq();
        // This runs before the duplicate check, so a repeated id carrying a new seq still triggers
        // it.
        if (seqNo > 0 && seqNo != lastSequence) {
            // seq 变化时通知 listener 并记录新的 seq。
            listener.clearDataHandler();
            lastSequence = seqNo;
        }

        if (receivedIds.contains(id)) {
            MyLog.e(TAG, "duplicate receive id:" + id);
            return false;
        }
        receivedIds.add(id);
        pendingCount.incrementAndGet();
        // An id below deliveredMark is a late resend. It goes to the front of the ready list so
        // the next drain returns it first.
        if (id < deliveredMark) {
            // 补发消息直接插入到行头前面
            readyMessages.add(0, message);
        } else if (prev == 0 || prev == getLastReadyId()) {
            readyMessages.add(message);
            dispatchReady();
        } else if (prev == deliveredMark) {
            readyMessages.add(0, message);
            if (readyMessages.size() == 1) {
                dispatchReady();
            }
        } else {
            insertGrouped(message);
        }
        return true;
    }

    /**
     * Does nothing when no bucket has this key.
     */
    private void flushBucket(long bucketId) {
        List<PushMessage> bucket = gapBuckets.get(bucketId);
        if (bucket != null) {
            readyMessages.addAll(bucket);
            gapBuckets.remove(bucketId);
        }
    }

    /**
     * 找到分组里面currentTid刚好和当前消息的前向消息prevTid相等的分组。
     */
    private List<PushMessage> findBucketEndingAt(long prevId) {
        // Every bucket is created with one message and only grows, so taking the last element
        // never fails. The search is linear in the number of buckets.
        for (Map.Entry<Long, List<PushMessage>> entry : gapBuckets.entrySet()) {
            List<PushMessage> messages = entry.getValue();
            long tail = messages.get(messages.size() - 1).getId();
            if (tail == prevId) {
                return messages;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
