/*
 * Base for IM worker threads that keeps a task queue and a PostEngine; stop() empties the queue
 * before WorkerThread's own stop runs, dropping pending tasks.
 */
package com.sina.weibo.im;

public abstract class BaseIMWorker extends WorkerThread {

    public PostEngine config;

    public BoundedQueue<?> task;

    public BaseIMWorker(IMClient client, BoundedQueue<?> task, PostEngine config) {
        super(client);
        this.config = config;
        this.task = task;
    }

    @Override
    public void stop() {
        if (null != task) {
            task.clear();
        }
        super.stop();
    }

    public PostEngine getConfig() {
        return config;
    }
}
