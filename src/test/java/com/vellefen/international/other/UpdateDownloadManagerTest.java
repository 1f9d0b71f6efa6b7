package com.vellefen.international.other;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.flux.Events;
import com.vellefen.international.testhost.StandInServerRule;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** A newer release announced at start is offered on the main screen, downloaded, checked against its MD5 and installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class UpdateDownloadManagerTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        // Screens of earlier tests were never destroyed and still hear the bus: a fresh one.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void stop() {
        EventBus.getDefault().removeStickyEvent(Events.OpenAppEvent.class);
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
        standIn.server.state.config.addProperty("latest_version", 4700);
        standIn.server.state.config.addProperty("update_features", "Faster timeline");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);
        EasyDialog dialog = updateDialog();
        assertEquals("Faster timeline", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        waitFor(() -> dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).isEnabled());
        assertEquals(main.getString(R.string.download_complete), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(standIn.server.requests().contains("GET /media/apk/app-4700.apk"));

        dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("weibosea4700.apk"));
    }
}
