package com.vellefen.international.wbdialog;

import static com.vellefen.international.testhost.SignedInStandIn.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiboDialogTest {

    /** The storage-permission prompt: "Got it" (button 1) confirms, "Later" (button 2) declines. */
    @Test
    public void promptReportsWhichButtonWasTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        WeiboDialog.OnDialogClickListener listener = (confirmed, middle, other) -> taps.add(confirmed + "/" + other);

        Dialog dialog = WeiboDialog.Builder.createPromptDialog(activity, listener)
                .setButton2Text("Later").setButton1Text("Got it")
                .setContentText("The app needs storage to save pictures").setCancelable(false).show();
        TextView content = findText(dialog.getWindow().getDecorView(), "The app needs storage to save pictures");
        assertNotNull(content);
        findText(dialog.getWindow().getDecorView(), "Got it").performClick();

        Dialog second = WeiboDialog.Builder.createPromptDialog(activity, listener)
                .setButton2Text("Later").setButton1Text("Got it").setContentText("again").show();
        findText(second.getWindow().getDecorView(), "Later").performClick();

        assertEquals("[true/false, false/true]", taps.toString());
        assertFalse(dialog.isShowing());
    }

    /** A single-choice dialog hands the tapped row's text to its callback and closes. */
    @Test
    public void choiceReachesItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picks = new ArrayList<>();
        Dialog dialog = WeiboDialog.Builder.createSingleChoiceDialog(activity,
                (WeiboDialog.OnSingleChoiceDialogClickListener) (itemText, view) -> picks.add(itemText))
                .setSingleChoiceStringMenus(new String[]{"Save", "Share"}).show();
        findText(dialog.getWindow().getDecorView(), "Share").performClick();

        assertEquals("[Share]", picks.toString());
        assertFalse(dialog.isShowing());
    }
}
