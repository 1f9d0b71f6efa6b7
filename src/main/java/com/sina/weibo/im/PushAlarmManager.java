/*
 * Keeps the push heartbeat going with AlarmManager. setAlarm arms an ELAPSED_REALTIME_WAKEUP alarm
 * whose broadcast carries the heartbeat action. Once registerReceiver has been given that same
 * action, the inner AlarmReceiver sends a heartbeat through the client's push engine and arms the
 * next alarm one interval later, so each firing schedules the next. pendingIntents holds one
 * PendingIntent per alarm type and triggerTimes holds the interval; pendingIntents also serves as
 * the lock for both. cancelAllAlarms and unregisterReceiver stop the cycle.
 */
package com.sina.weibo.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

public class PushAlarmManager {
    public static final String TAG = "IMPushAlarmManager";

    public final static String HEARTBEAT_ACTION = "com.sina.im.action.heartbeat";
    public final static int HEARTBEAT_ALARM_TYPE = 3; // 心跳消息

    public Context context;
    public IMClient client;
    public AlarmManager alarmManager;
    public AlarmReceiver alarmReceiver;
    /**
     * Keyed by alarm type; setAlarm reuses a stored entry to re-arm, and cancelAlarm needs it to
     * cancel the platform alarm.
     */
    public HashMap<Integer, PendingIntent> pendingIntents = new HashMap<Integer, PendingIntent>();
    /**
     * Holds the interval last passed to setAlarm for each type, not the absolute fire time.
     */
    public SparseArray<Long> triggerTimes = new SparseArray<Long>();
    /**
     * Keeps the receiver from being registered or unregistered twice.
     */
    public boolean receiverRegistered = false;

    public PushAlarmManager(IMClient client, Context context) {
        this.context = context;
        this.client = client;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.initReceiver();
    }

    private void initReceiver() {
        alarmReceiver = new AlarmReceiver();
    }

    public class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                MyLog.i(TAG, "AlarmReceiver onReceive");

                MyLog.d("imdebug", "接收alarm的广播");

                if (intent != null) {
                    String action = intent.getAction();
                    long heartBeatActiveInteval = 0l;
                    // The action carries IMConfig.clientId as a suffix. It must equal the
                    // action built in setAlarm and the one given to registerReceiver, or nothing
                    // matches.
                    if ((HEARTBEAT_ACTION + IMConfig.clientId).equals(action)) {
                        //心跳报文
                        heartBeatActiveInteval = getClient().getPushEngine().getHeartbeatConfig().getInterval();
                        getClient().getPushEngine().sendHeartbeat();
                        // Cancelling removes this type's PendingIntent, so the check below is
                        // false unless another thread armed one in between, and a new alarm is
                        // set.
                        cancelAlarm(HEARTBEAT_ALARM_TYPE);
                        if (!containsAlarm(HEARTBEAT_ALARM_TYPE)) {
                            // Example: an interval of 30000 at elapsedRealtime 100000 schedules
                            // the next heartbeat at 130000, on the clock ELAPSED_REALTIME_WAKEUP
                            // uses.
                            long atTime = SystemClock.elapsedRealtime() + heartBeatActiveInteval;
                            setAlarm(HEARTBEAT_ALARM_TYPE, heartBeatActiveInteval, atTime);
                            MyLog.i(TAG, "no ALARM_TYPE_HEARTBEAT, add it! heartBeatActiveInteval:" + heartBeatActiveInteval);
                        }
                    }
                }
            } catch (Exception e) {
                MyLog.e(TAG, "AlarmReceiver onReceive err:" + e.toString() + "action: " + intent.getAction());
            }
        }
    }

    public void unregisterReceiver() {
        MyLog.i(TAG, "unregister alarmReceiver");
        if (alarmReceiver != null) {
            if (receiverRegistered) {
                // The flag is cleared before the platform call, so a second call skips
                // unregistering.
                receiverRegistered = false;
                context.unregisterReceiver(alarmReceiver);
            }
        }
    }

    private void logAlarms() {
        // Every caller in this class holds the pendingIntents lock, so the map does not change
        // while its keys are copied and read.
        StringBuffer sb = new StringBuffer("Alarm:[all=" + pendingIntents.size() + ";type=");
        Object[] keys = pendingIntents.keySet().toArray();
        for (int i = 0; i < pendingIntents.size(); i++) {
            sb.append(keys[i] + ",");
            sb.append(pendingIntents.get(keys[i]));
        }
        sb.append("]");
        MyLog.i(TAG, sb.toString());
    }

    @Override
    public String toString() {
        synchronized (pendingIntents) {
            StringBuffer sb = new StringBuffer("Alarm:[all=" + pendingIntents.size() + ";type=");
            Object[] keys = pendingIntents.keySet().toArray();
            for (int i = 0; i < pendingIntents.size(); i++) {
                sb.append(keys[i] + ",");
            }
            sb.append("]");
            return sb.toString();
        }
    }

    private IMClient getClient() {
        return this.client;
    }

    public void registerReceiver(String action) {
        MyLog.i(TAG, "register alarmReceiver: action = " + action);
        // An empty action registers nothing and leaves receiverRegistered unchanged; a registered
        // receiver is not registered again.
        if (!TextUtils.isEmpty(action) && !receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(alarmReceiver, filter);
        }
    }

    /**
     * Example: after setAlarm(3, 30000, t), getTriggerTime(3) returns 30000; a type with no entry
     * returns 0.
     */
    public long getTriggerTime(int type) {
        if (triggerTimes != null && triggerTimes.get(type) != null) {
            return triggerTimes.get(type);
        }
        return 0;
    }

    public boolean containsAlarm(int type) {
        synchronized (pendingIntents) {
            logAlarms();
            boolean result = false;
            if (pendingIntents != null) {
                result = pendingIntents.containsKey(type);
                MyLog.i(TAG, "containAlarm function is invoked! result:" + result);
                return result;
            } else {
                MyLog.i(TAG, "containAlarm function is invoked! result:" + result);
                return result;
            }
        }
    }

    public void setAlarm(int type, long triggerInterval, long atTime) {
        synchronized (pendingIntents) {
            // The interval is recorded before the type check below, so it stays stored even when
            // no alarm gets armed.
            triggerTimes.put(type, triggerInterval);
            String action = null;
            PendingIntent pendingIntent = null;
            pendingIntent = pendingIntents.get(type);
            Intent intent = null;
            if (pendingIntent == null) {
                // Only the heartbeat type gets an Intent; for any other type with no stored
                // PendingIntent the method returns without arming anything.
                if (type == HEARTBEAT_ALARM_TYPE)// 心跳计时器
                {
                    action = (HEARTBEAT_ACTION + IMConfig.clientId);
                    MyLog.i(TAG, "register alarm: action = " + action);
                    intent = new Intent(action);
                }
                if (intent == null) {
                    return;
                }
                // Uses request code 0 and flags 0, and the result is stored so later calls for
                // this type reuse it.
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                pendingIntents.put(type, pendingIntent);
                logAlarms();
            }

            // From Android 6, setExactAndAllowWhileIdle lets the alarm fire during Doze. On 4.4 to
            // 5.1, setExact keeps exact timing, which plain set no longer guarantees from 4.4.
            // Older versions use set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, atTime, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, atTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, atTime, pendingIntent);
            }

        }
    }

    public void cancelAllAlarms() {
        synchronized (pendingIntents) {
            // Each stored PendingIntent is cancelled with AlarmManager before both maps are
            // cleared, so setAlarm builds fresh ones afterwards.
            for (PendingIntent p : pendingIntents.values()) {
                alarmManager.cancel(p);
            }
            logAlarms();
            pendingIntents.clear();
            triggerTimes.clear();
        }
    }

    /**
     * A type with no PendingIntent leaves AlarmManager untouched and is only logged.
     */
    public void cancelAlarm(int type) {
        synchronized (pendingIntents) {
            if (null != triggerTimes.get(type)) {
                triggerTimes.remove(type);
            }
            PendingIntent pendingIntent = pendingIntents.get(type);
            if (pendingIntent != null) {
                pendingIntents.remove(type);
                alarmManager.cancel(pendingIntent);
            } else {
                MyLog.i(TAG, "cancleAlarm[type=" + type + "] not get PendingIntent");
            }
            logAlarms();
        }
    }

}
