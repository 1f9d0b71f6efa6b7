/*
 * Shows the app's completion toast each time it receives a broadcast meant for DownloadManager
 * events.
 */
package com.vellefen.international.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.UIManager;

/**
 * DownloadManager 的广播监听器
 */
public class CompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The same toast is shown for every delivered broadcast, whatever download id it carries,
        // using the application context.
        UIManager.showSystemToast(WApplication.cContext.getResources().getString(R.string.complete));
    }
}
