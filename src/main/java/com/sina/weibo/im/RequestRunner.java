/*
 * A Runnable that polls a request for results and puts each non-null item into a bounded queue. It
 * stops after an item that reports isPersistent and then marks itself done. Any Throwable marks it
 * failed instead. waitForDone checks the state every 10 ms until it is done or failed.
 */
package com.sina.weibo.im;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestRunner implements Runnable {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    public PostMessageRequest request;
    public BoundedQueue<PostData> resultSink;
    public AtomicInteger state;

    public RequestRunner(PostMessageRequest request, BoundedQueue<PostData> resultSink) {
        this.request = request;
        this.resultSink = resultSink;
        this.state = new AtomicInteger(STATE_IDLE);
    }

    public void waitForDone() throws InterruptedException {
        try {
            // DONE (2) and FAILED (3) both end the wait, because they are the only states at or
            // above 2.
            while (state.get() < STATE_DONE) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // Rethrown as is, for the caller to handle.
            throw sneakyThrow(e);
        }

    }

    @Override
    public void run() {
        state.set(STATE_RUNNING);
        boolean finished = false;
        try {
            while (!finished) {
                // A null result repeats the poll at once, with no pause.
                PostData data = request.pollResult(true);
                if (data != null) {
                    resultSink.put(data);
                    finished = data.isPersistent();
                }
            }
            state.set(STATE_DONE);
        } catch (Throwable e) {
            state.set(STATE_FAILED);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
