package com.vellefen.international.activity;

import static com.vellefen.international.testhost.SignedInStandIn.findText;
import static org.junit.Assert.assertFalse;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The push settings screen shows the server's options for the signed-in user, and leaving it sends
 * what was changed: the next visit shows the server's new value even where this device remembers
 * another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MsgPushSettingActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Each test starts signed in as this account.
        AccountResponse r = DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() throws Exception {
        // With init false the helper's two static flags are only cleared, so no TalkBack state
        // leaks into the next test.
        setTalkBackState(false, false);
    }

    /** AccessibilityHelper's state is static: set it over (or back) as this app's start does. */
    private static void setTalkBackState(boolean init, boolean on) throws Exception {
        // Both static flags are cleared first, whatever the arguments; setBoolean takes null as
        // the target because the fields are static.
        for (String name : new String[]{"sIsInit", "sIsTalkBackEnable"}) {
            java.lang.reflect.Field f = AccessibilityHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        // An uninitialised helper is the end state when init is false.
        if (!init) return;
        AccessibilityManager am = (AccessibilityManager) WApplication.cContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityServiceInfo reader = new AccessibilityServiceInfo();
        // Spoken feedback is the kind of service a screen reader reports.
        reader.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        // Enabled state and touch exploration both follow the on argument, so turning it on makes
        // the manager look as it does with a screen reader running.
        shadowOf(am).setEnabled(on);
        shadowOf(am).setEnabledAccessibilityServiceList(Collections.singletonList(reader));
        shadowOf(am).setTouchExplorationEnabled(on);
        // init runs after the shadow manager is set up, so whatever it reads from the manager is
        // the state set just above.
        AccessibilityHelper.init();
    }

    /** Under TalkBack the notification row opens a choice sheet (its switch can't be reached), and the pick shows. */
    @Test
    public void underTalkBackTheNotifyRowOffersItsChoices() throws Exception {
        setTalkBackState(true, true);
        assertTrue(AccessibilityHelper.isTalkBackEnable());
        MsgPushSettingActivity screen = Robolectric.buildActivity(MsgPushSettingActivity.class).setup().get();
        // The screen's first settings fetch must be served before the row is clicked, so the row
        // holds the server's value.
        awaitRequests(1, "/2/push/setting");

        screen.findViewById(R.id.act_msg_notify_layout_container).performClick();
        // Idling the main looper lets the click's dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        String none = screen.getString(R.string.msg_push_none);
        View row = findText(sheet.getWindow().getDecorView(), none);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // contentEquals compares the String with the TextView's CharSequence text by characters.
        assertTrue(none.contentEquals(((TextView) screen.findViewById(R.id.act_msg_notify)).getText()));
    }

    @Test
    public void theDirectMessageSwitchGoesToTheServerOnLeaving() throws Exception {
        MsgPushSettingActivity first = Robolectric.buildActivity(MsgPushSettingActivity.class).setup().get();
        awaitRequests(1, "/2/push/setting");
        SwitchCompat dm = first.findViewById(R.id.act_msg_dm_switch);
        assertTrue("direct-message pushes start on", dm.isChecked());

        // Clicking the whole row, not the switch itself, toggles the switch.
        first.findViewById(R.id.act_msg_dm_layout).performClick();
        assertFalse(dm.isChecked());
        first.onBackPressed();
        // One update request proves the change was sent on leaving, not while the screen was open.
        awaitRequests(1, "/2/push/setting/update");

        // This device now says "on"; the server's "off" has to win on the next visit.
        Setting.getInstance().saveBoolean(AccountsStore.getCurUserId() + "BOOL_MSG_DM", true);
        MsgPushSettingActivity second = Robolectric.buildActivity(MsgPushSettingActivity.class).setup().get();
        // The count is 2 because the first visit's fetch is also logged; update requests do not
        // count, since the path must be followed by a space or end the line, and
        // "/2/push/setting/update" is followed by "/update".
        awaitRequests(2, "/2/push/setting");
        assertFalse(((SwitchCompat) second.findViewById(R.id.act_msg_dm_switch)).isChecked());
    }

    /** Runs the main looper until the stand-in has served [count] requests ending in [path]. */
    private void awaitRequests(int count, String path) throws InterruptedException {
        // At most 200 rounds with 25 ms sleeps, so the wait gives up after roughly five seconds
        // plus idle time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A request line matches when the path stands as a whole word, for example "GET
            // /2/push/setting HTTP/1.1" for "/2/push/setting".
            long served = standIn.server.requests().stream().filter(r -> r.contains(" " + path + " ") || r.endsWith(" " + path)).count();
            if (served >= count) {
                // After the count is reached, a short sleep and another idle give work that the
                // response posts to the main looper a chance to run before the caller checks the
                // views.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(path + " not asked of the stand-in: " + standIn.server.requests());
    }
}
