/*
 * Groups constants for IO thread pools: string names for the task pools, a serializable priority
 * enum whose constants each carry an int, and a worker kind enum separating CPU work from high and
 * low IO.
 */
package com.sina.weibo.im;

import java.io.Serializable;

/**
 * IO线程池优先级.
 */
public class ExecutorConfig {

    /**
     * 线程池名称.
     */
    public class TaskNames {
        public static final String DEFAULT = "default";
        public static final String SEARCH_AD = "search_ad";
        public static final String SEND_IMG_MSG = "send_img_msg";
        public static final String MESSAGE_GROUP = "message_group";
        public static final String EMOTION_RESOURCE = "emotion_resource";
        public static final String ASYNC_CARD = "async_card";
        public static final String MBLOG_PICTURE = "mblog_picture";
    }

    public enum Priority2 implements Serializable {
        MIN_PRIORITY(10),
        NORM_PRIORITY(5),
        /**
         * MAX_PRIORITY carries the smallest number and MIN_PRIORITY the largest, so sorting by
         * getValue ascending puts MAX_PRIORITY first.
         */
        MAX_PRIORITY(1),;
        public int value;

        private Priority2(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };
    public enum WorkerType implements Serializable{
        CPU,
        HIGH_IO,
        LOW_IO,
    }

}
