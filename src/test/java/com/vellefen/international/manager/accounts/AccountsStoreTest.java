/*
 * Tests that AccountsStore keeps its state across restarts. Each test creates or updates accounts,
 * then calls reload to read the stored state again as a restart would. It then checks the current
 * user id, the logged-out flag and the session gsid. The reload at the start of each test and the
 * one in @After keep one test's accounts out of the next.
 */
package com.vellefen.international.manager.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AccountsStoreTest {

    /**
     * Derives the user id, name and gsid from uid, so a check such as "gsid-1001" shows which
     * account is current.
     */
    private static Account account(long uid, String name) {
        User u = new User();
        u.setId(uid);
        u.setScreen_name(name);
        Account a = new Account();
        a.setUser(u);
        a.setName(name);
        a.setGsid("gsid-" + uid);
        return a;
    }

    /** Each test is a fresh install: the next one reads its own (empty) preferences. */
    @After
    public void restart() {
        AccountsStore.reload();
    }

    @Test
    public void loginStateSurvivesRestart() {
        AccountsStore.reload();
        assertTrue(AccountsStore.isUnlogin());
        // With no account stored, the current user id reads as 0.
        assertEquals(0, AccountsStore.getCurUserId());

        AccountsStore.createAccount(account(1001, "alice"));
        AccountsStore.reload();

        assertFalse(AccountsStore.isUnlogin());
        assertEquals(1001, AccountsStore.getCurUserId());
        assertEquals("gsid-1001", AccountsStore.getCurAccount().getGsid());
    }

    @Test
    public void removingTheAccountInUseSwitchesToTheNextThenToGuest() {
        AccountsStore.reload();
        Account alice = account(1, "alice");
        Account bob = account(2, "bob");
        AccountsStore.createAccount(alice);
        AccountsStore.createAccount(bob);
        // The account created last becomes the current one and heads the account list.
        assertEquals(2, AccountsStore.getCurUserId());
        assertEquals(2, AccountsStore.getAccountList().get(0).getUid());

        // Each logout drops the account in use. The first switches from 2 to 1; the second leaves
        // no account, which still holds after reload.
        AccountsStore.logout();
        assertEquals(1, AccountsStore.getCurUserId());
        AccountsStore.logout();
        AccountsStore.reload();
        assertTrue(AccountsStore.isUnlogin());
    }

    @Test
    public void aRefreshedSessionStaysInUseAfterRestart() {
        AccountsStore.reload();
        AccountsStore.createAccount(account(1001, "alice"));
        // The refreshed account has the same uid 1001 and a new gsid. The current account must
        // show the new gsid both at once and after reload.
        Account refreshed = account(1001, "alice");
        refreshed.setGsid("gsid-new");
        AccountsStore.updateAccount(refreshed);
        assertEquals("gsid-new", AccountsStore.getCurAccount().getGsid());

        AccountsStore.reload();
        assertEquals(1001, AccountsStore.getCurUserId());
        assertEquals("gsid-new", AccountsStore.getCurAccount().getGsid());
    }
}
