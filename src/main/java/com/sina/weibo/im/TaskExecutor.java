/*
 * Declares a task-running service keyed by worker type and pool name. Overloads submit
 * PriorityRunnable, BaseAsyncTask or plain Runnable work, with an optional type and name. Queries
 * report running, idle, busy or stopped state at the matching levels. Factory methods hand out
 * named ThreadPoolExecutor and ScheduledThreadPoolExecutor instances.
 */
package com.sina.weibo.im;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public interface TaskExecutor {

    /**
     * Each submit family narrows in steps: no target, then a worker type, then a worker type plus
     * a pool name.
     */
    void executeWrapped(PriorityRunnable task);

    void executeWrapped(PriorityRunnable task, ExecutorConfig.WorkerType workerType);

    void executeWrapped(PriorityRunnable task, ExecutorConfig.WorkerType workerType, String name);

    void executeTask(BaseAsyncTask task);

    void executeTask(BaseAsyncTask task, ExecutorConfig.WorkerType workerType);

    void executeTask(BaseAsyncTask task, ExecutorConfig.WorkerType workerType, String name);

    boolean isRunning();

    boolean isTypeRunning(ExecutorConfig.WorkerType workerType);

    boolean isTypeRunningFor(ExecutorConfig.WorkerType workerType, String name);

    boolean isNamedRunning(String name);

    ThreadPoolExecutor getPriorityExecutor(String name);

    boolean isIdle();

    boolean isTypeIdle(ExecutorConfig.WorkerType workType);

    boolean isTypeIdleFor(ExecutorConfig.WorkerType workType, String name);

    boolean isTypeBusy(ExecutorConfig.WorkerType workType);

    boolean isTypeBusyFor(ExecutorConfig.WorkerType workType, String name);

    boolean isNamedBusy(String name);

    ThreadPoolExecutor getExpandingExecutor(String name);

    void execute(Runnable runnable);

    ThreadPoolExecutor newSingleThreadExecutor(String name);

    ScheduledThreadPoolExecutor newScheduledExecutor(final String name);

    /**
     * Timed variants take their delay values in the TimeUnit passed beside them, followed by the
     * worker type and pool name.
     */
    void executeWrappedAtFixedRate(PriorityRunnable runnable, long initialDelay, long period,
                                   TimeUnit timeUnit, ExecutorConfig.WorkerType workerType, String name);

    void executeWrappedDelayed(PriorityRunnable runnable, long delay, TimeUnit timeUnit,
                               ExecutorConfig.WorkerType workerType, String name);

    void executeTaskDelayed(BaseAsyncTask task, long delay, TimeUnit timeUnit,
                            ExecutorConfig.WorkerType workerType, String name);

    void executeRunnableAtFixedRate(Runnable command, long initialDelay, long delay,
                                    TimeUnit timeUnit, ExecutorConfig.WorkerType workerType, String name);

    void executeRunnableDelayed(Runnable command, long delay, TimeUnit unit,
                                ExecutorConfig.WorkerType workerType, String name);

    void executeRunnable(Runnable task, ExecutorConfig.WorkerType workType);

    void executeRunnable(Runnable task, ExecutorConfig.WorkerType workType, String name);

    boolean isTypeStopped(ExecutorConfig.WorkerType workType);

    /**
     * Takes a ThreadPolicy in place of a worker type and name.
     */
    void execute(Runnable task, ThreadPolicy policy);

}
