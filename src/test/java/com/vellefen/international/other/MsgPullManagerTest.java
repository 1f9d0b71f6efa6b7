package com.vellefen.international.other;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.UnreadMsg;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiStandInServer;
import de.greenrobot.event.EventBus;

/** The unread counts of the signed-in user come from the API stand-in and are announced; reading clears them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MsgPullManagerTest {
    private ApiStandInServer server;
    private final AtomicReference<UnreadMsg> announced = new AtomicReference<>();

    public void onEvent(EventKotlin.MsgUpdateEvent e) {
        announced.set(e.getUnreadMsg());
    }

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MsgPullManager.INSTANCE.clearAllMsg();
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void countsOfTheSignedInUserAreFetchedAnnouncedAndCleared() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");

        MsgPullManager.INSTANCE.fetchUnreadMsg();
        for (int i = 0; i < 100 && announced.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UnreadMsg msg = announced.get();
        assertEquals(2, msg.getCmt());
        assertEquals(1, msg.getFollower());
        assertEquals(3, msg.getAttitude());

        MsgPullManager.INSTANCE.clearUnreadMsg("follower");
        assertEquals(0, MsgPullManager.getUnreadMsg().getFollower());
        assertEquals(2, MsgPullManager.getUnreadMsg().getCmt());
    }
}
