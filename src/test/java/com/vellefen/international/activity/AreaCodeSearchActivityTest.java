/*
 * Opens the area-code picker, types a number to narrow the list to one entry, taps it, and checks
 * the result the screen returns.
 */
package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The area-code picker of the login screen: typing narrows the list (name or number), and a tap
 * hands the whole entry (name, number, region) back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AreaCodeSearchActivityTest {

    @Test
    public void typingNarrowsTheListAndATapReturnsTheEntry() {
        AreaCodeSearchActivity activity = Robolectric.buildActivity(AreaCodeSearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.area_list);
        int all = list.getAdapter().getCount();
        // More than three entries before typing, so the narrowing below is visible.
        assertTrue(all > 3);

        ((EditText) activity.findViewById(R.id.edit_search)).setText("852");
        // Checked straight after setText with no looper idle, so the filtering happens during the
        // text change.
        assertEquals(1, list.getAdapter().getCount());

        // No row view is passed; the adapter's own id for row 0 is used.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result joins the name, the number and the region with commas.
        assertEquals("Hong Kong,852,HK", shadow.getResultIntent().getStringExtra("area_code"));
        assertTrue(activity.isFinishing());
    }
}
