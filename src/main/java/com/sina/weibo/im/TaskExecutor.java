package com.sina.weibo.im;

public interface TaskExecutor {

    /**
     * Runs the task as the given policy directs.
     */
    void execute(Runnable task, ThreadPolicy policy);
}
