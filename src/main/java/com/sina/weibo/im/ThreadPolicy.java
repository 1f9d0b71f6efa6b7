/*
 * A ThreadPoolExecutor whose execute can pass through an optional TaskExecutor, while
 * executeOnPool always goes straight to the pool. Subclasses supply onBeforeExecute and
 * onAfterExecute, which the pool calls on the worker thread around each task, each one right after
 * the matching superclass hook.
 */
package com.sina.weibo.im;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolExecutor with hooks around every task. With a TaskExecutor, submitted tasks go to it
 * first, and it decides how they run on this pool (see TaskExecutor.execute(Runnable,
 * ThreadPolicy)).
 */
public abstract class ThreadPolicy extends ThreadPoolExecutor {

    /**
     * Null gives plain pool behaviour. The field is public and not final, so assigning it later
     * changes where the following execute calls go.
     */
    public TaskExecutor taskExecutor;

    public ThreadPolicy(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, Executors.defaultThreadFactory());
    }

    public ThreadPolicy(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, null);
    }

    public ThreadPolicy(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, TaskExecutor taskExecutor) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void execute(Runnable command) {
        if (taskExecutor != null) {
            taskExecutor.execute(command, this);
        } else {
            super.execute(command);
        }
    }

    /**
     * Runs the task on this pool, bypassing the TaskExecutor.
     */
    public void executeOnPool(Runnable command) {
        // This is the way into the pool that skips taskExecutor; calling execute from inside
        // TaskExecutor would hand the task straight back to it.
        super.execute(command);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // Runs on worker thread t just before r, after the superclass hook.
        super.beforeExecute(t, r);
        onBeforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // t is the exception or error that ended r, or null when r returned normally.
        onAfterExecute(r, t);
    }

    public abstract void onBeforeExecute(Thread t, Runnable r);

    public abstract void onAfterExecute(Runnable r, Throwable t);
}
