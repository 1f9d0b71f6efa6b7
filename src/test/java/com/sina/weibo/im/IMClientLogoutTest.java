/*
 * Checks that logout leaves the client able to log in again. The tests cover another user
 * receiving a text stored while logged out, reconnecting after a dropped connection, and a
 * heartbeat alarm and network change that still work after several logins. Each step waits on
 * server state or on callback events, because logout, login and binds finish asynchronously. The
 * last test also calls logout twice and captures System.err to see whether the second call prints
 * "not registered".
 */
package com.sina.weibo.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.weibo.im.chat.IMMessage;
import com.sina.weibo.im.listener.IMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Log out, then log in again, as the same or another user. */
@RunWith(RobolectricTestRunner.class)
public class IMClientLogoutTest extends ImTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        initClient();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void logoutThenLoginAsTheRecipientReceivesTheText() {
        loginAndWait(ALICE, "token-alice");
        IMMessage message = new IMMessage();
        message.setRecipient_id(BOB);
        message.setText("see you later");
        client.chatManager().sendMessage(message, new IMValueCallBack<IMMessage>() {
            @Override
            public void onSuccess(IMMessage result, String requestId) {
                events.add("sent");
            }

            @Override
            public void onError(int code, String msg, String requestId, String error) {
                events.add("send error " + code);
            }
        });
        // The server must hold the text before ALICE logs out; otherwise there would be nothing
        // for BOB to receive.
        waitFor(() -> events.contains("sent"));

        client.logout();
        // The server notices the unbind asynchronously, so its bound state is polled.
        waitFor(() -> !server.isBound(ALICE));
        assertFalse(client.connectorManager().isPushConnectionAvailable());

        loginAndWait(BOB, "token-bob");
        // BOB was not logged in when the text was sent, so it arrives as a push after his bind.
        waitFor(() -> received.size() == 1);
        assertEquals("see you later", received.get(0).getText());
        // For BOB the conversation is keyed by the sender, ALICE.
        assertEquals(ALICE, client.chatManager().getConversationList().get(0).getId());
    }

    @Test
    public void reconnectStillWorksAfterALogoutAndLogin() {
        loginAndWait(ALICE, "token-alice");
        client.logout();
        loginAndWait(ALICE, "token-alice");
        // Snapshot of the bind count, so the wait below needs a new bind after the drop, not the
        // one from login.
        long binds = server.bindCount();
        server.dropConnection(ALICE);
        waitFor(() -> server.bindCount() > binds && server.isBound(ALICE));
    }

    @Test
    public void afterLoggingInAgainANetworkChangeBindsAgainAndOneAlarmSendsOneHeartbeat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        loginAndWait(ALICE, "token-alice");
        client.logout();
        // A failed login between the successful ones checks that its leftovers don't add receivers
        // or alarms.
        login(BOB, "wrong-token");
        waitFor(() -> events.contains("login error 3"));
        loginAndWait(BOB, "token-bob");
        waitFor(() -> server.isBound(BOB));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set from the client's own threads, so it is polled for before being read.
        waitFor(() -> shadowOf(alarmManager).peekNextScheduledAlarm() != null);
        long heartbeats = server.heartbeatCount();
        PendingIntent alarm = shadowOf(alarmManager).getNextScheduledAlarm().operation;
        // one receiver, so one heartbeat per alarm
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(shadowOf(alarm).getSavedIntent()).size());
        // Firing the PendingIntent directly delivers the alarm at once instead of waiting out its
        // period.
        alarm.send();
        waitFor(() -> server.heartbeatCount() > heartbeats);

        long binds = server.bindCount();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is reported first, so the client handling the
        // broadcast sees a usable network and binds again as BOB.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.bindCount() > binds && server.isBound(BOB));

        client.logout();
        // System.err is redirected to a buffer around the second logout and restored in finally
        // even if logout throws, so later tests keep the real stream.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            client.logout();
        } finally {
            System.setErr(stderr);
        }
        // The captured output is the failure message, so any printed warning shows when the
        // assertion fails.
        assertFalse(err.toString(), err.toString().contains("not registered"));
    }
}
