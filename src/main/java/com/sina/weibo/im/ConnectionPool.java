/*
 * Keeps a process-wide pool of up to five Transport connections and hands out one that accepts a
 * given sequence number. init must run first. It stores the Context used to build new
 * PostConnection objects and registers a receiver for connectivity changes. On such a change,
 * every pooled connection's sender is closed on a background thread. getConnection and that
 * closing thread share the connection list under one ReentrantLock.
 */
package com.sina.weibo.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectionPool {

    public static final String TAG = "ConnectionPool";

    /**
     * Holder class: INSTANCE is created when getInstance first touches it.
     */
    public static class SingletonHolder {
        public static ConnectionPool INSTANCE = new ConnectionPool();
    }

    public static ConnectionPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context context;

    public final int maxConnections = 5;
    public final Lock lock = new ReentrantLock();
    public final List<Transport> connections = new ArrayList<>(maxConnections);

    /**
     * Intents with an empty action are ignored; a connectivity change resets the singleton pool.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                MyLog.e("tester02", "ConnectionPool : netStatusChangedReceiver.onReceive()");
                ConnectionPool.getInstance().reset();
            }

        }
    };

    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    public void init(Context context) {
        this.context = context;

        registerConnectivityReceiver();
    }

    /**
     * Falls back to the Context given to init. An exception from unregisterReceiver, such as for a
     * receiver that was never registered, is printed and swallowed.
     */
    public void unregister(Context context) {
        Context target = (context != null) ? context : this.context;
        if (target == null) {
            return;
        }
        try {
            target.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The lock is held for the whole search, including any spinning in findConnection, so
     * concurrent callers and closeAllConnections wait until it returns.
     */
    public Transport getConnection(long seq) {
        Transport connection = null;

        try {
            lock.lock();
            connection = findConnection(seq);
        } finally {
            lock.unlock();
        }

        return connection;
    }

    /**
     * Returns the first connection whose checkTimeout(seq) is true. Failing that, while fewer than
     * five exist, it adds one new PostConnection numbered by the current size, then rescans all
     * connections until one accepts.
     */
    private Transport findConnection(long seq) {
        for (Transport connection : connections) {
            if (connection.checkTimeout(seq)) {
                return connection;
            }
        }

        if (connections.size() < maxConnections) {
            Transport connection = new PostConnection(context, connections.size());
            connections.add(connection);
        }

        // Spin until one of the pooled connections accepts the request.
        while (true) {
            for (Transport connection : connections) {
                if (connection.checkTimeout(seq)) {
                    return connection;
                }
            }

        }
    }

    public void reset() {

        MyLog.e(TAG, "reset, close and remove all connections.");

        closeAllConnections();

    }

    /**
     * Runs on a new thread so the caller, possibly the broadcast receiver, does not wait for the
     * lock; connections are closed but stay in the list.
     */
    private void closeAllConnections() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                lock.lock();
                try {
                    for (Transport connection : connections) {
                        connection.closeSender(true);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }).start();
    }

}
