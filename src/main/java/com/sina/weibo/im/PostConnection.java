/*
 * Carries request packets over a connection that one thread at a time claims. A caller first wins
 * checkTimeout, which moves occupiedThreadId from 0 to its thread id, then calls send with a
 * PostData carrying the same tid. send prepares a sender, writes the packet with retries, reads a
 * length-prefixed reply, parses it and passes the outcome to the request's callback. It then
 * releases the claim. The lock guards creating, swapping and closing senders, and closeSender
 * drops senders idle longer than IDLE_TIMEOUT_MS.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PostConnection implements Transport{
	public static final String TAG = "PostConnection";
	public static final int STATE_INIT = 1;
	public static final int STATE_ACTIVE = 2;
	public static final int STATE_IDLE = 3;
	public static final int STATE_CLOSED = 4;
	/**
	 * 119500 ms, that is 119.5 seconds, measured from the last reply that was read.
	 */
	public static final long IDLE_TIMEOUT_MS = 119500L;
	public final AtomicInteger state = new AtomicInteger(STATE_INIT);
	/**
	 * 0 means unclaimed; any other value is the id a caller passed to checkTimeout.
	 */
	public final AtomicLong occupiedThreadId = new AtomicLong(0L);
	public HttpSender tcpSender;
	public final Lock lock = new ReentrantLock();
	public Context context = null;
	/**
	 * Wall-clock ms of the last reply read. It stays 0 until the first reply, so send skips the
	 * idle check on a fresh connection.
	 */
	public long lastUsedTime = 0;
	/**
	 * nanoTime stamp taken when a sender is prepared; send measures dispatch cost from it.
	 */
	public long lastActiveNanos = 0;
	public DMPostSocketPrimary httpSender;
	public DMPostSocketSecondary socketSender;
	public PushConnection2 activeSender = null;
	public final int connectionId;

	public PostConnection(Context ctx, int id) {
		context = ctx;
		connectionId = id;
		MyLog.e(TAG, "connection " + id + " created.");
	}

	@Override
	public int getState() {
		return state.get();
	}

	@Override
	public boolean checkTimeout(long checkThreadId) {
		// Claims the connection only when no thread holds it. If it is already claimed, returns
		// false and changes nothing.
		return occupiedThreadId.compareAndSet(0, checkThreadId);
	}

	@Override
	public int send(PostData postData) {
		// send must come from the claimant. A tid other than the one stored by checkTimeout throws
		// before anything is written.
		if (postData.tid != occupiedThreadId.get()) {
			throw new IllegalStateException(this
					+ " entered invalid status, trying to send packet tid="
					+ postData.tid);
		}

		//check again
		if (lastUsedTime > 0) {
			// Closes the senders first if they sat idle longer than IDLE_TIMEOUT_MS. closeSender
			// takes the lock itself, before send does.
			closeSender(false);
		}

		int result = 1;
		PostMessageRequest connection = postData.getConnection();
		HashMap<Integer, Object> results = null;
		boolean isSendSuccess = false;
		lock.lock();
		try {
			// Text messages use the socket sender only while IMConfig.debugEnabled is set; all
			// other traffic uses httpSender. The init methods lock the same ReentrantLock again,
			// which works because it is reentrant.
			if(connection instanceof TextMessagePacket && IMConfig.debugEnabled) {
				initSocketSender();
				activeSender = socketSender;
			} else {
				initHttpSender();
				activeSender = httpSender;
			}
			int retryTimes = 0;
			// At most retryCount + 1 attempts: the first uses encode and each later one uses
			// resend. For example, retryCount 2 gives attempts 0, 1 and 2.
			while (retryTimes < postData.retryCount + 1) {
				byte[] req = null;
				if (retryTimes > 0) {
					req = postData.resend();
				} else {
					req = postData.encode();
				}

				result = activeSender.dispatch(req, postData.tid);
				// Nanoseconds since the sender was prepared, stored divided by 1000, so in
				// microseconds.
				long costTime = System.nanoTime() - lastActiveNanos;
				NetworkMonitor2.getInstance(context).getSession(postData.tid).setSendTime(costTime/1000);

				// 0 means the request was written successfully
				if (result == 0) {
					try {
						byte[] resultData = readPayload(activeSender.getSocketInputStream());
						lastUsedTime = System.currentTimeMillis();
						MyLog.d(TAG, this + " response length " + resultData.length+", response: " + ImUtils.toDecimalList(resultData));
						PacketReader reader = PacketReader.fromBytes(resultData);

						ResponseHeader respHeader = ResponseParser.parseHeader(reader);
						// A header with an empty content type carries a field map, which goes to
						// handleResponse. Any other content type is read as a string and goes to
						// handleFailure. Either way the attempt counts as done and the loop stops.
						if (respHeader.isEmptyContentType()) {
							results = ResponseParser.parseMessage(reader,
									respHeader);
							if (connection.getCallback() != null) {
								connection.getCallback().handleResponse(result, respHeader,
										results, postData);
							}
							if (MyLog.isOpenDebugLog)
								MyLog.i(connection.getClass()
										.getSimpleName(), DefaultMessageFormatter
										.getInstance().build(results, respHeader));
						} else {
							String data = ResponseParser
									.parseString(reader, respHeader);
							if (connection.getCallback() != null) {
								connection.getCallback().handleFailure(result, respHeader,
										data, postData);
							}
							if (MyLog.isOpenDebugLog)
								MyLog.i(connection.getClass()
										.getSimpleName(), DefaultMessageFormatter
										.getInstance().build(data, respHeader));
						}
						isSendSuccess = true;
						break;
					} catch (IOException e) {
						MyLog.e(TAG, this + " send failed, close sender.", e);
						MyLog.e(TAG, this + " send failed, 123retryTimes=" + retryTimes
								+ ", 123result is " + result);
						NetworkMonitor2.getInstance(context).getSession(postData.tid).setName("recv failed: " + e.getMessage());
						// The sender is closed and the next attempt starts straight away, without
						// the 200 ms pause used after a write failure.
						activeSender.close();
						// 2: read timed out, 7: other I/O failure
						if (e instanceof SocketTimeoutException) {
							result = 2;
						} else {
							result = 7;
						}
					}
				} else {
					MyLog.i(connection.getClass().getSimpleName(),
							" send failed, retryTimes=" + retryTimes
									+ ", result is " + result);
					MyLog.e(TAG, this + " send failed, retryTimes=" + retryTimes
							+ ", result is " + result);
					
					try {
						// Waits 200 ms before retrying a failed write. An interrupt ends the loop
						// early and sets the thread's interrupt flag again.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						MyLog.e(TAG, this + " retry sleep interrupted.", e);
						Thread.currentThread().interrupt();
						break;
					}
				}
				retryTimes++;
			}

		} finally {
			lock.unlock();
			// Clearing the claim in finally frees the connection for checkTimeout even when
			// parsing or a callback throws.
			occupiedThreadId.set(0L);
		}

		// When every attempt fails, a set callback still gets handleResponse with the last result
		// code and a null header. The monitoring session for this tid is then removed.
		if (!isSendSuccess && connection.getCallback() != null)
			connection.getCallback().handleResponse(result, null, results,postData);
		NetworkMonitor2.getInstance(context).removeSession(postData.tid);

        return result;
	}
	 private byte[] readPayload(InputStream stream) throws IOException {
		 if(stream == null) {
			 throw new IOException("readPayload stream is null." + "Mybe it's wap problem");
		 }
		// 4-byte little-endian length prefix
		byte[] lengthBytes = readFully(stream, 4);
		// Little-endian decode. For example, bytes 0x10 0x00 0x00 0x00 give 16 and 0x00 0x01 0x00
		// 0x00 give 256. Adding 256 undoes Java's signed bytes. A top byte of 0x80 or more makes
		// total negative, and the check below rejects it along with 0.
		int total = 0;
		for (int i = 0; i < 4; i++) {
			int b = lengthBytes[i];
			if (b < 0) {
				b += 256;
			}
			total |= b << (i << 3);
		}
		if (total <= 0) {
			throw new IOException(this + " reported invalid total length "
					+ total);
		}
		MyLog.i("hcl", "datalength:" + total);
		byte[] data = null;
		try {
			data = readFully(stream, total);
		} catch (OutOfMemoryError e) {
			// An allocation failure for a huge announced length becomes an IOException, so send
			// handles it like any other read failure.
			e.printStackTrace();
			throw new IOException(this + " response size too large, OOM "
					+ total);
		}
		return data;
	 }

    private byte[] readFully(InputStream stream, int total) throws IOException {
        // Reads in chunks of at most 1024 bytes and never asks for more than remains, so no bytes
        // past the payload are consumed. For example, total 2500 first requests 1024, then at most
        // whatever is still missing. A total of 0 or less returns an empty array without reading.
        int n = Math.min(total, 1024);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(n, 0));
        byte[] buffer = new byte[Math.max(n, 0)];
        int offset = 0;
        while (n > 0) {
            int len = stream.read(buffer, 0, n);
            // End of stream before total bytes arrive throws, so a short reply is never taken as
            // complete.
            if (len == -1) {
                throw new IOException(this + " read -1 bytes. maybe closed.");
            }
            out.write(buffer, 0, len);
            offset += len;
            if (offset >= total) {
                n = 0;
            } else {
                n = Math.min(total - offset, 1024);
            }
        }
        return out.toByteArray();
    }

	@Override
	public void closeSender(boolean isForced) {
		// Runs when forced, or when the last reply is older than IDLE_TIMEOUT_MS. With
		// lastUsedTime still 0 the time test always passes. Whenever it runs it sets STATE_CLOSED.
		if (isForced || lastUsedTime + IDLE_TIMEOUT_MS < System.currentTimeMillis()) {
			lock.lock();
			try {
				if (activeSender != null) {
					MyLog.d(TAG, this + " close sender.");
					activeSender.close();
					activeSender = null;
				}
				if (tcpSender != null) {
					tcpSender.close();
					tcpSender = null;
				}

				state.set(STATE_CLOSED);
			} finally {
				lock.unlock();
			}
		}
	}

	private void initTcpSender() {
		// check current sender

		lock.lock();
		try {
			// An idle-marked connection has its old sender closed and rebuilt; otherwise an
			// existing sender is reused. A new one is built from the primary selector's type 3
			// host.
			if (state.compareAndSet(STATE_IDLE, STATE_CLOSED)) {
				if (tcpSender != null) {
					tcpSender.close();
					tcpSender = null;
				}
			}
			if (tcpSender == null) {
				HostEndpoint host = HostManager.getInstance().getPrimarySelector().getHost(3);

				tcpSender = new HttpSender(host);
			}
			state.set(STATE_ACTIVE);
			lastActiveNanos = System.nanoTime();
		} finally {
			lock.unlock();
		}
	}

    private void initSocketSender() {
        // check current sender
        lock.lock();
        try {
            // Same pattern as initTcpSender, building a DMPostSocketSecondary from the stored
            // context.
            if (state.compareAndSet(STATE_IDLE, STATE_CLOSED)) {
                if (socketSender != null) {
                    MyLog.e(TAG, this + " initSender. close first.");
                    socketSender.close();
                    socketSender = null;
                }
            }
            if (socketSender == null) {
                socketSender = new DMPostSocketSecondary(this.context);
            }
            state.set(STATE_ACTIVE);
            lastActiveNanos = System.nanoTime();
        } finally {
            lock.unlock();
        }
    }

    private void initHttpSender() {
        // check current sender
        lock.lock();
        try {
            // Same pattern again, building a DMPostSocketPrimary. send stores the result in
            // activeSender.
            if (state.compareAndSet(STATE_IDLE, STATE_CLOSED)) {
				if (httpSender != null) {
					MyLog.e(TAG, this + " initSender. close first.");
					httpSender.close();
                    httpSender = null;
                }
            }
            if (httpSender == null) {
                httpSender = new DMPostSocketPrimary(this.context);
            }
            state.set(STATE_ACTIVE);
            lastActiveNanos = System.nanoTime();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return "[[PostConnection, id=" + connectionId + ", occupied tid=" + occupiedThreadId.get()
                + "]]";
    }
}
