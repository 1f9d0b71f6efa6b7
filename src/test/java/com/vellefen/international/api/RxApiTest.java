package com.vellefen.international.api;

import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.CommentResult;
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class RxApiTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void stop() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void likingACommentShowsInItsPostsCommentPage() throws Exception {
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
    public void anotherUsersPrivatePostIsRefusedWithTheServersErrno() throws Exception {
        signIn("ming@example.com", "ming-pass");
        try {
            RxApiKt.loadStatusById("5007", true, false).blockingFirst();
            fail("a post only its author may see was served");
        } catch (VellefenRuntimeException e) {
            assertEquals(20101, e.getErrorCode());
        }
    }
}
