package com.vellefen.international.manager.accounts;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.utility.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts signed in on this device and which one is in use, kept across restarts.
 * Nobody signed in means a guest: isUnlogin() is true, the current user id is 0 and the current
 * user is an empty one. The login screen also keeps the names (and sign-in details) typed into
 * it, to offer them again.
 */
public class AccountsStore {
    static final String PREFS = "accounts";
    static final String KEY_ACCOUNTS = "JSON_ACCOUNTS";
    static final String KEY_CURRENT = "LONG_CUR_UID";
    static final String KEY_LOGIN_ACCOUNTS = "JSON_LOGIN_ACCOUNTS";

    /** The account in use, null for a guest. */
    public static Account curAccount;
    private static List<Account> accounts;
    private static Map<String, Account> loginAccounts;
    private static final User GUEST = new User();

    private static SharedPreferences prefs() {
        return WApplication.cContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the stored state (once per process). */
    private static synchronized void ensureLoaded() {
        if (accounts != null) return;
        SharedPreferences p = prefs();
        List<Account> list = JsonUtil.getInstance().fromJsonSafe(p.getString(KEY_ACCOUNTS, null),
                new TypeToken<List<Account>>() {
                }.getType());
        accounts = list == null ? new ArrayList<Account>() : new ArrayList<>(list);
        Map<String, Account> logins = JsonUtil.getInstance().fromJsonSafe(p.getString(KEY_LOGIN_ACCOUNTS, null),
                new TypeToken<LinkedHashMap<String, Account>>() {
                }.getType());
        loginAccounts = logins == null ? new LinkedHashMap<String, Account>() : logins;
        long cur = p.getLong(KEY_CURRENT, 0);
        curAccount = null;
        for (Account a : accounts) {
            if (a.getUid() == cur) curAccount = a;
        }
    }

    /** Forgets what was read, so the next call reads the stored state again (as after a restart). */
    static synchronized void reload() {
        accounts = null;
        loginAccounts = null;
        curAccount = null;
    }

    private static void save() {
        prefs().edit()
                .putString(KEY_ACCOUNTS, JsonUtil.getInstance().toJson(accounts))
                .putLong(KEY_CURRENT, curAccount == null ? 0 : curAccount.getUid())
                .putString(KEY_LOGIN_ACCOUNTS, JsonUtil.getInstance().toJson(loginAccounts))
                .apply();
    }

    public static synchronized boolean isUnlogin() {
        ensureLoaded();
        return curAccount == null;
    }

    public static synchronized Account getCurAccount() {
        ensureLoaded();
        return curAccount;
    }

    /** The user in use; an empty user (id 0) for a guest. */
    public static synchronized User getCurUser() {
        ensureLoaded();
        if (curAccount == null) return GUEST;
        User u = curAccount.getUser();
        if (u == null) {
            u = new User();
            u.setId(curAccount.getUid());
            u.setScreen_name(curAccount.getName());
            curAccount.setUser(u);
        }
        return u;
    }

    /** Id of the user in use, 0 for a guest. */
    public static synchronized long getCurUserId() {
        ensureLoaded();
        if (curAccount == null) return 0;
        return curAccount.getUid() != 0 ? curAccount.getUid() : (curAccount.getUser() == null ? 0 : curAccount.getUser().getId());
    }

    /** The OAuth token of the account in use, null for a guest or when the sign-in gave none. */
    public static synchronized String curAccessToken() {
        ensureLoaded();
        return curAccount == null ? null : curAccount.getAccessToken();
    }

    /** The signed-in accounts, the one in use first. */
    public static synchronized List<Account> getAccountList() {
        ensureLoaded();
        List<Account> list = new ArrayList<>(accounts);
        if (curAccount != null && list.remove(curAccount)) list.add(0, curAccount);
        return list;
    }

    private static long uidOf(Account account) {
        if (account.getUid() != 0) return account.getUid();
        return account.getUser() == null ? 0 : account.getUser().getId();
    }

    private static int indexOf(long uid) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getUid() == uid) return i;
        }
        return -1;
    }

    /**
     * Signs the account in: it joins the stored accounts (replacing an older copy of the same
     * user) and becomes the one in use.
     */
    public static synchronized void createAccount(Account account) {
        ensureLoaded();
        if (account == null) return;
        account.setUid(uidOf(account));
        int i = indexOf(account.getUid());
        if (i >= 0) accounts.set(i, account);
        else accounts.add(account);
        curAccount = account;
        save();
    }

    /** Stores changes to an account (e.g. a refreshed session); the one in use is replaced too. */
    public static synchronized void updateAccount(Account account) {
        ensureLoaded();
        if (account == null) return;
        account.setUid(uidOf(account));
        int i = indexOf(account.getUid());
        if (i < 0) return;
        accounts.set(i, account);
        if (curAccount != null && curAccount.getUid() == account.getUid()) curAccount = account;
        save();
    }

    /** Takes the account off this device; when it was in use, the next one (or a guest) follows. */
    public static synchronized void removeAccount(Account account) {
        ensureLoaded();
        if (account == null) return;
        int i = indexOf(uidOf(account));
        if (i < 0) return;
        Account removed = accounts.remove(i);
        if (curAccount == removed || curAccount != null && curAccount.getUid() == removed.getUid()) {
            curAccount = accounts.isEmpty() ? null : accounts.get(0);
        }
        save();
    }

    /** Signs the account in use out (see removeAccount). */
    public static synchronized void logout() {
        ensureLoaded();
        if (curAccount != null) removeAccount(curAccount);
    }

    /** Remembers the name typed into the login screen with the account it signed in. */
    public static synchronized void saveLoginAccount(String loginId, Account account) {
        ensureLoaded();
        if (loginId == null || account == null) return;
        loginAccounts.remove(loginId);
        loginAccounts.put(loginId, account);
        save();
    }

    /** The names typed into the login screen before, oldest first, with their accounts. */
    public static synchronized Map<String, Account> getLoginAccountsV6() {
        ensureLoaded();
        return Collections.unmodifiableMap(new LinkedHashMap<>(loginAccounts));
    }
}
