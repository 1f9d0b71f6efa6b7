/*
 * Builds an UnLoginAdapter on a bare activity, binds one user into a holder created for position
 * 0, and checks the row's two texts. It then checks that the follow control starts an activity and
 * that tapping the row posts one HomeTimelineOpenUserEvent carrying that same user object. An
 * Opens subscriber is registered on the default EventBus during the test and removed in tearDown,
 * so it does not collect events from later tests. Before each click, the guard's static timestamp
 * is pushed far into the past so the click gets through.
 */
package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.sina.weibocare.R;
import com.vellefen.international.action.UnloginMainAction;
import com.vellefen.international.flux.Events;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.store.UnloginMainStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.vellefen.international.customDialog.VellefenPreventEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnLoginAdapterTest {

    public static class Opens {
        /**
         * Collects each user delivered by the event, in arrival order; the test expects exactly
         * one.
         */
        final List<User> users = new ArrayList<>();

        /**
         * EventBus finds this handler by its onEvent name and its parameter type, so renaming the
         * method or changing the type stops delivery.
         */
        public void onEvent(Events.HomeTimelineOpenUserEvent event) {
            users.add(event.user);
        }
    }

    private final Opens opens = new Opens();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(opens);
    }

    /** The double-tap guard's last tap is static (see SeaMsgGroupMemberAdapterTest). */
    private static void forgetEarlierTaps() {
        try {
            java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
            last.setAccessible(true);
            // Half of Long.MIN_VALUE keeps a current time minus this value within long range,
            // whereas Long.MIN_VALUE itself would overflow in that subtraction.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes a test failure that carries the reflection
            // error.
            throw new AssertionError(e);
        }
    }

    /** The signed-out start page's people: name and description; follow asks to sign in, a row opens the profile. */
    @Test
    public void rowsShowThePersonAndFollowAsksToSignIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(opens);
        User ann = new User();
        ann.id = 7;
        ann.screen_name = "ann";
        ann.description = "likes kites";
        UnLoginAdapter adapter = new UnLoginAdapter(activity, new UnloginMainAction(new UnloginMainStore()));
        adapter.add(ann);
        // The FrameLayout only serves as the parent for inflation. The holder is created and bound
        // by hand, so no RecyclerView takes part.
        BaseViewHolder<?> holder = (BaseViewHolder<?>) adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;

        assertEquals("ann", ((TextView) row.findViewById(R.id.friends_item_screen_name)).getText().toString());
        assertEquals("likes kites", ((TextView) row.findViewById(R.id.friends_item_description)).getText().toString());

        forgetEarlierTaps();
        row.findViewById(R.id.friends_isfriends).performClick();
        // Only checks that some activity was started; the target screen is not asserted here.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);

        forgetEarlierTaps();
        // The guard is reset again because the follow click came moments before this one.
        row.performClick();
        assertEquals(1, opens.users.size());
        // Checks identity, not equality: the event must carry the very object that was added to
        // the adapter.
        assertSame(ann, opens.users.get(0));
    }
}
