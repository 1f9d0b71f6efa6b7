/*
 * Wraps a Runnable with a priority value, an OS thread priority and a sequence number. compareTo
 * orders by priority value alone, and run applies the stored thread priority when
 * ThreadUtils.isEnabled() returns true before running the wrapped task, skipping a null task.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.ExecutorConfig.Priority2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Runnable with priority attribute
 * 
 */
public class PriorityRunnable implements Runnable, Comparable<Object>, Prioritized
{

	/**
	 * Shared by all instances, so each new one takes the next number from 0 upward; compareTo does
	 * not use it.
	 */
	public static final AtomicLong sequence = new AtomicLong(0);

	public Runnable task;

	public int priority = Priority2.NORM_PRIORITY.getValue();
	public long seqNum;

	public int threadPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
	
	public PriorityRunnable(Runnable task) {
		this.task = task;
		this.seqNum = sequence.getAndIncrement();
	}

	public PriorityRunnable(Runnable task, Priority2 priority) {
		this.task = task;
		this.seqNum = sequence.getAndIncrement();
		setPriority(priority);
	}

	@Override
	public void setPriority(Priority2 priority) {
		if (priority == null)
			priority = Priority2.NORM_PRIORITY;
		this.priority = priority.getValue();
	}

	@Deprecated
	public void setPriorityCompat(Priority2 priority) {
		setPriority(priority);
	}
	
	public int getPriorityValue() {
		return priority;
	}

	@Override
	public int compareTo(Object another) {
		int result = 0;
		if (another instanceof Prioritized) {
			Prioritized other = (Prioritized) another;
			if (priority < other.getPriority()) {
				result = -1;
			} else if (priority > other.getPriority()) {
				result = 1;
			}
		}
		return result;
	}

	@Override
	public void run() {
		if (ThreadUtils.isEnabled()) {
			android.os.Process.setThreadPriority(threadPriority);
		}
		if (task != null) {
			task.run();
		}
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public long getSeqNum() {
		return seqNum;
	}
	
	/**
	 * Also passes the value to ThreadUtils.setThreadPriority before storing it for run.
	 */
	public void setThreadPriority(int threadPriority) {
		ThreadUtils.setThreadPriority(threadPriority);
		this.threadPriority = threadPriority;
	}
}
