/*
 * Priority and sequence number of a queued task; BaseAsyncTask casts its future to this type.
 */
package com.sina.weibo.im;

public interface Prioritized {
    public int getPriority();

    public void setPriority(ExecutorConfig.Priority2 priority);

    public long getSeqNum();

}
