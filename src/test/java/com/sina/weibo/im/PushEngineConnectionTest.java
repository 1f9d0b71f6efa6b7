/*
 * Exercises keeping the push connection alive once ALICE is logged in and a first heartbeat has
 * reached the server. The tests cover firing the scheduled heartbeat alarm, a dropped connection
 * that reports disconnection and binds again, and an unanswered heartbeat that also ends in a new
 * bind. fireHeartbeatAlarm is shared by the alarm tests; it also checks that the heartbeat period
 * came from the bind answer.
 */
package com.sina.weibo.im;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import imstub.ImStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keeping the connection: heartbeat on the alarm, reconnect after a drop or a timeout. */
@RunWith(RobolectricTestRunner.class)
public class PushEngineConnectionTest extends ImTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        initClient();
        loginAndWait(ALICE, "token-alice");
        // Starting after one heartbeat means the alarm and its interval are already in place when
        // a test runs.
        waitFor(() -> server.heartbeatCount() >= 1);
    }

    @After
    public void tearDown() {
        shutdown();
    }

    private void fireHeartbeatAlarm() throws Exception {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The heartbeat alarm is set from the client's own threads: wait until it is there.
        waitFor(() -> shadowOf(alarmManager).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // the bind answer's interval, in seconds, became the heartbeat period
        assertEquals(ImStandInServer.HEARTBEAT_SECONDS * 1000, client.getPushEngine().getHeartbeatConfig().getInterval());
        // Sending the alarm's intent directly runs the heartbeat at once instead of waiting out
        // the period.
        alarm.operation.send();
    }

    @Test
    public void heartbeatAlarmSendsAHeartbeat() throws Exception {
        // Snapshot so the wait below proves a new heartbeat, not the one from setUp.
        long before = server.heartbeatCount();
        fireHeartbeatAlarm();
        waitFor(() -> server.heartbeatCount() > before);
        assertTrue(client.connectorManager().isPushConnectionAvailable());
    }

    @Test
    public void droppedConnectionReconnectsAndBindsAgain() {
        long binds = server.bindCount();
        server.dropConnection(ALICE);
        waitFor(() -> events.contains("disconnected 12"));
        waitFor(() -> server.bindCount() > binds && server.isBound(ALICE));
        waitFor(() -> count("connected") >= 3);
    }

    @Test
    public void unansweredHeartbeatTimesOutAndReconnects() throws Exception {
        // With heartbeats unanswered, the client's wait for an answer runs out, and the test
        // expects it to reconnect and bind again.
        server.setAnswerHeartbeats(false);
        long binds = server.bindCount();
        fireHeartbeatAlarm();
        waitFor(() -> server.bindCount() > binds && server.isBound(ALICE));
    }
}
