package com.sina.weibo.im;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Shaped like BlockingQueue, but no method declares InterruptedException.
 */
public interface RequestQueue<E> {
    
    void put(E e);
    
    boolean offer(E e);
    
    boolean offer(E e, long timeout, TimeUnit unit);
    
    E take();
    
    E poll(long timeout, TimeUnit unit);

    E peek();
    
    Iterator<E> iterator();
    
    void clear();

}
