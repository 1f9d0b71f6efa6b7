package com.vellefen.international.flux.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellefen.international.WApplication;
import com.vellefen.international.flux.manager.UMConfig;
import com.vellefen.international.flux.store.DiscoveryFragmentStore;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import apiserver.ApiStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class OpenAppActionTest {
    private ApiStandInServer server;

    @Before
    public void start() throws IOException {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void stop() {
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void theStartUpConfigAndTheDiscoverSquaresComeFromTheServer() throws Exception {
        assertFalse(UMConfig.getConfigBool("BOOL_CHAT_V3"));
        OpenAppAction.getInstance().downloadSetting();
        DiscoveryFragmentAction.getInstance().loadSquareNew(true);
        waitFor(() -> UMConfig.getConfigBool("BOOL_CHAT_V3")
                && DiscoveryFragmentStore.getInstance().getDiscoverySquares().size() == 5);

        assertTrue(UMConfig.getConfigBool("BOOL_CHAT_V3"));
        assertEquals("none", UMConfig.getConfigStr("TRANSLATION_SETTING"));
        assertEquals("Hot", DiscoveryFragmentStore.getInstance().getDiscoverySquares().get(0).getCategory_name());
        assertTrue(server.requests().contains("GET /daziban/portal.php user|open_app"));
    }
}
