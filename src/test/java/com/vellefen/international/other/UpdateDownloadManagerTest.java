package com.vellefen.international.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.flux.Events;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.MyOkHttp;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import apiserver.ApiStandInServer;

/** A newer release announced at start is offered on the main screen, downloaded, checked against its MD5 and installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class UpdateDownloadManagerTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        // Screens of earlier tests were never destroyed and still hear the bus: a fresh one.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
    }

    @After
    public void stop() {
        EventBus.getDefault().removeStickyEvent(Events.OpenAppEvent.class);
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static EasyDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.dialog_message);
            if (d instanceof EasyDialog && d.isShowing() && msg != null) return (EasyDialog) d;
        }
        return null;
    }

    @Test
    public void anAnnouncedReleaseIsDownloadedVerifiedAndInstalled() throws Exception {
        server.state.config.addProperty("latest_version", 4700);
        server.state.config.addProperty("update_features", "Faster timeline");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);
        EasyDialog dialog = updateDialog();
        assertEquals("Faster timeline", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        waitFor(() -> dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).isEnabled());
        assertEquals(main.getString(R.string.download_complete), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(server.requests().contains("GET /media/apk/app-4700.apk"));

        dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("weibosea4700.apk"));
    }
}
