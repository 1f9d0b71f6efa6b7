package com.vellefen.international.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.vellefen.international.other.MsgPullManager;

/**
 * Pulls the signed-in user's unread counts (comments, mentions, likes, messages, followers) now
 * and then every minute, for as long as the main screen keeps it running.
 */
public class VellefenNewMsgPullService extends Service {

    static final long PULL_INTERVAL_MS = 60_000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPull = new Runnable() {
        @Override
        public void run() {
            MsgPullManager.INSTANCE.fetchUnreadMsg();
            mHandler.postDelayed(this, PULL_INTERVAL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mPull);
        mHandler.post(mPull);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPull);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
