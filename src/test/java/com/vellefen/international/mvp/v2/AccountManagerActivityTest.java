package com.vellefen.international.mvp.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The accounts screen lists the device's accounts, the one in use first; a tap on another switches to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AccountManagerActivityTest {

    @Before
    public void noScreensOfEarlierTests() {
        // A switch finishes every screen the app keeps; those of earlier tests lost their receivers already.
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
    }

    @After
    public void guest() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
    }

    private static Account account(long uid, String name) {
        Account a = new Account();
        a.setUid(uid);
        a.setName(name);
        a.setGsid("gsid-" + uid);
        com.vellefen.international.model.sina.User u = new com.vellefen.international.model.sina.User();
        u.setId(uid);
        u.setScreen_name(name);
        a.setUser(u);
        return a;
    }

    @Test
    public void listsAccountsInUseFirstAndSwitchesOnTap() {
        AccountsStore.createAccount(account(7, "Lan"));
        AccountsStore.createAccount(account(8, "Ming"));
        assertEquals(8, AccountsStore.getCurUserId());

        ActivityController<AccountManagerActivity> controller = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        AccountManagerActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.account_list);
        assertEquals(2, screen.cAdapter.getCount());
        assertEquals(8, ((Account) screen.cAdapter.getItem(0)).getUid());

        forgetEarlierTaps();
        list.performItemClick(list, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(7, AccountsStore.getCurUserId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editModeRemovesAnAccountAfterTheConfirmDialog() {
        AccountsStore.createAccount(account(7, "Lan"));
        AccountsStore.createAccount(account(8, "Ming"));
        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.appcompat.widget.Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_single_icon).getActionView().performClick();

        forgetEarlierTaps();
        ListView list = screen.findViewById(R.id.account_list);
        list.performItemClick(list, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(2, AccountsStore.getAccountList().size()); // nothing goes before the confirm
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ed_btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, AccountsStore.getAccountList().size());
        assertEquals(8, AccountsStore.getCurUserId());
        assertEquals(1, screen.cAdapter.getCount());
    }

    /** The double-tap guard's last tap is static and outlives earlier tests' clocks. */
    private static void forgetEarlierTaps() {
        try {
            java.lang.reflect.Field last = com.vellefen.international.customDialog.VellefenPreventEvent.class.getDeclaredField("lastEventTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
