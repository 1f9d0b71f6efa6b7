/*
 * Checks the group member grid's adapter. Members come first, followed by an add cell, a remove
 * cell and a "more" cell, and setAdmin and enableMoreBtn decide which of these show. Rows are
 * built and bound by hand, and taps land on the recording action listener. The static tap guard is
 * cleared first so a tap from an earlier test cannot block them. With two members, positions 2, 3
 * and 4 hold add, remove and more.
 */
package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.model.sina.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SeaMsgGroupMemberAdapterTest {

    /**
     * Records each action the grid asks of the screen, in order, each followed by a space.
     */
    private final StringBuilder asked = new StringBuilder();

    private final SeaMsgGroupMemberAdapter.AdapterActionImpl screen = new SeaMsgGroupMemberAdapter.AdapterActionImpl() {
        @Override
        public void addMember() {
            asked.append("add ");
        }

        @Override
        public void removeMember() {
            asked.append("remove ");
        }

        @Override
        public void loadMore() {
            asked.append("more ");
        }
    };

    private static User member(long id, String name) {
        User u = new User();
        u.id = id;
        u.screen_name = name;
        return u;
    }

    private static View row(SeaMsgGroupMemberAdapter adapter, FrameLayout parent, int position) {
        BaseViewHolder<?> holder = (BaseViewHolder<?>) adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        // The holder's view never joins a RecyclerView, so it is given RecyclerView layout params,
        // 100 by 100, before binding.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The double-tap guard's last tap is static: an earlier test's tap, on a clock Robolectric has since reset, would swallow ours. */
    private static void forgetEarlierTaps() {
        try {
            java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
            last.setAccessible(true);
            // Half of Long.MIN_VALUE puts the last tap far back while leaving room to subtract it
            // from a current time without overflow.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The group settings' member grid: members, then "+" (if inviting is on), "−" (owner/admins only), "more". */
    @Test
    public void memberGridOffersOnlyTheActionsTheUserMayTake() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        forgetEarlierTaps();
        FrameLayout parent = new FrameLayout(activity);
        SeaMsgGroupMemberAdapter adapter = new SeaMsgGroupMemberAdapter(activity, screen);
        adapter.addAll(Arrays.asList(member(1, "owner"), member(2, "guest")));
        // Owner id 1 and a single admin id 5; the viewer matches neither.
        adapter.setAdmin(1L, Collections.singletonList(5L), false);
        adapter.enableMoreBtn(true);

        // Child 1 of a member cell is the TextView holding the name.
        assertEquals("guest", ((TextView) ((android.view.ViewGroup) row(adapter, parent, 1)).getChildAt(1)).getText().toString());
        View add = row(adapter, parent, 2);
        View remove = row(adapter, parent, 3);
        View more = row(adapter, parent, 4);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The signed-out viewer is neither the owner nor an admin.
        assertEquals(View.GONE, remove.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        // The add cell is visible, so a tap on it reaches addMember.
        add.performClick();
        // Taps closer than half a second apart count once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The remove cell is gone and never tapped, so only add and more reach the listener, in
        // that order.
        more.performClick();
        assertEquals("add more ", asked.toString());

        // With null admins and true as the third argument, the add cell at position 2 is hidden.
        adapter.setAdmin(1L, null, true);
        assertEquals(View.GONE, row(adapter, parent, 2).getVisibility());
    }
}
