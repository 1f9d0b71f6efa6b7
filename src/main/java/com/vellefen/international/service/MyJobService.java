package com.vellefen.international.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.flux.Events;

import de.greenrobot.event.EventBus;

/**
 * The unread-message pull job the main screen schedules from Android O on: when it runs, the main
 * screen pulls unread counts at once (event type 2); after the job's work duration it finishes and
 * asks for the next run (event type 3), so pulls repeat while the app is alive.
 */
public class MyJobService extends JobService {

    private static final long DEFAULT_WORK_MS = 40_000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onStartJob(final JobParameters params) {
        EventBus.getDefault().post(new Events.androidNScheduleJobEvent(2));
        long duration = params.getExtras() == null ? DEFAULT_WORK_MS
                : params.getExtras().getLong(MainFragmentActivity.WORK_DURATION_KEY, DEFAULT_WORK_MS);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jobFinished(params, false);
                EventBus.getDefault().post(new Events.androidNScheduleJobEvent(3));
            }
        }, duration);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        mHandler.removeCallbacksAndMessages(null);
        return false;
    }
}
