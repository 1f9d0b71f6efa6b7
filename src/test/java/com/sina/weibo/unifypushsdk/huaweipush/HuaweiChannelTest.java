/*
 * Checks the Huawei system push channel through the log WLogHelper writes and the regid SCSPHelper
 * stores. Binding stores a token and enables the channel, a new token from the receiver service
 * replaces it, and unbinding is logged with the app id. An empty app id is logged as an error, and
 * no token is stored. Bind work runs asynchronously, so waitForLog polls the log file for the
 * expected part.
 */
package com.sina.weibo.unifypushsdk.huaweipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.core.utils.FileUtils;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SCSPHelper;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HuaweiChannelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 100 times at 50 ms, about 5 s, rereading the whole file. It returns the full
     * contents so the caller can check other parts, and throws with the missing part if it never
     * appears.
     */
    static String waitForLog(Context context, String part) throws Exception {
        File file = WLogHelper.getLogFile(context);
        for (int i = 0; i < 100; i++) {
            if (file.exists() && FileUtils.readFile(file).contains(part)) {
                return FileUtils.readFile(file);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log with " + part);
    }

    @Test
    public void bindDeliversTokenAndNewTokenReplacesIt() throws Exception {
        int bid = UnifiedPushClient.getHuaweiBid();
        SysChannel channel = IHuaweiPushImpl.getInstance().getHuaweiChannel("10086", "secret");
        // Before any bind the channel reports itself disabled.
        assertFalse(channel.isEnable(context));

        channel.bindSysChannel(context);
        String log = waitForLog(context, "BindHUAWEIChannel");
        // The token is stored under the Huawei bid from UnifiedPushClient, and the log shows it
        // after "regid:".
        String token = SCSPHelper.getRegid(context, bid);
        assertNotNull(token);
        assertTrue(log.contains("ReceiveRegid") && log.contains("regid:" + token));
        assertTrue(channel.isEnable(context));

        // setupService creates the receiver through Robolectric's service lifecycle so onNewToken
        // can be called directly.
        HUAWEIMessageReceiver receiver = Robolectric.setupService(HUAWEIMessageReceiver.class);
        receiver.onNewToken("refreshed-token");
        // The stored token is checked at once, while the matching log line is awaited.
        assertEquals("refreshed-token", SCSPHelper.getRegid(context, bid));
        assertTrue(waitForLog(context, "token:refreshed-token").contains("HUAWEIMessageReceiver"));

        channel.unBindSysChannel(context);
        assertTrue(waitForLog(context, "UnBindHUAWEIChannel").contains("appId:10086"));
    }

    @Test
    public void tokenErrorIsLoggedAndNothingDelivered() throws Exception {
        // An empty app id makes the bind fail.
        IHuaweiPushImpl.getInstance().getHuaweiChannel("", "secret").bindSysChannel(context);
        String log = waitForLog(context, "BindHUAWEIChannel");
        assertTrue(log.contains("error:"));
        // A failed bind leaves no regid under the Huawei bid.
        assertNull(SCSPHelper.getRegid(context, UnifiedPushClient.getHuaweiBid()));
    }
}
