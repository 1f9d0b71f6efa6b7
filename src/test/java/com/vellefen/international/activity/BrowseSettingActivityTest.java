package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Settings → browsing: full screen and the reverse order are kept, and the order is the app's after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class BrowseSettingActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        UIManager.getInstance().cActivityArray.clear(); // screens opened here stay off the next test's stack
        WApplication.mReverseOrder = false;
    }

    @Test
    public void fullScreenAndOrderAreKeptOverARestart() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.browse_setting_layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrowseSettingActivity browse = Robolectric.buildActivity(BrowseSettingActivity.class, next).setup().get();

        tap(browse.findViewById(R.id.act_browse_fullscreen));
        tap(browse.findViewById(R.id.browse_order_layout));
        ListView orders = ShadowDialog.getLatestDialog().findViewById(R.id.ed_list);
        orders.performItemClick(orders.getAdapter().getView(1, null, orders), 1, 1);
        assertTrue(WApplication.mReverseOrder);

        // A restart: the app reads its settings again, and the screen shows what was chosen.
        WApplication.mReverseOrder = false;
        Method init = WApplication.class.getDeclaredMethod("init", Context.class);
        init.setAccessible(true);
        init.invoke(null, RuntimeEnvironment.getApplication());
        assertTrue(WApplication.mReverseOrder);
        BrowseSettingActivity again = Robolectric.buildActivity(BrowseSettingActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.act_browse_fullscreen_switch)).isChecked());
        assertEquals(again.getString(R.string.order_down), ((TextView) again.findViewById(R.id.browse_order_title)).getText().toString());
    }

    private static void tap(View v) throws Exception {
        // The double-tap guard keeps its last tap in a static, maybe from an earlier test's clock.
        Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        v.performClick();
    }
}
