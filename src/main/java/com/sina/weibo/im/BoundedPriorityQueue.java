package com.sina.weibo.im;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Priority queue that refuses offers beyond its capacity, so a ThreadPoolExecutor over it starts
 * more threads (or calls its rejection handler) instead of queueing without end.
 */
public class BoundedPriorityQueue extends PriorityBlockingQueue<Runnable> {

    public static final long serialVersionUID = 4310268725591460571L;

    public final int capacity;

    public BoundedPriorityQueue(int capacity, Comparator<Runnable> comparator) {
        super(capacity, comparator);
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean offer(Runnable runnable) {
        if (size() >= capacity) {
            return false;
        }
        return super.offer(runnable);
    }

    @Override
    public int remainingCapacity() {
        return Math.max(0, capacity - size());
    }
}
