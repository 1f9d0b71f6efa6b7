package com.vellefen.international.action;

import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.store.CreateDmStore;
import com.vellefen.international.utility.JsonUtil;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The tests' sign-in: logs in on the stand-in API server and makes that account the current one (also for the DM sender). */
public final class DmTestAccounts {
    private DmTestAccounts() {
    }

    /** The stand-in's answer to a password login, without making it the current account. */
    public static AccountResponse login(String login, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("u", login);
        params.put("p", password);
        return JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().login(params)), AccountResponse.class);
    }

    public static AccountResponse signIn(String login, String password) throws Exception {
        AccountResponse r = login(login, password);
        Account account = new Account();
        account.setUid(r.getUid());
        account.setUser(r.getUser());
        account.setGsid(r.getGsid());
        account.setCookie(r.getCookie());
        AccountsStore.createAccount(account);
        DirectMsgUploadManage.INSTANCE.changeAccount();
        return r;
    }

    /** Creates a group of the signed-in user and those users at the stand-in, as the contact picker does. */
    public static MessageGroupUser createGroup(String... uids) throws Exception {
        AtomicReference<Object> made = new AtomicReference<>();
        new CreateDmAction(new CreateDmStore(0)).createGroupChat(0, Arrays.asList(uids), g -> {
            made.set(g);
            return kotlin.Unit.INSTANCE;
        }, e -> {
            made.set(e);
            return kotlin.Unit.INSTANCE;
        });
        for (int i = 0; i < 500 && made.get() == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!(made.get() instanceof MessageGroupUser)) throw new AssertionError("no group: " + made.get());
        return (MessageGroupUser) made.get();
    }
}
