/*
 * Base for worker-thread tasks bound to an IMClient, leaving the prepare, handle and finish steps
 * to subclasses.
 */
package com.sina.weibo.im;

public abstract class AbstractImTask extends WorkerThread {

    public AbstractImTask(IMClient imClient) {
        super(imClient);
    }

    public abstract void prepare();

    public abstract void handle();

    public abstract void finish();
    
}
