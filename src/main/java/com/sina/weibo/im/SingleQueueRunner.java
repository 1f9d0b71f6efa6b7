/*
 * Runs a loop that takes PostMessageRequests from the head of a request queue and posts each one.
 * Posting starts MultiPostDataThread workers on the client thread pool, then runs a RequestRunner
 * on the same pool and blocks until it is done. There are four worker slots. A non-synchronous
 * request claims one slot, and a synchronous one claims all four. runningThreads holds the indices
 * that were started; onThreadEnded and stop take them out again. freeThreads is changed under
 * queueLock through addFreeThread, removeFreeThread and clearFreeThreads. A request leaves the
 * queue only after postRequest returns 0.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SingleQueueRunner extends BaseIMWorker {

	public static final String TAG = "DMMultiPostRequestThread";

	public boolean multiMode = false;
	/**
	 * 120000 ms, the longest the loop waits for a queue head before it treats the queue as idle.
	 */
	public final static long TIMEOUT_MS = 120 * 1000;

	public final static int SINGLE_MODE_SLOTS = 1;

	public RequestQueue<PostMessageRequest> requestQueue; // request queue
	public List<Integer> runningThreads;
	public final List<Integer> freeThreads;

	public MultiPostDataThread[] workers;

	public final Lock queueLock = new ReentrantLock();

	public SingleQueueRunner(IMClient context,
			RequestQueue<PostMessageRequest> queue, PostEngine engine) {
		super(context, null, engine);
		requestQueue = queue;

		runningThreads = Collections.synchronizedList(new ArrayList<Integer>());
		freeThreads = Collections.synchronizedList(new ArrayList<Integer>());

		// Four workers, each reading from config's post data queue and given its own index i,
		// which is the value onThreadEnded and the free list use.
		workers = new MultiPostDataThread[4];

		for (int i = 0; i < workers.length; i++) {
			workers[i] = new MultiPostDataThread(client, config.getPostDataQueue(), config,
					this, i);
		}

	}

	/**
	 * Returns 1 only when the wait for worker slots is interrupted, and 0 otherwise, including
	 * when the wait for the RequestRunner is interrupted.
	 */
	private int postRequest(PostMessageRequest request) {

		Objects.requireNonNull(request, "can't post a null request");
		MyLog.d(TAG,
				"request thread, start post, request=" + request.describe());

		// A non-synchronous request needs one free slot and starts one worker.
		if (!request.isSynchronous()) {

			if (!waitForSlots(SINGLE_MODE_SLOTS)) {
				return 1;
			}

			multiMode = false;
			int index = pickThreadIndex();
			this.removeFreeThread(index);
			runningThreads.add(index);
			client.getThreadPool()
					.execute(workers[index]);
		}

		else {

			// A synchronous request needs all four slots, so this waits until runningThreads is
			// empty.
			if (!waitForSlots(4)) {
				return 1;
			}
			multiMode = true;
			for (int i = 0; i < 4; i++) {
				try {
					this.removeFreeThread(i);
					runningThreads.add(i);
					client.getThreadPool().execute(workers[i]);
				} catch (Exception e) {
					MyLog.e(TAG, "start thread exception", e);
				}

				MyLog.d(TAG, "start thread, taskCount="
								+ client.getThreadPool().getTaskCount()
								+ ", activeCount="
								+ client.getThreadPool().getActiveCount()
								+ ", poolSize="
								+ client.getThreadPool().getPoolSize()
								+ ", largestPoolSize="
								+ client.getThreadPool().getLargestPoolSize());

			}
		}

		BoundedQueue<PostData> sendQueue = config.getPostDataQueue();

		RequestRunner connInfoRunner = new RequestRunner(request, sendQueue);
		client.getThreadPool().execute(connInfoRunner);

		try {
			// Blocks until the runner reports it is done. That is why the caller removes the queue
			// head only after this method returns.
			connInfoRunner.waitForDone();
		} catch (InterruptedException e) {
			MyLog.d(TAG,
					"multi packing thread interrupted.");
		}

		MyLog.d(TAG,
				"request thread, stop post, request=" + request.describe());

		return 0;
	}

	/**
	 * Polls every 10 ms. For example, with 3 running and slots = 1, 3 + 1 = 4 is not greater than
	 * 4, so it returns true at once. With slots = 4 it waits until nothing is running. An
	 * interrupt returns false.
	 */
	private boolean waitForSlots(int slots) {
		while (runningThreads.size() + slots > 4) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				MyLog.d(TAG,
						"multiu request thread interrupted.");
				return false;
			}
		}
		return true;
	}

	/**
	 * Prefers the most recently added free index. Otherwise it starts at a random index from 0 to
	 * 3 and steps upward, wrapping round, to the first index not running. For example, starting at
	 * 2 with {2, 3} running gives 3 and then 0. The caller runs waitForSlots first, so at most
	 * three slots are taken when this probes.
	 */
	private int pickThreadIndex() {
		int result = -1;
		queueLock.lock();
		try {
			int index = freeThreads.size() - 1;
			if (index >= 0) {
				result = freeThreads.get(index);
			} 

			else {
				result = (int) (Math.random() * 4);

				while (runningThreads.contains(result)) {
					result = (result + 1) % 4;
				}
			}
		} finally {
			queueLock.unlock();
		}
		return result;
	}

	@Override
	public void stop() {

		MyLog.e(TAG, "stop run."); 

		for (int i = 0; i < 4; i++) {
			workers[i].requestStop();
		}

		// Running indices are cleared at once instead of waiting for each worker to report through
		// onThreadEnded.
		runningThreads.clear();

		requestQueue.clear();

		super.stop();
	}

	public void onThreadEnded(int index) {
		MyLog.d(TAG, "request thread, thread[" + index
						+ "] ended.");
		// The cast to Integer makes List.remove(Object) remove that value, not the element at that
		// position.
		runningThreads.remove((Integer) index);
	}

	@Override
	public void run() {
		super.run();

		workerThread.setName("DMMultiPostRequestThread");

		final long id = workerThread.getId();

		MyLog.d(TAG,
				"multiu request thread start, id=" + id);

		final Thread thread = Thread.currentThread();
		// The loop continues while workerThread refers to this thread, and stops early when
		// postRequest returns 1.
		while (workerThread == thread) {
			try {
				PostMessageRequest request = requestQueue.awaitHead(TIMEOUT_MS,
						TimeUnit.MILLISECONDS);

				// A null head means the timeout passed with nothing queued, so the free-thread
				// list is emptied.
				if (request == null) {
					clearFreeThreads();
				} 

				else {

					// Encrypted requests are removed from the queue without being posted.
					if (request.isEncrypted()) {
						requestQueue.removeHead();
						continue;
					}

					if (postRequest(request) == 1) {
						break;
					}

					requestQueue.removeHead();
				}
			} catch (InterruptedException e) {
				MyLog.e(TAG,
						"interrupted in run.", e);
			}
		}

		MyLog.d(TAG,
				"multiu request thread id=" + id + ", end.................");
	}

	private void clearFreeThreads() {
		queueLock.lock();
		try {
			freeThreads.clear();
		} finally {
			queueLock.unlock();
		}
	}

	public void stopWorker(int index) {
		// In multi mode all four workers serve one request, so all of them are told to stop
		// whatever index is passed.
		if (multiMode) {
			for (int i = 0; i < 4; i++) {
				workers[i].requestStop();
			}
		} else {
			workers[index].requestStop();
		}
	}

	public void addFreeThread(int index) {
		queueLock.lock();
		try {
			freeThreads.add(index);
		} finally {
			queueLock.unlock();
		}
	}

	public void removeFreeThread(Integer index) {
		queueLock.lock();
		try {
			// The cast selects remove(Object), so this removes the value index, not the element at
			// that position.
			freeThreads.remove((Integer) index);
		} finally {
			queueLock.unlock();
		}
	}

}
