/*
 * A FutureTask that also carries an integer priority and a creation sequence number, so a
 * priority-ordered queue can order it. The priority starts as NORM_PRIORITY's value, or as the
 * Worker's own priority when the callable is a BaseAsyncTask.Worker.
 */
package com.sina.weibo.im;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @param <V>
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements
		Comparable<Object>, Prioritized {
	public int priority;
	public static final AtomicLong SEQUENCE = new AtomicLong(0);
	/**
	 * 执行顺序号
	 */
	public long sequence;

	public PriorityFutureTask(Callable<V> callable) {
		super(callable);
		priority = ExecutorConfig.Priority2.NORM_PRIORITY.getValue();
		// getAndIncrement on the shared atomic counter gives each task a distinct number, even
		// when tasks are created on different threads.
		sequence = SEQUENCE.getAndIncrement();
		if (callable instanceof BaseAsyncTask.Worker) {
			priority = ((BaseAsyncTask.Worker) callable).priority;
		}
	}

	@Override
	public void setPriority(ExecutorConfig.Priority2 priority) {
		if (null != priority) {
			this.priority = priority.getValue();
		}
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public int compareTo(Object another) {
		int ret = 0;
		// Sorts by priority only, lower values first. Equal priorities and objects that are not
		// Prioritized both return 0, and the sequence number is not consulted.
		if (another instanceof Prioritized) {
			if (this.priority < ((Prioritized) another).getPriority()) {
				ret = -1;
			} else if (this.priority > ((Prioritized) another).getPriority()) {
				ret = 1;
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		return super.toString() + " " + priority;
	}

	@Override
	public long getSeqNum() {
		return sequence;
	}

}
