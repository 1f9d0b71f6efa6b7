/*
 * Tracks connectivity changes for the app and keeps per-session connection statistics. One
 * process-wide instance, made through getInstance, registers a receiver for connectivity
 * broadcasts on the application context. Each broadcast moves the current network type into
 * networkName, reads the new type, and records the time since the previous change. Sessions are
 * ConnectionStats records in a concurrent map keyed by a long; getSession creates them on demand
 * and removeSession drops them.
 */
package com.sina.weibo.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkMonitor2 {
    
    /**
     * Network type before the latest connectivity change; it stays null until the first broadcast
     * arrives.
     */
    public String networkName;
    /**
     * Network type as of construction or the latest connectivity change, as reported by
     * ImUtils.getNetworkType.
     */
    public String versionName;
    public Context appContext;
    /**
     * System.nanoTime reading taken at construction or at the last connectivity broadcast; it is
     * the base for lastDelay.
     */
    public long lastTime;
    /**
     * Microseconds between the last two connectivity events, or between construction and the first
     * one; zero until a broadcast arrives.
     */
    public long lastDelay;
    public static NetworkMonitor2 instance;
    /**
     * A ConcurrentHashMap, so reads, inserts and removals from different threads need no outside
     * lock.
     */
    public Map<Long, ConnectionStats> sessions = new ConcurrentHashMap<Long, ConnectionStats>();
    
    /**
     * Mutable record of one connection's counters, timings and endpoint. Setters store values
     * without checks, and state starts at 0.
     */
    public static class ConnectionStats {
        
        public int status;
        public String name;
        public int netType;
        public String desc;
        public long duration;
        public int signal;
        public long timestamp;
        public int state = 0;
        public long latency;
        public boolean connected;
        public int retryCount;
        public String ip;
        public int errorCode;
        public long recvTime;
        public long sentBytes;
        public int priority;
        public long startTime;
        public long sendTime;
        public int packetCount;
        public String protocol;
        public String url;
        public String host;
        public long port;
        public long ackTime;
        public long connectTime;
        public long recvBytes;
        
        public void setStatus(int status) {
            this.status = status;
        }
        public int getStatus() {
            return status;
        }
        /**
         * Returns "N/A" in place of a null or empty name, so callers can print the result
         * directly.
         */
        public String getName() {
            return TextUtils.isEmpty(this.name) ? "N/A" : this.name;
        }
        public void setNetType(int netType) {
            this.netType = netType;
        }
        public int getNetType() {
            return netType;
        }
        /**
         * Uses the same "N/A" fallback as getName for a null or empty description.
         */
        public String getDesc() {
            return TextUtils.isEmpty(this.desc) ? "N/A" : this.desc;
        }
        public void setDuration(long duration) {
            this.duration = duration;
        }
        public long getDuration() {
            return duration;
        }
        public void setSignal(int signal) {
            this.signal = signal;
        }
        public int getSignal() {
            return signal;
        }
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
        public long getTimestamp() {
            return timestamp;
        }
        public void setState(int state) {
            this.state = state;
        }
        public int getState() {
            return state;
        }
        public void setLatency(long latency) {
            this.latency = latency;
        }
        public long getLatency() {
            return latency;
        }
        public void setConnected(boolean connected) {
            this.connected = connected;
        }
        public boolean isConnected() {
            return connected;
        }
        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }
        public int getRetryCount() {
            return retryCount;
        }
        public void setIp(String ip) {
            this.ip = ip;
        }
        public String getIp() {
            return ip;
        }
        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
        public int getErrorCode() {
            return errorCode;
        }
        public void setRecvTime(long recvTime) {
            this.recvTime = recvTime;
        }
        public long getRecvTime() {
            return recvTime;
        }
        public void setSentBytes(long sentBytes) {
            this.sentBytes = sentBytes;
        }
        public long getSentBytes() {
            return sentBytes;
        }
        public void setPriority(int priority) {
            this.priority = priority;
        }
        public int getPriority() {
            return priority;
        }
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
        public long getStartTime() {
            return startTime;
        }
        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }
        public long getSendTime() {
            return sendTime;
        }
        public void setPacketCount(int packetCount) {
            this.packetCount = packetCount;
        }
        public int getPacketCount() {
            return packetCount;
        }
        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }
        public String getProtocol() {
            return protocol;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        public String getUrl() {
            return url;
        }
        public void setHost(String host) {
            this.host = host;
        }
        public String getHost() {
            return host;
        }
        public void setPort(long port) {
            this.port = port;
        }
        public long getPort() {
            return port;
        }
        public void setAckTime(long ackTime) {
            this.ackTime = ackTime;
        }
        public long getAckTime() {
            return ackTime;
        }
        public void setConnectTime(long connectTime) {
            this.connectTime = connectTime;
        }
        public long getConnectTime() {
            return connectTime;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setDesc(String desc) {
            this.desc = desc;
        }
        public void setRecvBytes(long recvBytes) {
            this.recvBytes = recvBytes;
        }
        public long getRecvBytes() {
            return recvBytes;
        }
    }
    
    public void removeSession(long sessionId) {
        this.sessions.remove(sessionId);
    }

    /**
     * Synchronized so that concurrent first calls build and register only one monitor. Later calls
     * ignore their context argument and return the existing instance.
     */
    public static synchronized NetworkMonitor2 getInstance(Context appContext) {
        if (instance == null) {
            instance = new NetworkMonitor2(appContext);
        }
        
        return instance;
    }
    
    public NetworkMonitor2(Context appContext) {
        // Keeps the application context rather than the caller's, so the long-lived singleton and
        // its registered receiver hold no activity.
        this.appContext = appContext.getApplicationContext();
        this.versionName = ImUtils.getNetworkType(this.appContext);
        this.lastTime = System.nanoTime();
        this.appContext.registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public long getLastDelay() {
        return lastDelay;
    }
    
    /**
     * Get-or-create. An existing record is returned unchanged; otherwise a new record is stamped
     * with the key as its timestamp, stored, and returned.
     */
    public ConnectionStats getSession(long timestamp) {
        if (sessions.containsKey(timestamp)) {
            return sessions.get(timestamp);
        }
        
        ConnectionStats s = new ConnectionStats();
        s.setTimestamp(timestamp);
        sessions.put(timestamp, s);
        return s;
    }
    
    /**
     * Ignores all other actions. On a connectivity change it copies versionName into networkName
     * before refreshing versionName, so the pair holds the previous and current network types.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                networkName = versionName;
                versionName = ImUtils.getNetworkType(context);
                long currentTime = System.nanoTime();
                // Dividing nanoseconds by 1000 gives microseconds; for example, events 2,500,000
                // ns apart give 2500.
                lastDelay = (currentTime - lastTime)/1000;
                // A fresh nanoTime reading becomes the base for the next interval.
                lastTime = System.nanoTime();
            }
        }
    };

    public String getNetworkName() {
        return networkName;
    }
}
