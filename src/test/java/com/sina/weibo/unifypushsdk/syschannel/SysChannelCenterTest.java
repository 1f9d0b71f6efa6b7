/*
 * Feeds SysChannelCenter a sequence of regids for the Huawei and OPPO channels, then checks what
 * SCSPHelper stores per channel, which channel bits the bind option carries, and which lines reach
 * the log file. The sequence includes a repeated regid and an empty one, to cover the unchanged
 * and the ignored case.
 */
package com.sina.weibo.unifypushsdk.syschannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.core.utils.FileUtils;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.model.SysType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SysChannelCenterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsRegidPerChannelAndLogsIt() throws Exception {
        SysChannelCenter center = SysChannelCenter.getInstance(context);
        int huawei = UnifiedPushClient.getHuaweiBid();
        int oppo = UnifiedPushClient.getOppoBid();
        center.onReceiveRegid(context, "hw-1", null, huawei);
        center.onReceiveRegid(context, "op-1", null, oppo);
        // Repeating hw-1 is still logged, as changed:false. The empty OPPO regid neither replaces
        // op-1 nor adds a log line, so four calls give three lines.
        center.onReceiveRegid(context, "hw-1", null, huawei);
        center.onReceiveRegid(context, "", null, oppo);

        assertEquals("hw-1", SCSPHelper.getRegid(context, huawei));
        assertEquals("op-1", SCSPHelper.getRegid(context, oppo));
        int option = SCSPHelper.getBindOption(context);
        assertTrue(SysType.isHUAWEIOn(option) && SysType.isOPPOOn(option));

        String[] lines = FileUtils.readFile(WLogHelper.getLogFile(context)).split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].contains("regid:hw-1|changed:true"));
        assertTrue(lines[2].contains("regid:hw-1|changed:false"));
    }
}
