package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.navigation.NavigationView;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.manager.preferences.WIPreferences;
import com.vellefen.international.service.ScreenBrightnessManager;
import com.vellefen.international.utility.MyOkHttp;
import com.zalsabex.loader.SkinManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

import apiserver.ApiStandInServer;

/** The drawer's night switch loads the night skin (the app's colours turn dark, the main screen is rebuilt) and switches back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class NightThemeTest {
    private ApiStandInServer server;

    /** The theme switch ignores taps within 3 s of the last: each tap here comes later than that. */
    private static void laterTap() throws Exception {
        java.lang.reflect.Field last = MainFragmentActivity.class.getDeclaredField("lastThemeChange");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        // Main screens of earlier tests were never destroyed and still hear the bus: a fresh one.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
        laterTap();
    }

    @After
    public void stop() {
        ScreenBrightnessManager.unregister();
        WIPreferences.getInstance().setBoolValue("G_keyTimelineAutoNightMode", false);
        SkinManager.getInstance().restoreDefaultTheme();
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private static SwitchCompat nightSwitch(MainFragmentActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        return (SwitchCompat) drawer.getMenu().findItem(R.id.nav_theme).getActionView();
    }

    @Test
    public void theDrawerSwitchesToTheNightSkinAndBack() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        int day = main.getColor(R.color.w_page_bg);
        SwitchCompat night = nightSwitch(main);
        assertFalse(night.isChecked());
        night.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!main.isFinishing()) {
            if (System.currentTimeMillis() > end) fail("the night skin did not load");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(SkinManager.getInstance().isNightSkin());
        assertEquals(0xff121212, SkinManager.getInstance().getColor(R.color.w_page_bg));
        Intent rebuilt = shadowOf(main).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), rebuilt.getComponent().getClassName());

        MainFragmentActivity again = Robolectric.buildActivity(MainFragmentActivity.class, rebuilt).setup().get();
        SwitchCompat back = nightSwitch(again);
        assertTrue(back.isChecked());
        laterTap();
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SkinManager.getInstance().isExternalSkin());
        assertEquals(day, SkinManager.getInstance().getColor(R.color.w_page_bg));
        assertTrue(again.isFinishing());
    }

    /** With auto night mode on, 8 s of dim light at the light sensor bring up the prompt to switch to night mode. */
    @Test
    public void aDarkRoomOffersNightMode() throws Exception {
        // Main screens of earlier tests were never destroyed: their sensor watcher goes first.
        ScreenBrightnessManager.unregister();
        WIPreferences.getInstance().setBoolValue("G_keyTimelineAutoNightMode", true);
        SensorManager sensors = (SensorManager) WApplication.cContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        Robolectric.buildActivity(MainFragmentActivity.class).setup();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{12f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        assertTrue(findText(prompt.getWindow().getDecorView(), "当前环境光线亮度过低，是否切换为「夜间模式」？"));
    }

    private static boolean findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (findText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
