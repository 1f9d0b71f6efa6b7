/*
 * Tracks the device's active network type as one process-wide instance: init stores the context,
 * looks up the ConnectivityManager, records the current type and registers a receiver for
 * connectivity broadcasts. Each broadcast re-reads the type and notifies listeners with the old
 * and new values only when it changed, and unregister detaches the receiver. init must run before
 * anything that needs the context or the manager.
 */
package com.sina.weibo.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetworkMonitor {

    public interface NetworkListener {
        void onNetworkChanged(int oldType, int newType);
    }

    public ConnectivityManager connectivityManager;
    public Context context;
    public int networkType;

    public final ArrayList<NetworkListener> listeners = new ArrayList<NetworkListener>(5);

    public final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int oldNetworkType = networkType;
                updateNetworkType(connectivityManager);
                if (oldNetworkType != networkType) {
                    // Iterates over a copy so a listener can add or remove listeners during its
                    // callback without a ConcurrentModificationException.
                    for (NetworkListener listener : new ArrayList<NetworkListener>(listeners)) {
                        listener.onNetworkChanged(oldNetworkType, networkType);
                    }
                }
            }
        }
    };

    /**
     * The instance is created once, when getInstance first touches this holder class.
     */
    public static class SingletonHolder {
        public static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public void init(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        updateNetworkType(connectivityManager);
        registerReceiver();
    }

    /**
     * Failures such as a receiver that was never registered, or a call before init leaving context
     * null, are printed and swallowed.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Stores -1 when there is no active network, otherwise the type constant from
     * NetworkInfo.getType.
     */
    private void updateNetworkType(ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            networkType = networkInfo.getType();
        } else {
            networkType = -1;
        }
    }

    private void registerReceiver() {
        IntentFilter defaultFilter = new IntentFilter();
        defaultFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, defaultFilter);
    }
}
