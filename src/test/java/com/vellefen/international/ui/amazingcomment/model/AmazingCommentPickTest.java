package com.vellefen.international.ui.amazingcomment.model;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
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
