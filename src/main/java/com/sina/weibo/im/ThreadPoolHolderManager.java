/*
 * Facade over one ExecutorManager that the rest of the IM code reaches through a shared instance.
 * Every method forwards its arguments straight to impl, so running, delayed and fixed-rate
 * scheduling, and busy or idle queries all reflect that manager's pools. The shared instance lives
 * in SingletonHolder and is built when that class is first used. The constructor stays public, so
 * any other instance gets its own separate ExecutorManager.
 */
package com.sina.weibo.im;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHolderManager {

    public ExecutorManager impl = null;
    public ThreadPoolHolderManager() {
		// impl is assigned once here; every method below dereferences it without checking.
		impl = new ExecutorManager();
	}

	public static ThreadPoolHolderManager getInstance() {
		return SingletonHolder.getInstance();
	}

    public void executeTask(BaseAsyncTask asyncTask) {
        impl.executeTask(asyncTask);
    }

    public void executeTask(BaseAsyncTask asyncTask,
            ExecutorConfig.WorkerType type) {
        impl.executeTask(asyncTask, type);
    }

    /**
     * The prefix argument is dropped, so this behaves exactly like the two-argument overload.
     */
    @Deprecated
    public void executeTask(BaseAsyncTask asyncTask,
            ExecutorConfig.WorkerType type, String prefix) {
        impl.executeTask(asyncTask, type);
    }

    public ThreadPoolExecutor newSingleThreadExecutor(String prefix)
    {
        return impl.newSingleThreadExecutor(prefix);
    }

    public void execute(Runnable command) {
		impl.execute(command);
	}

	public void executeRunnable(Runnable runnable,
            ExecutorConfig.WorkerType type) {
		impl.executeRunnable(runnable, type);
	}

    /**
     * Like the other deprecated overloads, it ignores prefix and forwards only the runnable and
     * worker type.
     */
    @Deprecated
	public void executeRunnable(Runnable runnable,
            ExecutorConfig.WorkerType type, String prefix) {
		impl.executeRunnable(runnable, type);
	}

    public void executeWrapped(PriorityRunnable runnable) {
        impl.executeWrapped(runnable);
    }

    public void executeWrapped(PriorityRunnable runnable,
            ExecutorConfig.WorkerType type) {
        impl.executeWrapped(runnable, type);
    }

    @Deprecated
    public void executeWrapped(PriorityRunnable runnable,
            ExecutorConfig.WorkerType type, String prefix) {
        impl.executeWrapped(runnable, type);
    }

    /**
     * The delayed variants pass prefix through, unlike the deprecated immediate overloads.
     */
    public void executeTaskDelayed(BaseAsyncTask asyncTask, long delay,
            TimeUnit unit,
            ExecutorConfig.WorkerType type, String prefix) {
        impl.executeTaskDelayed(asyncTask, delay, unit, type, prefix);
    }

    public void executeRunnableDelayed(Runnable runnable, long delay,
            TimeUnit unit,
            ExecutorConfig.WorkerType type, String prefix) {
        impl.executeRunnableDelayed(runnable, delay, unit, type, prefix);
    }

    public void executeWrappedDelayed(PriorityRunnable runnable, long delay,
            TimeUnit unit,
            ExecutorConfig.WorkerType type, String prefix) {
        impl.executeWrappedDelayed(runnable, delay, unit, type, prefix);
    }

    public ScheduledThreadPoolExecutor newScheduledExecutor(String prefix) {
        return impl.newScheduledExecutor(prefix);
    }

    /**
     * initDelay is the wait before the first run, and delay is the interval between later runs,
     * both in unit.
     */
    public void executeRunnableAtFixedRate(Runnable runnable, long initDelay,
            long delay, TimeUnit unit,
            ExecutorConfig.WorkerType type, String prefix) {
        impl.executeRunnableAtFixedRate(runnable, initDelay, delay, unit,
                type, prefix);
    }

    public void executeWrappedAtFixedRate(PriorityRunnable runnable, long initDelay,
            long delay, TimeUnit unit,
            ExecutorConfig.WorkerType type, String prefix) {
        impl.executeWrappedAtFixedRate(runnable, initDelay, delay, unit,
                type, prefix);
    }

    /**
     * The "For" queries take both a worker type and a prefix, while the plain isType queries take
     * only the type; all are answered by impl.
     */
    public boolean isTypeIdleFor(ExecutorConfig.WorkerType type, String prefix) {
        return impl.isTypeIdleFor(type, prefix);
    }

    public boolean isIdle() {
        return impl.isIdle();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public boolean isTypeRunningFor(ExecutorConfig.WorkerType type, String prefix) {
        return impl.isTypeRunningFor(type, prefix);
    }

	public boolean isTypeStopped(ExecutorConfig.WorkerType type) {
		return impl.isTypeStopped(type);
	}

	public boolean isTypeIdle(ExecutorConfig.WorkerType type) {
		return impl.isTypeIdle(type);
	}

	public boolean isTypeBusy(ExecutorConfig.WorkerType type) {
		return impl.isTypeBusy(type);
	}

	public boolean isTypeRunning(ExecutorConfig.WorkerType type) {
		return impl.isTypeRunning(type);
	}

	public boolean isTypeBusyFor(ExecutorConfig.WorkerType type, String prefix) {
		return impl.isTypeBusyFor(type, prefix);
	}

	/**
	 * Returns the executor object itself from impl, so callers can submit to it directly without
	 * going through this facade.
	 */
	public ThreadPoolExecutor getExpandingExecutor(String prefix) {
		return impl.getExpandingExecutor(prefix);
	}

	public ThreadPoolExecutor getPriorityExecutor(String prefix) {
		return impl.getPriorityExecutor(prefix);
	}

	public boolean isNamedBusy(String prefix) {
		return impl.isNamedBusy(prefix);
    }

    public boolean isNamedRunning(String prefix) {
        return impl.isNamedRunning(prefix);
    }

	public static class SingletonHolder {
		/**
		 * Built when SingletonHolder is first used; JVM class initialization makes that
		 * construction happen once, even across threads.
		 */
		public static ThreadPoolHolderManager instance = new ThreadPoolHolderManager();

		public static ThreadPoolHolderManager getInstance() {
			return instance;
		}
	}
    public final static String threadPoolTag = "ThreadPool";
}
