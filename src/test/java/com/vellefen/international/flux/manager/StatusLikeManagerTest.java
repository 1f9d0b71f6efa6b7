package com.vellefen.international.flux.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.MyOkHttp;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import apiserver.ApiStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class StatusLikeManagerTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        Map<String, Object> params = new HashMap<>();
        params.put("u", "ming@example.com");
        params.put("p", "ming-pass");
        AccountResponse r = JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().login(params)), AccountResponse.class);
        Account account = new Account();
        account.setUid(r.getUid());
        account.setUser(r.getUser());
        account.setGsid(r.getGsid());
        AccountsStore.createAccount(account);
    }

    @After
    public void stop() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void onlyTheLastTappedStateOfAPostIsSent() {
        StatusLikeManager likes = new StatusLikeManager();
        likes.add(5004L, true);
        likes.add(5004L, false);
        likes.add(5006L, true);
        assertEquals(Boolean.FALSE, likes.pendingState(5004L));
        likes.flush();

        assertFalse(server.state.likes.contains("1002:5004"));
        assertTrue(server.state.likes.contains("1002:5006"));
        assertEquals(1, server.state.unreadOf(1003, "attitude"));
        assertEquals(null, likes.pendingState(5006L));
    }
}
