package com.vellefen.international.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.navigation.NavigationView;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/** Care mode: on from the app's start (the main screen is drawn 1.3 times larger); the drawer's switch turns it off for the next start and back on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class CareModeManagerTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
    }

    @After
    public void stop() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void theMainScreenIsEnlargedAndTheDrawerSwitchTurnsCareModeOffAndOn() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertTrue(CareModeManager.getInstance().isCareModeEnable());
        assertEquals((int) (1.3f * DisplayMetrics.DENSITY_DEVICE_STABLE), main.getResources().getConfiguration().densityDpi);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        SwitchCompat care = (SwitchCompat) drawer.getMenu().findItem(R.id.nav_care_mode).getActionView();
        assertTrue(care.isChecked());
        care.performClick();
        assertTrue(Setting.getInstance().loadBoolean(CareModeManager.KEY_CARE_MODE_DISABLE, false));
        care.performClick();
        assertFalse(Setting.getInstance().loadBoolean(CareModeManager.KEY_CARE_MODE_DISABLE, false));
    }
}
