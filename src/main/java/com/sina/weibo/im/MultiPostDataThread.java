package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

/**
 * One of SingleQueueRunner's four send workers. It takes packed request data from the shared
 * queue and sends each piece on a pooled connection, until it has sent a request's final
 * (persistent) piece or is told to stop; then it hands its slot back to the runner.
 */
public class MultiPostDataThread extends BaseIMWorker {

    public static final String TAG = "DMMultiPostDataThread";

    public final SingleQueueRunner runner;
    public final int index;
    public volatile boolean stopRequested;

    public MultiPostDataThread(IMClient client, BoundedQueue<PostData> queue, PostEngine engine,
                               SingleQueueRunner runner, int index) {
        super(client, queue, engine);
        this.runner = runner;
        this.index = index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        super.run();
        stopRequested = false;
        BoundedQueue<PostData> queue = (BoundedQueue<PostData>) task;
        try {
            while (!stopRequested) {
                PostData data = queue.poll();
                if (data == null) {
                    Thread.sleep(10);
                    continue;
                }
                int result = ConnectionPool.getInstance().getConnection(data.tid).send(data);
                MyLog.d(TAG, "worker " + index + " sent tid " + data.tid + ", result=" + result);
                if (data.isPersistent()) {
                    runner.stopWorker(index);
                }
            }
        } catch (InterruptedException e) {
            MyLog.d(TAG, "worker " + index + " interrupted.");
        } finally {
            thread = null;
            workerThread = null;
            runner.onThreadEnded(index);
            runner.addFreeThread(index);
        }
    }

    /**
     * Ends the loop after the piece being sent; the queue is left for the other workers.
     */
    public void requestStop() {
        stopRequested = true;
    }
}
