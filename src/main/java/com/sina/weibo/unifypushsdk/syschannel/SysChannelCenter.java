package com.sina.weibo.unifypushsdk.syschannel;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

/**
 * Receives the regids the vendor channels get, keeps the last one per channel (bid, read back
 * with SCSPHelper.getRegid) and marks that channel bound in the bind option, then records it in
 * the push sdk log.
 */
public class SysChannelCenter {
    public static final String TAG = "SysChannelCenter";

    private static final SysChannelCenter INSTANCE = new SysChannelCenter();

    private SysChannelCenter() {
    }

    public static SysChannelCenter getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void onReceiveRegid(Context context, String regid, String extra, int bid) {
        if (TextUtils.isEmpty(regid)) {
            PushLogUtil.e("onReceiveRegid empty regid bid=" + bid);
            return;
        }
        boolean changed = !regid.equals(SCSPHelper.getRegid(context, bid));
        SCSPHelper.setRegid(context, bid, regid);
        SCSPHelper.setBindOption(context, SCSPHelper.getBindOption(context) | bid);
        PushLogUtil.i(TAG, "onReceiveRegid bid=" + bid + " regid=" + regid + " changed=" + changed);

        String ext = "bid:" + bid + "|regid:" + regid + "|changed:" + changed;
        if (!TextUtils.isEmpty(extra)) {
            ext += "|extra:" + extra;
        }
        WLogHelper.recordPushSdkLog(context, "ReceiveRegid", ext);
    }
}
