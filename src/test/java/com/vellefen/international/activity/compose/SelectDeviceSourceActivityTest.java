/*
 * Builds an account whose user carries the device (type 1, "Phone B") and opens the picker with
 * three devices, the second built from that same type and name. It then lays out the list so its
 * rows exist, checks that row 0's checkbox is clear and row 1's is checked, and taps row 2. The
 * tap must end the picker with RESULT_OK and an "index" extra of 2, the tapped row's position.
 */
package com.vellefen.international.activity.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.model.DeviceInfo;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The "posted from" picker marks the account's current device and hands back the tapped row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SelectDeviceSourceActivityTest {

    /**
     * Only type and name are set, so the account's device and list entry 1 agree in every field
     * given here.
     */
    private static DeviceInfo device(int type, String name) {
        DeviceInfo d = new DeviceInfo();
        d.setType(type);
        d.setName(name);
        return d;
    }

    @Test
    public void theCurrentDeviceIsMarkedAndATapReturnsItsIndex() {
        User user = new User();
        user.device_info = device(1, "Phone B");
        Account account = new Account();
        account.setUser(user);
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device(0, "app"));
        devices.add(device(1, "Phone B"));
        devices.add(device(1, "Tablet C"));
        Intent intent = new Intent(WApplication.cContext, SelectDeviceSourceActivity.class)
                .putExtra("currentAccount", account)
                .putExtra("deviceInfos", devices);

        // setup() runs the activity through create, start and resume, so the list's adapter is
        // filled before the checks.
        SelectDeviceSourceActivity activity = Robolectric.buildActivity(SelectDeviceSourceActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null for every position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_device_source)).isChecked());
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_device_source)).isChecked());

        // The click goes to the row's item_container view rather than to the row itself.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_container).performClick();
        // The result code and intent set by the picker are read back through Robolectric's shadow,
        // with -1 as the fallback if "index" is missing.
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("index", -1));
        assertTrue(activity.isFinishing());
    }
}
