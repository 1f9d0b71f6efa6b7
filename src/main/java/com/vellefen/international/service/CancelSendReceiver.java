/*
 * Forwards a cancel broadcast for an in-progress send to EventBus, so that whoever runs the send
 * can stop it.
 */
package com.vellefen.international.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellefen.international.flux.Events;
import com.vellefen.international.utility.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 发送取消
 */
public class CancelSendReceiver extends BroadcastReceiver {
    public static final String ACTION_CANCEL = "com.vellefen.international.service.action.CANCEL";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0; only a positive id posts a StatusSendingCancelEvent, with its
        // flag set to true.
        long sendingId = intent.getLongExtra("sendingId", 0);
        LogUtil.d("sendingId" + sendingId);
        // 取消发送中的任务
        if (sendingId > 0) {
            EventBus.getDefault().post(new Events.StatusSendingCancelEvent(sendingId, true));
        }
    }
}
