/*
 * A lock-guarded FIFO whose head can be read without being removed, waiting either forever or up
 * to a timeout, and removed later. One lock protects the list. notEmpty wakes readers and takers
 * after an add, and notFull wakes blocked producers after a removal. take is built from
 * peekRequest and a zero-wait poll.
 */
package com.sina.weibo.im;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * RequestQueue on a linked list, unbounded or capped at a capacity. The send loops look at the
 * head, send it, and only then remove it.
 */
public class BlockingLinkedQueue<E> implements RequestQueue<E> {

    /**
     * Public, but it must be read or changed only while holding lock.
     */
    public final LinkedList<E> items = new LinkedList<E>();
    public final int capacity;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition notEmpty = lock.newCondition();
    public final Condition notFull = lock.newCondition();

    public BlockingLinkedQueue() {
        // Integer.MAX_VALUE makes the queue unbounded in practice, so put does not wait and offer
        // does not fail.
        this(Integer.MAX_VALUE);
    }

    public BlockingLinkedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public void put(E e) throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (items.size() >= capacity) {
                notFull.await();
            }
            items.addLast(e);
            // This uses signalAll rather than signal because peekRequest and awaitHead waiters
            // wake without consuming, so a single signal could reach one of them and leave a
            // waiting poll asleep.
            notEmpty.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean offer(E e) {
        lock.lock();
        try {
            if (items.size() >= capacity) {
                return false;
            }
            items.addLast(e);
            notEmpty.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * An interrupt while waiting counts as a timeout; the thread keeps its interrupt status.
     */
    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        long nanos = unit.toNanos(timeout);
        lock.lock();
        try {
            while (items.size() >= capacity) {
                if (nanos <= 0) {
                    return false;
                }
                // awaitNanos returns the time left: with a 100 ms timeout, waking after 30 ms on a
                // still-full queue leaves about 70 ms for the next wait.
                nanos = notFull.awaitNanos(nanos);
            }
            items.addLast(e);
            notEmpty.signalAll();
            return true;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns null when interrupted; the thread keeps its interrupt status.
     */
    @Override
    public E take() {
        try {
            E head;
            do {
                // Blocks until an item exists; the zero-wait poll then takes it, or gets null if
                // another thread took it first, and the loop waits again.
                peekRequest();
                head = poll(0, TimeUnit.NANOSECONDS);
            } while (head == null);
            return head;
        } catch (InterruptedException ex) {
            // Also reached when poll swallowed an interrupt, because the flag it restored makes
            // peekRequest throw here.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public E poll(long timeout, TimeUnit unit) {
        long nanos = unit.toNanos(timeout);
        try {
            lock.lockInterruptibly();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return null;
        }
        try {
            while (items.isEmpty()) {
                // With a zero timeout an empty queue returns null at once, which take relies on.
                if (nanos <= 0) {
                    return null;
                }
                nanos = notEmpty.awaitNanos(nanos);
            }
            E head = items.pollFirst();
            // Frees one slot, waking put or timed offer calls that wait on a full queue.
            notFull.signalAll();
            return head;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E peek() {
        lock.lock();
        try {
            return items.peekFirst();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator<E> iterator() {
        lock.lock();
        try {
            // Iterates a copy taken under the lock, so the caller needs no lock and does not see
            // later changes; removing through this iterator leaves the queue as it is.
            return new LinkedList<E>(items).iterator();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            items.clear();
            notFull.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E peekRequest() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) {
                notEmpty.await();
            }
            return items.peekFirst();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeRequest() {
        removeHead();
    }

    /**
     * Like peekRequest with a time limit: it returns the head without removing it, or null on
     * timeout, and lets an interrupt propagate.
     */
    @Override
    public E awaitHead(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) {
                if (nanos <= 0) {
                    return null;
                }
                nanos = notEmpty.awaitNanos(nanos);
            }
            return items.peekFirst();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeHead() {
        lock.lock();
        try {
            // On an empty queue this removes nothing.
            items.pollFirst();
            notFull.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
