/*
 * Checks through Robolectric that binding the OPPO system push channel stores a registration id,
 * enables the channel and writes its log entries, and that a bind with an empty app key leaves
 * none of these behind. Each test gets the channel from the IOppoPushImpl singleton and calls
 * bindSysChannel. It then idles the main looper so the posted bind work has run before the
 * assertions read the stored regid, the enable flag and the log file.
 */
package com.sina.weibo.unifypushsdk.oppopush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.core.utils.FileUtils;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SCSPHelper;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OppoChannelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindDeliversRegid() throws Exception {
        // On this Robolectric context isOppoSysChannel answers false, and the bind below must
        // still deliver a regid.
        assertFalse(IOppoPushImpl.getInstance().isOppoSysChannel(context));
        SysChannel channel = IOppoPushImpl.getInstance().getOppoChannel("oppokey", "oppsecret");
        channel.bindSysChannel(context);
        // The registration result arrives through the main looper, so the tasks queued there are
        // run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        String regid = SCSPHelper.getRegid(context, UnifiedPushClient.getOppoBid());
        assertTrue(regid != null && !regid.isEmpty());
        assertTrue(channel.isEnable(context));
        String log = FileUtils.readFile(WLogHelper.getLogFile(context));
        // The log must hold both the receive and the bind entries, and carry the stored regid as
        // content and a response code of 0.
        assertTrue(log.contains("ReceiveRegid") && log.contains("BindOPPOChannel"));
        assertTrue(log.contains("content:" + regid) && log.contains("responseCode:0"));
    }

    @Test
    public void failedRegisterDeliversNothing() {
        // With an empty app key the registration fails, so no regid is stored, the channel stays
        // disabled and no log file is created.
        SysChannel channel = IOppoPushImpl.getInstance().getOppoChannel("", "oppsecret");
        channel.bindSysChannel(context);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(SCSPHelper.getRegid(context, UnifiedPushClient.getOppoBid()));
        assertFalse(channel.isEnable(context));
        assertFalse(WLogHelper.getLogFile(context).exists());
    }
}
