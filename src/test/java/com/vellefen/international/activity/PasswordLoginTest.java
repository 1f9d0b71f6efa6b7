package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.SinaSafetyVerificationActivity;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Sign-in by account and password: after a wrong password the stand-in answers
 * errno -1005 with a picture code; the screen shows the code dialog, and the right password with
 * the picture's code signs the user in and opens the main screen. A user under safety check
 * (errno -1007) confirms on the verification screen; a wrong text-message code keeps him on the
 * code screen, the right one signs him in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class PasswordLoginTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void aWrongPasswordBringsThePictureCodeDialogAndTheCodeSignsIn() throws Exception {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        SinaLoginMainActivity screen = Robolectric.buildActivity(SinaLoginMainActivity.class).setup().get();
        // The agreement box is ticked before the login is pressed.
        screen.findViewById(R.id.login_agree_check).performClick();
        screen.findViewById(R.id.sinalogin).performClick();
        EditText password = screen.findViewById(R.id.password_info_edit);
        ((EditText) screen.findViewById(R.id.email_info_edit)).setText("ming@example.com");
        password.setText("not-his-password");
        screen.findViewById(R.id.login_in).performClick();

        Dialog asked = null;
        // At most 200 rounds with 25 ms sleeps; only a showing dialog that has the code field ends
        // the loop, so any other latest dialog is passed over.
        for (int i = 0; i < 200 && asked == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.check_code_edit) != null) asked = d;
            else Thread.sleep(25);
        }
        assertNotNull("the picture code dialog", asked);
        // The wrong password alone must leave nobody signed in.
        assertTrue(AccountsStore.isUnlogin());

        String shown = new ArrayList<>(standIn.server.state.picCodes.values()).get(standIn.server.state.picCodes.size() - 1);
        // The password field is corrected before the dialog's button is pressed, so the retry
        // sends the right password together with the code.
        password.setText("ming-pass");
        ((EditText) asked.findViewById(R.id.check_code_edit)).setText(shown);
        asked.findViewById(R.id.ed_btn_positive).performClick();
        // Polls up to 200 rounds of 25 ms until an account is signed in.
        for (int i = 0; i < 200 && AccountsStore.isUnlogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse("signed in", AccountsStore.isUnlogin());
        assertEquals(1002, AccountsStore.getCurUserId());
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserUnderSafetyCheckSignsInWithTheCodeSentToHisPhone() throws Exception {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        SinaLoginMainActivity screen = Robolectric.buildActivity(SinaLoginMainActivity.class).setup().get();
        screen.findViewById(R.id.login_agree_check).performClick();
        screen.findViewById(R.id.sinalogin).performClick();
        ((EditText) screen.findViewById(R.id.email_info_edit)).setText("kite@example.com");
        ((EditText) screen.findViewById(R.id.password_info_edit)).setText("kite-pass");
        screen.findViewById(R.id.login_in).performClick();
        // A one-element array lets the lambda store the intent it finds, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        StandInServerRule.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(SinaSafetyVerificationActivity.class.getName(), next[0].getComponent().getClassName());

        SinaSafetyVerificationActivity check = Robolectric.buildActivity(SinaSafetyVerificationActivity.class, next[0]).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) check.findViewById(android.R.id.content)).getChildAt(0);
        // The verification page's controls are found by type: every Button directly under the
        // content root is clicked.
        for (int i = 0; i < page.getChildCount(); i++) if (page.getChildAt(i) instanceof Button) page.getChildAt(i).performClick();
        StandInServerRule.waitFor(() -> (next[0] = shadowOf(check).getNextStartedActivity()) != null);
        assertEquals(SinaMessageLoginActivity.class.getName(), next[0].getComponent().getClassName());

        SinaMessageLoginActivity codeScreen = Robolectric.buildActivity(SinaMessageLoginActivity.class, next[0]).setup().get();
        EditText code = codeScreen.findViewById(R.id.code_info_edit);
        String sent = standIn.server.state.smsCodes.get("13800000004");
        // The wrong code always differs from the sent one: if "000000" was sent, "111111" is
        // typed, otherwise "000000".
        code.setText("000000".equals(sent) ? "111111" : "000000");
        int accent = codeScreen.getResources().getColor(R.color.colorAccent);
        // Setting the text is enough to submit the code; no button is pressed in either attempt.
        StandInServerRule.waitFor(() -> code.getCurrentTextColor() == accent); // a wrong code (errno -200) marks the field
        // After the wrong code no screen has been started and nobody is signed in.
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
        assertTrue(AccountsStore.isUnlogin());
        code.setText(sent);
        StandInServerRule.waitFor(() -> !AccountsStore.isUnlogin());
        // The right code signs in user 1004 and starts the main screen.
        assertEquals(1004, AccountsStore.getCurUserId());
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
