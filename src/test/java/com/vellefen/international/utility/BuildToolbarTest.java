package com.vellefen.international.utility;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.AccountResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/** A post's toolbar: no number for 0; a like shows at once and reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class BuildToolbarTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void stop() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void likeShowsAtOnceAndReachesTheServer() throws Exception {
        AccountResponse r = DmTestAccounts.signIn("lan@example.com", "lan-pass");
        long postId = server.state.posts.keySet().iterator().next();

        Application app = RuntimeEnvironment.getApplication();
        LinearLayout row = new LinearLayout(app);
        LayoutInflater.from(app).inflate(R.layout.timeline_part_toolbar, row, true);
        ViewHolder holder = new ViewHolder(row);
        Status status = new Status();
        status.id = postId;
        status.comments_count = 3;
        KotlinUtilKt.buildToolbar(status, holder, false, false);
        assertEquals("", holder.getTextView(R.id.item_timeline_toolbar_num1).getText().toString());
        assertEquals("3", holder.getTextView(R.id.item_timeline_toolbar_num2).getText().toString());

        holder.getImageView(R.id.item_timeline_toolbar_1).performClick();
        assertTrue(holder.getImageView(R.id.item_timeline_toolbar_1).isSelected());
        assertEquals("1", holder.getTextView(R.id.item_timeline_toolbar_num1).getText().toString());
        String key = r.getUid() + ":" + postId;
        long end = System.currentTimeMillis() + 8000;
        while (!liked(key) && System.currentTimeMillis() < end) Thread.sleep(100);
        assertTrue(liked(key));
    }

    private boolean liked(String key) {
        synchronized (server.state) {
            return server.state.likes.contains(key);
        }
    }
}
