package com.sina.weibo.im;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Shaped like BlockingQueue. put and the head operations the send loops use wait, and declare
 * InterruptedException; the others do not.
 */
public interface RequestQueue<E> {
    
    void put(E e) throws InterruptedException;
    
    boolean offer(E e);
    
    boolean offer(E e, long timeout, TimeUnit unit);
    
    E take();
    
    E poll(long timeout, TimeUnit unit);

    E peek();
    
    Iterator<E> iterator();
    
    void clear();

    /**
     * Waits until the queue has a head and returns it without removing it.
     */
    E peekRequest() throws InterruptedException;

    void removeRequest();

    /**
     * Waits up to timeout for a head and returns it without removing it, or null.
     */
    E awaitHead(long timeout, TimeUnit unit) throws InterruptedException;

    void removeHead();

}
