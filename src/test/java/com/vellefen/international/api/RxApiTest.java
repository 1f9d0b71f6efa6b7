package com.vellefen.international.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.CommentResult;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class RxApiTest {
    private ApiStandInServer server;

    @Before
    public void start() throws IOException {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void stop() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private static void signIn(String login, String password) throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("u", login);
        params.put("p", password);
        AccountResponse r = JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().login(params)), AccountResponse.class);
        Account account = new Account();
        account.setUid(r.getUid());
        account.setUser(r.getUser());
        account.setGsid(r.getGsid());
        AccountsStore.createAccount(account);
    }

    @Test
    public void likingACommentShowsInItsPostsCommentPage() throws IOException {
        signIn("ming@example.com", "ming-pass");
        assertTrue(RxApiKt.likeComment(true, "7001").blockingFirst());

        CommentResult page = RxApiKt.loadComments(5004L, 0L, 20, true, true, 0, 0L).blockingFirst();
        // By heat: the liked comment leads, then the newer unliked one.
        assertEquals(7001L, page.getRoot_comments().get(0).getId());
        assertEquals(1, page.getRoot_comments().get(0).getLike_counts());
        assertTrue(page.getRoot_comments().get(0).isLiked());
        assertEquals(7002L, page.getRoot_comments().get(1).getId());
        assertEquals(0L, page.getMax_id());
    }

    @Test
    public void anotherUsersPrivatePostIsRefusedWithTheServersErrno() throws IOException {
        signIn("ming@example.com", "ming-pass");
        try {
            RxApiKt.loadStatusById("5007", true, false).blockingFirst();
            fail("a post only its author may see was served");
        } catch (VellefenRuntimeException e) {
            assertEquals(20101, e.getErrorCode());
        }
    }
}
