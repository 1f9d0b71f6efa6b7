/*
 * Runs doInBackground on a caller-supplied executor and brings results, progress and cancellation
 * back to the main thread. The constructor wires three pieces. A Worker sets the thread priority
 * and calls doInBackground. A PriorityFutureTask wraps that Worker, and its done() posts an
 * AsyncResult message. A main-looper Handler dispatches those messages to finish, onProgressUpdate
 * or onCancelled. A task moves from PENDING to RUNNING in execute or executeDelayed, and reaches
 * FINISHED only after onPostExecute. setParams must come before execute, because execute copies
 * params into the worker.
 */
package com.sina.weibo.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class BaseAsyncTask<Params, Progress, Result> {

    public static final String TAG = "ExtendedAsyncTask";

    public static final int MESSAGE_POST_RESULT = 0x1;
    public static final int MESSAGE_POST_PROGRESS = 0x2;
    public static final int MESSAGE_POST_CANCEL = 0x3;

    public Handler handler;

    /**
     * Carries the posting task and its payload in Message.obj, so the static deliverResult knows
     * which task to finish; data is null for a cancel message.
     */
    public static class AsyncResult<Data> {
        public final BaseAsyncTask task;
        public final Data[] data;

        public AsyncResult(BaseAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    public final Worker<Params, Result> worker;
    public final FutureTask<Result> future;

    /**
     * Volatile because execute writes it on the caller's thread while finish writes it on the main
     * thread.
     */
    public volatile Status status = Status.PENDING;
    /**
     * Thread priority the worker applies: 10 when ThreadUtils.isEnabled() is true at construction,
     * 5 otherwise, or the value from setPriority. execute copies it into worker.priority, so a
     * later change does not reach a task already submitted.
     */
    public int priority;

    public Params[] params;

    public long startTime;

    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    public BaseAsyncTask() {
        if (ThreadUtils.isEnabled()) {
            priority = 10;
        } else {
            priority = 5;
        }

        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // constructs the task or posts to it.
        handler = new Handler(Looper.getMainLooper()) {
            @SuppressWarnings({"unchecked"})
            @Override
            public void handleMessage(Message msg) {
                AsyncResult result = (AsyncResult) msg.obj;
                switch (msg.what) {
                    case MESSAGE_POST_RESULT:
                        deliverResult(result.task, result.data[0]);
                        // Drops the reference once delivered, so the Message no longer keeps the
                        // result alive.
                        msg.obj = null;
                        break;
                    case MESSAGE_POST_PROGRESS:
                        result.task.onProgressUpdate(result.data);
                        break;
                    case MESSAGE_POST_CANCEL:
                        result.task.onCancelled();
                        break;
                }
            }
        };

        // Inside this anonymous Worker, params and priority resolve to the Worker's own inherited
        // fields, which execute fills from the task just before submission.
        worker = new Worker<Params, Result>() {
            @Override
            public Result call() {
                ThreadUtils.setThreadPriority(priority);
                return doInBackground(params);
            }
        };

        future = new PriorityFutureTask<Result>(worker) {
            @Override
            public void done() {
                Message message;
                Result result = null;
                try {
                    // done() runs only after the future has completed, normally or by cancel, so
                    // get() does not wait here.
                    result = get();
                } catch (InterruptedException e) {
                    // An interrupt is only logged; control falls through and posts
                    // MESSAGE_POST_RESULT with a null result.
                    Log.w(TAG, e);
                } catch (ExecutionException e) {
                    // A failure in doInBackground is rethrown on the executor thread with its
                    // original cause and no message is posted, so neither onPostExecute nor
                    // onCancelled runs.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Posts MESSAGE_POST_CANCEL with null data and returns; only the result path
                    // reaches finish, so status is not set to FINISHED here.
                    message = handler.obtainMessage(MESSAGE_POST_CANCEL,
                            new AsyncResult<Result>(BaseAsyncTask.this, (Result[]) null));
                    message.sendToTarget();
                    return;
                } catch (Throwable t) {
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            t);
                }
                message = handler.obtainMessage(MESSAGE_POST_RESULT,
                        new AsyncResult<Result>(BaseAsyncTask.this, result));
                message.sendToTarget();
            }
        };
    }

    /**
     * onPostExecute runs before status becomes FINISHED, so getStatus called from inside it still
     * returns RUNNING.
     */
    private void finish(Result result) {
        onPostExecute(result);
        status = Status.FINISHED;
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void onPostExecute(Result result) {
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void onProgressUpdate(Progress... values) {
    }

    public void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public static Handler getHandler(BaseAsyncTask task) {
        return task.handler;
    }

    public void setParams(Params[] param) {
        this.params = param;
    }

    private Params[] getParams() {
        return this.params;
    }

    private int getPriority() {
        return this.priority;
    }

    /**
     * Only a PENDING task may start; a second call throws. onPreExecute runs synchronously on the
     * calling thread before the future reaches the executor.
     */
    public final BaseAsyncTask<Params, Progress, Result> execute(Executor executor) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException(
                            "Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException(
                            "Cannot execute task:" + " the task has already been executed "
                                    + "(a task can be executed only once)");
            }
        }
        status = Status.RUNNING;

        onPreExecute();
        worker.params = getParams();
        worker.priority = getPriority();
        executor.execute(future);
        return this;
    }

    /**
     * Same state checks and setup as execute, but the future goes to
     * ExecutorManager.executeDelayed with the given delay.
     */
    public final BaseAsyncTask<Params, Progress, Result> executeDelayed(long delayTime,
                                                                        TimeUnit timeUnit, ExecutorManager executor) {

        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException(
                            "Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException(
                            "Cannot execute task:" + " the task has already been executed "
                                    + "(a task can be executed only once)");
            }
        }
        status = Status.RUNNING;
        onPreExecute();
        worker.params = getParams();
        worker.priority = getPriority();
        executor.executeDelayed(future, delayTime, timeUnit);
        return this;
    }

    /**
     * Posts to the main-thread handler, so onProgressUpdate runs there, after this call has
     * returned.
     */
    public void publishProgress(Progress... values) {
        getHandler(this).obtainMessage(MESSAGE_POST_PROGRESS, new AsyncResult<Progress>(this, values))
                .sendToTarget();
    }

    /**
     * Static so the shared handler can finish whichever task the AsyncResult names; the raw task
     * type skips the generic check on result.
     */
    @SuppressWarnings({"unchecked"})
    public static void deliverResult(BaseAsyncTask task, Object result) {
        task.finish(result);
    }

    /**
     * A null priority means NORM_PRIORITY. The value is kept for the next execute and also passed
     * to the future, which is cast to Prioritized.
     */
    public void setPriority(ExecutorConfig.Priority2 priority) {
        if (priority == null) {
            priority = ExecutorConfig.Priority2.NORM_PRIORITY;
        }

        this.priority = priority.getValue();

        FutureTask<Result> future = this.future;
        if (future != null) {
            ((Prioritized) future).setPriority(priority);
        }
    }

    /**
     * priority starts at 10 and is overwritten by execute before the worker runs.
     */
    public static abstract class Worker<Params, Result> implements Callable<Result> {
        public Params[] params;
        public int priority = 10;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Blocks until the worker completes; InterruptedException, ExecutionException and
     * CancellationException pass through rethrow unchanged instead of being wrapped.
     */
    public final Result get() {
        try {
            return future.get();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final Result get(long timeout, TimeUnit unit) {
        try {
            return future.get(timeout, unit);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable be thrown without a throws clause; it never
     * returns, and the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends java.lang.Throwable> RuntimeException rethrow(
            java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
}
