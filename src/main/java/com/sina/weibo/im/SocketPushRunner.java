/*
 * Keeps a push connection alive on a background thread that polls PushEngine.getStateCode() in a
 * loop and reacts to each code. Code 8 moves the engine to its data state and notifies listeners,
 * 5 reports failure and ends the loop, 12 resets and reports a disconnect, 11 waits a second, and
 * others log or loop again. start2 begins the thread; halt, stop and restartPush control it from
 * other threads through the volatile running flag, interrupts and PushEngine.reset(). The socket
 * connect listener is one-shot; the connection listener stays until stop.
 */
package com.sina.weibo.im;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.im.listener.IMConnectionListener;
import com.sina.weibo.im.listener.IMSocketConnectListener;
import com.sina.weibo.im.util.MyLog;

public class SocketPushRunner {

    /**
     * Loop condition; cleared by halt, stop and resetState from other threads and read by the
     * worker, hence volatile.
     */
    public volatile boolean running = false;
    /**
     * Set true on code 8 and cleared only by resetState, so it stays true after halt until the
     * worker's finally block runs.
     */
    public volatile boolean connected = false;
    public PushEngine client;
    /**
     * The current worker; the finally block compares against it so a finished old thread does not
     * reset a newer one.
     */
    public Thread thread = null;
    /**
     * Reset to 0 on code 8 once the data state is reached, and by resetState.
     */
    public long attempts = 0;

    /**
     * Persistent listener: setConnectionListener ignores null, so only stop() clears it.
     */
    public volatile IMConnectionListener connectionListener = null;
    /**
     * One-shot: cleared after the first success or failure it is told about.
     */
    public volatile IMSocketConnectListener socketConnectListener = null;

    public static final String TAG = "SocketPushTaskRunner";

    public SocketPushRunner(PushEngine client) {
        this.client = client;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isConnected() {
        return connected;
    }

    public void start2() {
        running = true;
        // The engine starts each run in its idle state before the thread polls it.
        client.currentState = client.idleState;
        thread = new PushTaskThread("SocketPushTask-Runner");
        thread.start();
    }

    public class PushTaskThread extends Thread {
        public String name;

        public PushTaskThread(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            int result;
            try {
                while (isRunning()) {
                    MyLog.d(TAG, "SocketPushTaskThread mIsRunning" + isRunning());
                    if (client != null) {
                        result = client.getStateCode();
                        MyLog.i(TAG, "request result = " + result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        switch (result) {
                            case 8:
                                if (client.getCurrentState() != null) {
                                    client.setCurrentState(client.getDataState());
                                    connected = true;
                                    MyLog.i(TAG, "SocketPushTaskThread status: running. state" + client.getCurrentState().getClass().getSimpleName());

                                    if (client.getCurrentState().equals(client.getDataState())) {
                                        // Reads the volatile listener into a local once, so a
                                        // concurrent stop() nulling the field cannot leave a call
                                        // on null between check and use.
                                        IMConnectionListener connListener = connectionListener;
                                        if (connListener != null) {
                                            connListener.onConnected();
                                        }

                                        IMSocketConnectListener sockListener = socketConnectListener;
                                        if (sockListener != null) {
                                            sockListener.onConnectSuccess();
                                            socketConnectListener = null;
                                        }

                                        MyLog.i(TAG, "SocketPushTaskThread status: running. state is Datastate set attempts=0");
                                        attempts = 0;
                                    }
                                }
                                break;
                            case 5: {
                                MyLog.e(TAG, "SocketPushTaskRunner: connect failed");

                                if (socketConnectListener != null) {
                                    socketConnectListener.onConnectFail("Connect Failed");
                                    socketConnectListener = null;
                                }

                                // halt sets running false, so the while loop exits and the finally
                                // block resets state.
                                halt();
                                break;
                            }
                            case 12: {
                                MyLog.e(TAG, "SocketPushTaskRunner: IO Exception");
                                long millis = System.currentTimeMillis();
                                WLogHelper.recordImConLog(client.getContext(), "msg_connect", String.valueOf(millis), String.valueOf(millis), "101", "SocketPushTaskRunner: IO Exception");
                                // halt() and the reset run first, then disconnect listeners get
                                // code 12 with "IO Exception." and the thread ends: a reconnect the
                                // listener starts may already run its new thread.
                                halt();
                                resetState();

                                if (connectionListener != null) {
                                    notifyDisconnected();
                                }
                                return;
                            }
                            case 9: {
                                MyLog.e(TAG, "no user when receive msg");
                                break;
                            }
                            case 21: {
                                MyLog.e(TAG, "error when parsing push data");
                                break;
                            }
                            case 11: {
                                // An interrupt during this sleep ends the wait early; the loop
                                // then checks running again.
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException ie) {
                                    MyLog.i(TAG, "address wait interrupted");
                                }
                                MyLog.e(TAG, "no address yet, sleep for a while");
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                MyLog.e(TAG, "PushTaskRunner ex: " + ex.toString());
            } finally {
                MyLog.d(TAG, "resetThreadStatus");
                // Runs however the loop ends, so a later restartPush sees no thread and starts a
                // new one; a thread a reconnect already started in its place keeps its state.
                if (thread == this) resetState();
            }
        }
    }


    private void resetState() {
        // Puts the runner back to not started, so isConnected is false and a later restartPush
        // calls start2.
        running = false;
        connected = false;
        thread = null;
        attempts = 0;
    }

    public void restartPush() {
        if (null != thread) {
            // With a live thread, an idle engine only needs the thread woken, e.g. out of the
            // code-11 sleep; otherwise the engine is reset and the same thread keeps polling.
            if (client.getCurrentState().equals(client.getIdleState())) {
                MyLog.i(TAG, "ConnectionState when restartPush，just interrupt");
                thread.interrupt();
            } else {
                if (client != null) {
                    client.reset();
                }
            }
        } else {
            start2();
        }
    }

    public void halt() {
        // Unlike stop, keeps both listeners, which lets code 12 still report the disconnect after
        // halting.
        running = false;
        if (null != thread) {
            thread.interrupt();
            if (null != this.client) {
                this.client.reset();
            }
        }
    }

    public void stop() {
        running = false;
        // Listeners are cleared before the interrupt, so callbacks checked after this point find
        // no listener.
        connectionListener = null;
        socketConnectListener = null;
        if (null != thread) {
            thread.interrupt();
            if (null != this.client) {
                this.client.reset();
            }
        }
    }

    public void notifyDisconnected() {
        if (connectionListener != null) {
            // Code 12 with "IO Exception." is the only disconnect reason this class sends.
            connectionListener.onDisconnected(12, "IO Exception.");
        }
    }

    public void setConnectionListener(IMConnectionListener listener) {
        // Null is ignored, so passing null never detaches a listener; stop() does that.
        if (listener != null) {
            connectionListener = listener;
        }
    }

    public void setSocketConnectListener(IMSocketConnectListener listener) {
        socketConnectListener = listener;
    }

    public void interruptThread() {
        // Wakes the worker, e.g. from the code-11 sleep, without changing running, so the loop
        // goes on.
        if (thread != null)
            thread.interrupt();
    }
}
