package com.vellefen.international.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.international.flux.Events;
import com.vellefen.international.model.sina.SendingDirectMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MsgSendStateViewTest {

    public static class Resends {
        final List<SendingDirectMsg> asked = new ArrayList<>();

        public void onEvent(Events.DMsgSendFailEvent event) {
            asked.add(event.msg);
        }
    }

    private final Resends resends = new Resends();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(resends);
    }

    /** A DM being sent shows a spinner, a failed one a mark that asks to resend it, a sent one nothing. */
    @Test
    public void showsTheSendStateAndAsksToResendAFailedMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(resends);
        MsgSendStateView view = new MsgSendStateView(activity);
        ViewGroup group = view;
        View spinner = group.getChildAt(0);
        View failed = group.getChildAt(1);
        SendingDirectMsg msg = new SendingDirectMsg("hi", null, null, null);

        view.bind(msg);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());

        msg.changeState(SendingDirectMsg.STATE_FAILED);
        view.bind(msg);
        assertEquals(View.VISIBLE, failed.getVisibility());
        failed.performClick();
        assertEquals(1, resends.asked.size());
        assertSame(msg, resends.asked.get(0));

        msg.changeState(SendingDirectMsg.STATE_SENT);
        view.bind(msg);
        assertEquals(View.GONE, view.getVisibility());
    }
}
