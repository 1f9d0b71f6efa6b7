package com.vellefen.international.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vellefen.international.flux.Events;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CancelSendReceiverTest {

    private final List<Events.StatusSendingCancelEvent> cancelled = new ArrayList<>();

    public void onEvent(Events.StatusSendingCancelEvent event) {
        cancelled.add(event);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /** The sending notification's cancel broadcast asks for that post's upload to stop; one without an id asks nothing. */
    @Test
    public void cancelFromTheNotificationStopsThatPost() {
        EventBus.getDefault().register(this);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(CancelSendReceiver.ACTION_CANCEL).setPackage(app.getPackageName()).putExtra("sendingId", 7L));
        app.sendBroadcast(new Intent(CancelSendReceiver.ACTION_CANCEL).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, cancelled.size());
        assertEquals(7L, cancelled.get(0).sendingId);
        assertTrue(cancelled.get(0).fromNotification);
    }
}
