/*
 * Checks the login screen's area-code round trip with no server. Tapping the country row must
 * start the area-code picker for a result. The picker is built from that same intent, filtered to
 * "852", and its first row is tapped. The picker's result is then handed back to the login screen
 * through `receiveResult`, and the screen's area-code and region fields are read.
 */
package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The login screen's area code: its country row opens the picker, and the entry
 * picked there becomes the screen's area code and region.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class LoginAreaCodeTest {

    @Test
    public void theAreaPickedIsReadBackByTheLoginScreen() {
        SinaLoginMainActivity login = Robolectric.buildActivity(SinaLoginMainActivity.class).setup().get();
        login.findViewById(R.id.country_layout).performClick();
        // Holds the intent and request code login used. `asked.intent` is reused for both the
        // picker and `receiveResult`, so the result is matched to that request.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AreaCodeSearchActivity.class.getName(), asked.intent.getComponent().getClassName());

        AreaCodeSearchActivity picker = Robolectric.buildActivity(AreaCodeSearchActivity.class, asked.intent).setup().get();
        ((EditText) picker.findViewById(R.id.edit_search)).setText("852");
        ListView list = picker.findViewById(R.id.area_list);
        // Passes the adapter's own id for position 0, as a real tap would deliver it to the item
        // listener.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent picked = shadowOf(picker).getResultIntent();
        // The result code read from the picker is passed on, so login handles the result as the
        // picker actually set it.
        shadowOf(login).receiveResult(asked.intent, shadowOf(picker).getResultCode(), picked);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("852", ((TextView) login.findViewById(R.id.area_info)).getText().toString());
        assertEquals("HK", ((TextView) login.findViewById(R.id.search_area)).getText().toString());
    }
}
