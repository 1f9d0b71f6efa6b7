/*
 * Queues outgoing message requests and hands them to two runners that run on the client's thread
 * pool. enqueue routes each request by its queue mode into one of two queues. start submits both
 * runners, stop halts them and resets the shared connection pool, and isBusy reports whether
 * either runner is working. The response queue is exposed to other code through getPostDataQueue.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.util.MyLog;

import java.util.Objects;

/**
 *
 * 上传数据的处理引擎
 * 当接收到请求时，进行上传
 */
public class PostEngine {
    public static final String TAG = "DMPostEngine";
    public static final int MAX_QUEUE_SIZE = 11;
    public static final int THREAD_POOL_SIZE = 4;
    public static final int LARGE_BUFFER_SIZE = 8 * 1024;
    public static final int SMALL_BUFFER_SIZE = 2 * 1024;
    public static long MIN_BUFFER_BYTES = 32 * 1024;
    /**
     * 64 KB, twice the 32 KB minimum.
     */
    public static long MAX_BUFFER_BYTES = MIN_BUFFER_BYTES * 2;
    public static int MAX_RETRY_COUNT = 6;
    public RequestQueue<PostMessageRequest> multiQueue;
    public RequestQueue<PostMessageRequest> singleQueue;
    public IMClient client;
    public BoundedQueue<PostData> responseQueue;
    public SinglePostThread multiQueueRunner;
    public SingleQueueRunner singleQueueRunner;

    public PostEngine(IMClient client) {
        this.client = client;
        this.multiQueue = new BlockingLinkedQueue<>();
        // This queue and the response queue are created with a size argument of 64; multiQueue
        // uses the default constructor.
        this.singleQueue = new BlockingLinkedQueue<>(64);
        this.responseQueue = new BoundedQueue<>(64);
        this.multiQueueRunner = new SinglePostThread(this.client, multiQueue, this);
        this.singleQueueRunner = new SingleQueueRunner(this.client, singleQueue, this);
    }

    public void clearQueues() {
        if (singleQueue != null) {
            singleQueue.clear();
        }

        if (multiQueue != null) {
            multiQueue.clear();
        }

    }

    public Context getContext() {
        return client.getContext();
    }

    public BoundedQueue<PostData> getPostDataQueue() {
        return this.responseQueue;
    }

    public boolean isBusy() {
        return multiQueueRunner.isBusy() || singleQueueRunner.isBusy();
    }

    /**
     * Both runners run on the client's thread pool until stop is called.
     */
    public void start() {
        MyLog.d(TAG, "post engine start ---------------");
        client.getThreadPool().execute(multiQueueRunner);
        client.getThreadPool().execute(singleQueueRunner);
    }

    public void stop() {
        MyLog.d(TAG, "post engine stop ---------------");
        multiQueueRunner.stop();
        singleQueueRunner.stop();
        // Resets the process-wide ConnectionPool instance, which affects every user of that pool.
        ConnectionPool.getInstance().reset();
    }

    public void onRequestQueued(PostMessageRequest request) {
    }

    /**
     * A null request returns false, as does any mode other than the two listed.
     */
    public static boolean isMultiQueue(PostMessageRequest request) {
        if (request != null) {
            PostMessageRequest.QueueMode queueMode = request.getQueueMode();
            return queueMode == PostMessageRequest.QueueMode.MultiQueuePreferred || queueMode == PostMessageRequest.QueueMode.MultiQueueOnly;
        } else {
            return false;
        }
    }

    /**
     * A null request throws from requireNonNull. Requests whose mode is MultiQueuePreferred or
     * MultiQueueOnly go into singleQueue and all others into multiQueue. put may wait; if the
     * thread is interrupted, the interruption is logged and the request is dropped.
     */
    public void enqueue(PostMessageRequest request) {
        Objects.requireNonNull(request);
        if (isMultiQueue(request)) {
            try {
                singleQueue.put(request);
            } catch (InterruptedException e) {
                MyLog.e(TAG, "put to single queue interrupted.", e);
            }
        } else {
            try {
                multiQueue.put(request);
                MyLog.e(TAG, "put to multi queue interrupted.");
            } catch (InterruptedException e) {
                MyLog.e(TAG, "put to multi queue interrupted.", e);
            }
        }
    }
}
