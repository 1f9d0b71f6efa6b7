/*
 * Declares the contract for a task with a status, count, tag and priority; Status2 holds the
 * status codes idle 0, running 1 and done 2.
 */
package com.sina.weibo.im;

public interface TaskInfo {
	public void setStatus(int status);

	public int getStatus();

	public int getCount();

	public void setTag(String tag);

	public String getTag();

	public void setPriority(int priority);
	
	public static class Status2
	{
		public static final int STATE_IDLE = 0;
		public static final int STATE_RUNNING = 1;
		public static final int STATE_DONE = 2;
	}
}
