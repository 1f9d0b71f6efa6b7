package com.vellefen.international.service;

import android.app.Application;
import android.content.Intent;

import com.vellefen.international.flux.Events;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: "cancel" on a sending post's notification (the manifest's receiver) cancels that post by its sending id. */
@RunWith(RobolectricTestRunner.class)
public class CancelSendReceiverTest {

    public final List<Events.StatusSendingCancelEvent> cancelled = new ArrayList<>();
    private Application app;

    public void onEvent(Events.StatusSendingCancelEvent event) {
        cancelled.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void cancelFromTheNotificationCancelsThatPost() {
        app.sendBroadcast(new Intent(CancelSendReceiver.ACTION_CANCEL).putExtra("sendingId", 1234L));
        ShadowLooper.idleMainLooper();

        assertEquals(1, cancelled.size());
        assertEquals(1234L, cancelled.get(0).sendingId);
        assertTrue(cancelled.get(0).fromNotification);
    }

    @Test
    public void aBroadcastWithoutASendingIdCancelsNothing() {
        app.sendBroadcast(new Intent(CancelSendReceiver.ACTION_CANCEL));
        ShadowLooper.idleMainLooper();

        assertTrue(cancelled.isEmpty());
    }
}
