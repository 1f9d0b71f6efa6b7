/*
 * Implements TaskExecutor on top of two thread pools and one static scheduling thread. Most
 * execute, executeTask and executeWrapped variants ignore the worker type and name and end on
 * priorityPool, whose queue orders tasks through PRIORITY_COMPARATOR. Delayed work is timed by a
 * Handler on scheduleThread and handed to priorityPool when it fires. expandingPool is handed out
 * by getExpandingExecutor and raises its own thread limit whenever a task is rejected.
 */
package com.sina.weibo.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sina.weibo.im.ExecutorConfig.WorkerType;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager implements TaskExecutor {
	
	public ThreadPoolExecutor expandingPool = null;
	public ThreadPoolExecutor priorityPool = null;
	public static final int CPU_COUNT;
	public static final int CORE_POOL_SIZE;
	public static final int MAX_POOL_SIZE;
	/**
	 * Only the starting capacity of the priority queues; PriorityBlockingQueue itself grows
	 * without bound.
	 */
	public static final int QUEUE_CAPACITY = 5;
	public static final int SINGLE_THREAD_POOL_SIZE = 1;
	static {
		// Read once at class load; with 4 processors, core size is 5 and max size is 9.
		CPU_COUNT = Runtime.getRuntime().availableProcessors();
		CORE_POOL_SIZE = 1 + CPU_COUNT;
		MAX_POOL_SIZE = 1 + CPU_COUNT * 2;
	}
	
	public ExecutorManager()
	{
		// ThreadPoolExecutor adds threads past the core size only when a queue offer fails.
		// PriorityBlockingQueue accepts every offer, so this pool runs at most CORE_POOL_SIZE
		// threads and the rest of the tasks wait in priority order.
		priorityPool = new ThreadPoolExecutor(
				ExecutorManager.CORE_POOL_SIZE,
				ExecutorManager.MAX_POOL_SIZE,
				1L,
				TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(QUEUE_CAPACITY, PRIORITY_COMPARATOR));
		
		// scheduleThread is static and a thread can be started only once, so only the first
		// instance starts it and later instances skip the start.
		if(scheduleThread.getState() == Thread.State.NEW)
		{
			scheduleThread.start();
		}
		if (expandingPool == null) {
			// When BoundedPriorityQueue refuses a task and no thread can be added,
			// ExpandingRejectionHandler raises the maximum and resubmits the task.
			expandingPool = new ThreadPoolExecutor(
					ExecutorManager.CORE_POOL_SIZE, 
					Integer.MAX_VALUE / 2, 
					1L, TimeUnit.SECONDS, 
					new BoundedPriorityQueue(
							QUEUE_CAPACITY, 
							PRIORITY_COMPARATOR), 
					new ExpandingRejectionHandler());
		}
	}
	
	
	@Override
	public ThreadPoolExecutor getPriorityExecutor(String name) {
		
		return priorityPool;
	}

	@Override
	public ThreadPoolExecutor getExpandingExecutor(String name) {
		
		return expandingPool;
	}

	@Override
	public ScheduledThreadPoolExecutor newScheduledExecutor(String name) {
		
		// A new executor on each call, owned by the caller; its single core thread may exit after
		// 1 second idle.
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(SINGLE_THREAD_POOL_SIZE, ThreadUtils.createThreadFactory(name));
		executor.setKeepAliveTime(1L, TimeUnit.SECONDS);
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	/**
	 * Wrapped before queueing so priorityPool's comparator sees a PriorityRunnable rather than the
	 * bare command.
	 */
	@Override
	public void execute(Runnable command) {
		
		executeWrapped(new PriorityRunnable(command));
	}

	/**
	 * Wraps the task with the default priority and runs it on the policy's own pool.
	 */
	@Override
	public void execute(Runnable task, ThreadPolicy policy) {
		policy.executeOnPool(new PriorityRunnable(task));
	}

	@Override
	public ThreadPoolExecutor newSingleThreadExecutor(String name) {
		
		// Tasks queue without limit in submission order on one thread; the core thread may time
		// out after 1 second idle.
		ThreadPoolExecutor executor = 
				new ThreadPoolExecutor(SINGLE_THREAD_POOL_SIZE, SINGLE_THREAD_POOL_SIZE, 1L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), 
				ThreadUtils.createThreadFactory(name));
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	@Override
	public void executeTask(BaseAsyncTask task) {
		
		// The task runs itself on priorityPool; the overloads below that take a worker type or
		// name call this one and drop those arguments.
		task.execute(priorityPool);
	}

	@Override
	public void executeTask(BaseAsyncTask task, WorkerType workerType) {
		
		executeTask(task);
	}

	@Override
	public void executeTask(BaseAsyncTask task, WorkerType workerType,
			String name) {
		
		executeTask(task);
	}

	@Override
	public void executeRunnable(Runnable runnable, WorkerType workerType) {
		
		execute(runnable);
	}

	@Override
	public void executeRunnable(Runnable runnable, WorkerType workerType,
			String name) {
		
		execute(runnable);
	}

	@Override
	public void executeWrapped(PriorityRunnable runnable) {
		
		priorityPool.execute(runnable);
	}

	@Override
	public void executeWrapped(PriorityRunnable runnable, WorkerType workerType) {
		
		executeWrapped(runnable);		
	}

	@Override
	public void executeWrapped(PriorityRunnable runnable, WorkerType workerType,
			String name) {
		
		executeWrapped(runnable);
	}

	@Override
	public void executeTaskDelayed(BaseAsyncTask task, long delay, TimeUnit unit,
			WorkerType workerType, String name) {
		
		// Hands this manager to the task, which does its own delayed scheduling; the type and name
		// are not used.
		task.executeDelayed(delay, unit, this);		
	}

	@Override
	public void executeRunnableDelayed(Runnable runnable, long delay, TimeUnit unit,
			WorkerType workerType, String name) {
		
		// Wrapped first, then timed by executeDelayed like the already wrapped variant below.
		executeDelayed(new PriorityRunnable(runnable), delay, unit);	
	}

	@Override
	public void executeWrappedDelayed(PriorityRunnable runnable, long delay,
			TimeUnit unit, WorkerType workerType, String name) {
		
		executeDelayed(runnable, delay, unit);	
	}

	@Override
	public void executeWrappedAtFixedRate(PriorityRunnable runnable,
			long initialDelay, long period, TimeUnit unit, WorkerType workerType, String name) {
		
	}

	@Override
	public void executeRunnableAtFixedRate(Runnable runnable,
			long initialDelay, long period, TimeUnit unit, WorkerType workerType, String name) {

		
	}

	@Override
	public boolean isRunning() {
		
		return false;
	}

	@Override
	public boolean isTypeRunning(WorkerType workerType) {
		
		return false;
	}

	@Override
	public boolean isTypeRunningFor(WorkerType workerType, String name) {

		return false;
	}

	@Override
	public boolean isNamedRunning(String name) {

		return false;
	}

	@Override
	public boolean isIdle() {
		
		return false;
	}

	@Override
	public boolean isTypeIdle(WorkerType workerType) {
		
		return false;
	}

	@Override
	public boolean isTypeIdleFor(WorkerType workerType, String name) {

		return false;
	}

	@Override
	public boolean isTypeBusy(WorkerType workerType) {
		
		return false;
	}

	@Override
	public boolean isTypeBusyFor(WorkerType workerType, String name) {

		return false;
	}

	@Override
	public boolean isNamedBusy(String name) {

		return false;
	}

	@Override
	public boolean isTypeStopped(WorkerType workerType) {
		
		return false;
	}
	
	public static final Comparator<Runnable> PRIORITY_COMPARATOR = new Comparator<Runnable>() {

		@Override
		public int compare(Runnable lhs, Runnable rhs) {
			// Lower priority values sort first, and equal priorities fall back to the lower
			// sequence number; e.g. priorities 1 and 3 give -2, so the first one runs earlier. A
			// pair that is not both Prioritized compares equal.
			if(lhs instanceof Prioritized && rhs instanceof Prioritized)
			{
				Prioritized lp = (Prioritized) lhs;
				Prioritized rp = (Prioritized) rhs;
				int priorityDiff = lp.getPriority() - rp.getPriority();
				return 0 == priorityDiff ?
						(int) (lp.getSeqNum() - rp.getSeqNum())
						: priorityDiff;
			}
			return 0;
		}
	};
	
	/**
	 * Shared by every instance; its looper backs the Handlers made in executeDelayed, so a
	 * constructor must have started it first.
	 */
	public static HandlerThread scheduleThread = new HandlerThread("schedule handler");
	
	public void executeDelayed(final Runnable command, long delay, TimeUnit unit)
	{
		// A fresh Handler on the schedule looper for each call. When the empty message comes due,
		// the command is submitted to priorityPool, so the delay lasts until queueing, not until
		// running.
		Handler delayHandler = new Handler(scheduleThread.getLooper()){

			@Override
			public void handleMessage(Message msg) {
				
				getPriorityPool(ExecutorManager.this).execute(command);
				super.handleMessage(msg);
			}
		};
		// The delay is converted to milliseconds, e.g. 2 seconds becomes 2000.
		delayHandler.sendEmptyMessageDelayed(0, unit.toMillis(delay));
	}
	
	public static ThreadPoolExecutor getPriorityPool(
			ExecutorManager executorManager) {

		return executorManager.priorityPool;
	}
	
	/** Grows the pool by one thread and retries when a task is rejected. */
	public static class ExpandingRejectionHandler implements
			RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// Each rejection raises the maximum by one and resubmits; once the pool is shut down,
			// the task is dropped without an exception.
			if (executor != null && !executor.isShutdown()) {
				int n = executor.getMaximumPoolSize();
				executor.setMaximumPoolSize(n + 1);
				executor.execute(r);
			}
		}
	}
	
	/**
	 * Passes its arguments straight to ThreadPolicy; its before and after execute hooks do
	 * nothing.
	 */
	public static class MonitoredThreadPool extends ThreadPolicy {

		public MonitoredThreadPool(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}

		public MonitoredThreadPool(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
					threadFactory);
		}

		public MonitoredThreadPool(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue,
				TaskExecutor taskExecutor) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
					Executors.defaultThreadFactory(), taskExecutor);
		}

		public MonitoredThreadPool(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
				TaskExecutor taskExecutor) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
					threadFactory, taskExecutor);
		}

		@Override
		public void onAfterExecute(Runnable r, Throwable t) {
			
		}

		@Override
		public void onBeforeExecute(Thread t, Runnable r) {
			
		}
	}
}
