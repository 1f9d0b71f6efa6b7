/*
 * Tracks in-flight push requests by request id and expires those that outlive their timeout. add2
 * registers a request and restarts the timeout check if it has stopped, and remove2 takes a
 * request out by id. The check runs on a single-thread executor and scans the map about once a
 * second while it is non-empty. The shared timeoutStopped flag, changed under the executor's lock,
 * makes sure a check restarts when requests arrive just as the previous check finishes.
 */
package com.sina.weibo.im;

import android.util.Log;

import com.sina.weibo.im.util.MyLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushRequestManager {
    public static final String TAG = "PushRequestMap";

    public final int maxRequests = 1000;
    /**
     * destroy sets this to null. remove2, clear and the purge loop test for null before using it.
     */
    public volatile ConcurrentHashMap<Long, PostData> requestMap = new ConcurrentHashMap<Long, PostData>();
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set to true once a check ends without queuing another one. add2 and the ending check change
     * it under the executor's lock.
     */
    public volatile boolean timeoutStopped = false;

    public PushRequestManager() {
        // When the map is still empty, the first check ends at once and sets timeoutStopped, and
        // the first add2 then restarts it.
        startTimeoutCheck();
    }

    private void purgeTimeoutRequests() {
        if (requestMap == null) {
            MyLog.e(TAG, "map == null when purgeTimeout, return");
            return;
        }
        String str_tag = "PostMessage";
        MyLog.i(TAG, "purgeTimeoutRequest()!!!!");

        // Loops until the map is empty or destroy has set it to null. Each pass scans every entry
        // once and then sleeps, so a timeout can be noticed up to about a second, plus scan time,
        // after it is due.
        while (requestMap != null && !requestMap.isEmpty()) {
            Set<Map.Entry<Long, PostData>> entries = requestMap.entrySet();
            Iterator<Map.Entry<Long, PostData>> itr = entries.iterator();

            while (itr.hasNext()) {
                MyLog.i(TAG, "timeout check cycle start!!");
                long current_ns = System.nanoTime();
                Log.d(str_tag, "purgeTimeoutRequest current time = " + String.valueOf(current_ns));
                Map.Entry<Long, PostData> entry = itr.next();
                PostMessageRequest packet = entry.getValue().getConnection();

                MyLog.i(TAG, "message : " + packet.getType());
                // Uses nanoTime differences, so changes to the wall clock do not affect the check.
                // For example, a request started at 5,000,000,000 ns with a 10,000,000,000 ns
                // timeout expires once the clock passes 15,000,000,000.
                if (current_ns - packet.getStartNanos() > packet.getTimeoutNanos()) {
                    MyLog.e(TAG, "request " + packet.describe() + ", requestTid=" + entry.getKey() + " timeout.");
                    // The request handles its own timeout (a heartbeat reconnects). Status 2 and
                    // the request id reach the callback, if any, as statusCode and retCode.
                    packet.onTimeout();
                    if (packet.getCallback() != null) {
                        packet.getCallback().handleError(2, null, null,
                                null, packet.getSession().getRequestId());
                    }
                    // Removing through the iterator drops only this entry. ConcurrentHashMap
                    // iterators tolerate add2 and remove2 calls made during the scan.
                    itr.remove();
                }
            }
            //如果还有包则睡一会儿
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // Reached when the map looked empty or destroy set it to null. After destroy, no lock is
        // taken and the check simply stops.
        ExecutorService exec = executor;
        if (exec == null) {
            timeoutStopped = true;
            return;
        }
        // Setting the flag and rechecking the map under the lock covers the case where add2
        // inserts after the loop saw an empty map. Either add2 sees timeoutStopped and restarts
        // the check, or this recheck finds the entry and restarts it.
        synchronized (exec) {
            timeoutStopped = true;
            ConcurrentHashMap<Long, PostData> map = requestMap;
            if (map != null && !map.isEmpty() && executor != null) {
                timeoutStopped = false;
                // Queues the next check on the same single thread, so it runs only after this task
                // returns.
                startTimeoutCheck();
            }
        }
    }

    private void startTimeoutCheck() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                purgeTimeoutRequests();
            }
        });
    }

    public void add2(final PostData data) {
        MyLog.i(TAG, "add(final PostData data) : " + data.tid);
        AbstractPacket packet = data.getConnection();
        long requestTid = data.tid;
        // Ids must be positive. An existing entry with the same id is replaced.
        if (requestTid <= 0) {
            throw new IllegalArgumentException();
        }

        requestMap.put(requestTid, data);

        MyLog.d(TAG, packet.describe() + ", requestTid=" + requestTid + " added to map.");

        // Must come after the put, so an ending check either sees the new entry or leaves
        // timeoutStopped set for this block to find.
        synchronized (executor) {
            if (executor != null && timeoutStopped) {
                MyLog.i(TAG, "Timeout check need to restart!!");
                timeoutStopped = false;
                startTimeoutCheck();
            }
        }
        requestMap.size();
    }

    /**
     * After this, remove2 and clear only log and return.
     */
    public void destroy() {
        if (requestMap != null) {
            requestMap.clear();
            requestMap = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public PostData remove2(long requestTid) {
        if (requestMap == null) {
            MyLog.e(TAG, "map == null when remove, return");
            return null;
        }
        MyLog.i(TAG, "remove(long requestTid) : " + requestTid);
        // Returns the removed request, or null if none was stored under this id or the timeout
        // check already expired it.
        return requestMap.remove(requestTid);
    }

    public void clear() {
        if (requestMap == null) {
            MyLog.e(TAG, "map == null when clear, return");
            return;
        }
        MyLog.i(TAG, "clear map");
        requestMap.clear();
    }
}
