/*
 * Binds two places into the place picker's adapter, built with "B2" as the chosen place id, and
 * checks each row's description text and check icon. One place has no check-ins and the other has
 * 12, so both forms of the description are covered.
 */
package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.sina.weibocare.R;
import com.vellefen.international.flux.model.PlacePois;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacePoisAdapterTest {

    /**
     * Builds a PlacePois with only the fields these rows read: id, title, address and check-in
     * count.
     */
    private static PlacePois place(String id, String title, String address, int checkins) {
        PlacePois p = new PlacePois();
        p.poiid = id;
        p.title = title;
        p.address = address;
        p.checkin_user_num = checkins;
        return p;
    }

    /** The place picker: check-ins before the address when there are any; the chosen place checked. */
    @Test
    public void rowsShowCheckinsAndMarkTheChosenPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlacePoisAdapter adapter = new PlacePoisAdapter(activity, "B2");
        adapter.add(place("B1", "Park", "1 Lake Rd", 0));
        adapter.add(place("B2", "Museum", "5 Hill St", 12));
        FrameLayout parent = new FrameLayout(activity);

        // Each row gets a holder of its own item view type before it is bound.
        BaseViewHolder<?> first = (BaseViewHolder<?>) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(first, 0);
        BaseViewHolder<?> second = (BaseViewHolder<?>) adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(second, 1);

        assertEquals("1 Lake Rd", ((TextView) first.itemView.findViewById(R.id.desc)).getText().toString());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.icon).getVisibility());
        // With 12 check-ins the count and the address are joined by U+30FB, a middle dot; B2
        // matches the chosen id, so its icon is visible while B1's is gone.
        assertEquals("12 people were here\u30fb5 Hill St", ((TextView) second.itemView.findViewById(R.id.desc)).getText().toString());
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.icon).getVisibility());
    }
}
