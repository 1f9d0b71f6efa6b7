/*
 * Signs Lan in, keeps the server's record of her user, and opens the profile screen with that user
 * passed as JSON. It then edits three fields in turn: description, gender and nickname. Each tap
 * opens a dialog, is answered at once, and is followed by a wait until the server record holds the
 * new value. At the end the screen must show the new nickname and still show the new description.
 */
package com.vellefen.international.activity.detail;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import apiserver.ApiState;

/** The signed-in user edits their profile: description, gender and nickname are saved on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ProfileDetailActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    /**
     * Moves the test clock 600 ms forward before each click, so taps made one after another here
     * are more than half a second apart.
     */
    private static void tap(android.view.View v) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        v.performClick();
    }

    /**
     * Acts on whichever dialog opened last, so it must run straight after the tap that opened the
     * text box; it fills ed_input and presses the positive button.
     */
    private static void typeAndSave(String text) {
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ed_input)).setText(text);
        edit.findViewById(R.id.ed_btn_positive).performClick();
    }

    @Test
    public void theUserSavesDescriptionGenderAndNickname() throws Exception {
        AccountResponse r = DmTestAccounts.signIn("lan@example.com", "lan-pass");
        // The record is held by reference, so the waits below see the server's later writes to its
        // fields.
        ApiState.User me = standIn.server.state.users.get(r.getUid());

        Intent intent = new Intent(WApplication.cContext, ProfileDetailActivity.class)
                .putExtra("user", JsonUtil.getInstance().toJson(r.getUser()));
        ProfileDetailActivity screen = Robolectric.buildActivity(ProfileDetailActivity.class, intent).setup().get();

        tap(screen.findViewById(R.id.proflie_description_edittext));
        typeAndSave("Kites and tea");
        // Saving is asynchronous, so the test polls until the server record changes instead of
        // asserting right away.
        waitFor(() -> "Kites and tea".equals(me.description));

        tap(screen.findViewById(R.id.profile_sex_edittext));
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.ed_list);
        // The first option is chosen by building its row view and clicking position 0; the wait
        // that follows expects that option to store "m".
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        waitFor(() -> "m".equals(me.gender));

        tap(screen.findViewById(R.id.profile_nickname_edittext));
        typeAndSave("Lan Q");
        waitFor(() -> "Lan Q".equals(me.screenName));
        // The nickname label may be updated after the server write, so it is waited for. The
        // description was saved first and is checked once, directly.
        waitFor(() -> "Lan Q".equals(((TextView) screen.findViewById(R.id.profile_nickname_edittext)).getText().toString()));
        assertEquals("Kites and tea", ((TextView) screen.findViewById(R.id.proflie_description_edittext)).getText().toString());
    }
}
