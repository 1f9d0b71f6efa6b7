/*
 * Checks the grouped rows of MultiCheckUserAdapter by creating and binding view holders by hand
 * instead of laying out a list. Groups are set by index; each non-empty group adds a title row
 * before its users. A user shows as checked when its idstr is a key in the map given to the
 * constructor. bind is the shared path: it asks the adapter for the view type at a position,
 * creates a holder of that type and binds it.
 */
package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.sina.weibocare.R;
import com.vellefen.international.model.sina.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MultiCheckUserAdapterTest {

    /**
     * Only id, idstr and screen_name are filled. idstr mirrors id because the chosen map is keyed
     * by it.
     */
    private static User user(long id, String name) {
        User u = new User();
        u.id = id;
        u.idstr = String.valueOf(id);
        u.screen_name = name;
        return u;
    }

    private static View bind(MultiCheckUserAdapter adapter, FrameLayout parent, int position) {
        // The holder must be made for that position's view type, since title rows and user rows
        // use different layouts.
        BaseViewHolder<?> holder = (BaseViewHolder<?>) adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The DM recipient picker: recent contacts and followings under their titles, chosen ones checked. */
    @Test
    public void groupsShowUnderTheirTitlesWithTheChosenUsersChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // Keyed by idstr, so bob goes in under "2".
        HashMap<String, User> chosen = new HashMap<>();
        User bob = user(2, "bob");
        chosen.put(bob.idstr, bob);
        MultiCheckUserAdapter adapter = new MultiCheckUserAdapter(chosen, true, activity);

        // The groups are set out of order, yet the rows still follow the group index, with group 0
        // first.
        adapter.setGroup(1, Arrays.asList(bob, user(3, "carol")), "Following");
        adapter.setGroup(0, Collections.singletonList(user(1, "alice")), "Recent");
        // Five rows: Recent title, alice, Following title, bob and carol, at positions 0 to 4.
        assertEquals(5, adapter.getCount());
        assertEquals("Recent", ((TextView) bind(adapter, parent, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Following", ((TextView) bind(adapter, parent, 2).findViewById(R.id.title)).getText().toString());

        View bobRow = bind(adapter, parent, 3);
        assertEquals("bob", ((TextView) bobRow.findViewById(R.id.item_search_mention_user)).getText().toString());
        // bob's idstr is in the chosen map, so his box is checked; carol at position 4 is not.
        assertTrue(((CompoundButton) bobRow.findViewById(R.id.item_checkbox)).isChecked());
        assertFalse(((CompoundButton) bind(adapter, parent, 4).findViewById(R.id.item_checkbox)).isChecked());

        // An empty group shows no title; a further page goes to the end of its group.
        adapter.setGroup(0, Collections.<User>emptyList(), "Recent");
        // dan is appended after carol, at the end of group 1.
        adapter.setGroupMore(1, Collections.singletonList(user(4, "dan")));
        // With group 0 empty and no title shown for it, the rows are Following title, bob, carol
        // and dan, which is four rows with dan at 3.
        assertEquals(4, adapter.getCount());
        assertEquals("dan", ((TextView) bind(adapter, parent, 3).findViewById(R.id.item_search_mention_user)).getText().toString());
    }

    /** Searching picks out the typed part of a name, shown as the user wrote it. */
    @Test
    public void aSearchedNameKeepsItsOwnLetters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCheckUserAdapter adapter = new MultiCheckUserAdapter(new HashMap<>(), true, activity);
        // The key is upper case while the name is mixed case; the match ignores the difference.
        adapter.setSearchKey("SMITH");
        adapter.setGroup(0, Collections.singletonList(user(7, "Bob Smith")), "Following");
        View row = bind(adapter, new FrameLayout(activity), 1);
        // getText().toString() drops any styling, so this compares only the letters: the name
        // keeps its own case rather than the key's.
        assertEquals("Bob Smith", ((TextView) row.findViewById(R.id.item_search_mention_user)).getText().toString());
    }
}
