/*
 * Builds popups from SeaPopFilterAdapter on a plain activity and inspects the ListView each one
 * holds. The comment-order popup is shown, laid out and idled so its rows can be read. A tap on
 * its second row must then call the callback once with type 1 and close the popup. The
 * profile-type popup is only built, and its row count depends on whether a container id is given.
 */
package com.vellefen.international.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.weibocare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeaPopFilterAdapterTest {

    /**
     * The post detail's comment-order popup: hot and time rows, the current order marked; a tap
     * closes it and hands on the chosen order (1 = by time).
     */
    @Test
    public void commentOrderPopupHandsOnTheTappedOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        // The second argument 0 is the current order. The callback records each picked item's type
        // and returns null only to satisfy its return type.
        PopupWindow popup = SeaPopFilterAdapter.getCommentPopup(activity, 0, item -> {
            picked.add(item.getType());
            return null;
        });
        popup.showAsDropDown(activity.getWindow().getDecorView());
        ListView list = (ListView) popup.getContentView();
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        TextView hot = list.getAdapter().getView(0, null, list).findViewById(R.id.textview);
        TextView time = list.getAdapter().getView(1, null, list).findViewById(R.id.textview);
        assertEquals(activity.getString(R.string.comment_by_hot), hot.getText().toString());
        // The marked row shows in a different text colour. With current order 0 the hot row must
        // not match the time row.
        assertTrue(hot.getCurrentTextColor() != time.getCurrentTextColor());

        // Taps position 1, the time row, whose type the callback should receive as 1.
        list.performItemClick(time, 1, 1);

        assertEquals(1, picked.size());
        assertEquals(1, (int) picked.get(0));
        assertFalse(popup.isShowing());
    }

    /** A profile without an article container offers all, original and video posts only. */
    @Test
    public void profileFilterOffersArticlesOnlyWithTheirContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null container the popup has 3 rows. With container "230413" it has a fourth.
        PopupWindow without = SeaPopFilterAdapter.getProfileType(activity, 0, null, item -> null);
        PopupWindow with = SeaPopFilterAdapter.getProfileType(activity, 0, "230413", item -> null);
        assertEquals(3, ((ListView) without.getContentView()).getAdapter().getCount());
        assertEquals(4, ((ListView) with.getContentView()).getAdapter().getCount());
    }
}
