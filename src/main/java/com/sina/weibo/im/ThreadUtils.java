/*
 * Supplies priority constants built on android.os.Process values, plus a ThreadFactory that names
 * its threads and sets their priority. Process.setThreadPriority acts on the calling thread, so
 * each thread applies it at the start of its own run. It does so only if the enabled flag is true
 * at that moment. The factory also makes its threads non-daemon with normal Java priority.
 */
package com.sina.weibo.im;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>提供字段定义优先级和发送线程相关的方法</p>
 */
public class ThreadUtils {

    /**
     * 优先级10(默认)
     */
    public static final int PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;

    /**
     * 优先级9
     */
    public static final int PRIORITY_LOW = Process.THREAD_PRIORITY_BACKGROUND - 1;

    /**
     * 优先级19
     */
    @SuppressWarnings("unused")
    public static final int PRIORITY_LOWEST = Process.THREAD_PRIORITY_LOWEST;

    /**
     * 优先级1
     */
    @SuppressWarnings("unused")
    public static final int PRIORITY_HIGHEST = 1;

    /**
     * 如果设置为假，线程工厂创建的线程不再设置优先级
     */
    public static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setThreadPriority(int priority) {
        Process.setThreadPriority(priority);
    }

    public static ThreadFactory createThreadFactory(String name) {
        return new NamedThreadFactory(name);
    }

    /**
     * to reset the current thread's priority to PRIORITY_BACKGROUND
     */
    public static void setDefaultPriority() {
        setThreadPriority(ThreadUtils.PRIORITY_BACKGROUND);
    }

    public static void setPriorityHint(int maxPriority) {
    }

    public static ThreadFactory createThreadFactoryWithPriority(String poolName, int priority) {
        return new NamedThreadFactory(poolName, priority);
    }

    /**
     * name and priority control
     */
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by every factory, so each factory gets its own pool number, while threadCounter
         * numbers threads within one factory. Example: the first factory named push yields
         * singlepool-push-1-thread-1, then singlepool-push-1-thread-2.
         */
        public static final AtomicInteger POOL_ID_COUNTER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String namePrefix;
        public int priority = PRIORITY_BACKGROUND;

        public NamedThreadFactory(String name) {
            this(name, PRIORITY_BACKGROUND);
        }

        public NamedThreadFactory(String name, int priority) {
            this.priority = priority;
            SecurityManager s = System.getSecurityManager();
            // Threads join the SecurityManager's group when one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "singlepool-" + name + "-" + POOL_ID_COUNTER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(group, runnable, namePrefix + threadCounter.getAndIncrement()) {
                @Override
                public void run() {
                    // Checked as each thread starts, so turning enabled off affects threads
                    // started afterwards, not ones already running.
                    if (ThreadUtils.isEnabled()) {
                        ThreadUtils.setThreadPriority(priority);
                    }
                    super.run();
                }
            };
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
