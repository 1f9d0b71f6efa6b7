package com.vellefen.international.ui.amazingcomment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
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

/** Picking a comment as an amazing one: taken once for a public original post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AmazingCommentPickTest {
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
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aCommentIsPickedOnce() {
        Status kite = new Status();
        kite.id = 5004;
        Comment comment = new Comment();
        comment.id = 7001;
        comment.text = "Beautiful kite!";
        AmazingComment item = AmazingComment.from(comment, kite, null);
        assertEquals(5004, item.getWeiboId());

        assertTrue(RxApiKt.pickComment(item).blockingFirst());
        assertEquals(Boolean.FALSE, RxApiKt.pickComment(item).blockingFirst());
    }
}
