/*
 * Bounds a ConcurrentLinkedQueue to a capacity using one ReentrantLock with two conditions: put
 * waits on notFull while the size has reached capacity and signals notEmpty after adding, poll
 * removes without waiting and signals notFull, and peek waits on notEmpty until an element exists.
 * iterator, contains, isEmpty and clear read or change the queue without taking the lock.
 */
package com.sina.weibo.im;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BoundedQueue<T> {
	
	public ConcurrentLinkedQueue<T> queue;
	
	public int capacity;
	public static final int DEFAULT_CAPACITY = 64;
	public boolean allowDuplicates;
	
	public final Lock lock = new ReentrantLock();
    // Condition for waking up when the queue is not full
    public final Condition notFull = lock.newCondition();
    // Condition for waking up when the queue is not empty
    public final Condition notEmpty = lock.newCondition();
	
	public BoundedQueue() {
		this(DEFAULT_CAPACITY);
	}
	
	public BoundedQueue(int capacity) {
		this(capacity, false);
	}

	public BoundedQueue(int capacity, boolean allowDuplicates) {
		super();
		this.capacity = capacity;
		this.allowDuplicates = allowDuplicates;
		queue = new ConcurrentLinkedQueue<T>();
	}
	
	public void clear() {
		queue.clear();
	}
	
	/**
	 * Null items are dropped. If the waiting thread is interrupted, its interrupt flag is set
	 * again and the item is not added.
	 */
	public void put(T item) {
		if (item == null) {
			return;
		}
		
		// 资源池中不能放入重复的资源
		if (allowDuplicates && contains(item)) {
			return;
		}
		
		lock.lock();
		try {
			// A loop rather than an if, so a woken thread rechecks the size before adding.
			while (queue.size() >= capacity) {
				try {
					notFull.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
			
			queue.add(item);
			
			notEmpty.signalAll();
			
		} finally {
			lock.unlock();
		}
	}
	
	public Iterator<T> iterator() {
		return queue.iterator();
	}

	/**
	 * Returns null at once on an empty queue, and notFull is signalled even then.
	 */
	public T poll() {
		lock.lock();
		try {
			T item = queue.poll();
			notFull.signalAll();
			return item;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Returns the head without removing it; on interruption it prints the trace and returns null.
	 */
	public T peek() {
		lock.lock();
		try {
			while (queue.size() <= 0) {
				notEmpty.await();
			}
			return queue.peek();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return null;
	}
	
	/**
	 * A linear scan where a match needs the same runtime class and equals; item must be non-null
	 * because its class is read.
	 */
	public boolean contains(T item) {
		boolean containsThis = false;
		Iterator<T> iterator = iterator();
		while (iterator.hasNext()) {
			T temp = iterator.next();
			if (temp.getClass() == item.getClass() && temp.equals(item)) {
				containsThis = true;
				break;
			}
		}
		
		return containsThis;
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}
}
