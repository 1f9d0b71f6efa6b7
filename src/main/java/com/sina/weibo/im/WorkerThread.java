package com.sina.weibo.im;

/**
 * Base of the engine loops that run on the client's thread pool. run() records the running thread
 * in thread and workerThread; loops go on while that field still names their own thread, so
 * stop() ends them by clearing it and interrupting the thread.
 */
public abstract class WorkerThread implements Runnable {

    public IMClient client;
    public volatile Thread thread;
    public volatile Thread workerThread;

    public WorkerThread(IMClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        workerThread = thread;
    }

    public void stop() {
        Thread running = thread;
        thread = null;
        workerThread = null;
        if (running != null) {
            running.interrupt();
        }
    }

    /**
     * True while a thread is inside run().
     */
    public boolean isBusy() {
        return thread != null;
    }
}
