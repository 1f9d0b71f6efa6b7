/*
 * Drives EasyDialog under Robolectric through a real activity: one test taps an item in a
 * bottom-sheet list, the other submits an input dialog with text that fails and then passes
 * validation. Each test checks what the callback received and whether the dialog closed.
 */
package com.qihuan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sina.weibocare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyDialogTest {

    private AppCompatActivity activity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // The dialogs are built on an activity that carries an AppCompat Light theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return activity;
    }

    @Test
    public void bottomSheetHandsTheTappedItemOverAndCloses() {
        final List<String> picked = new ArrayList<>();
        EasyDialog dialog = new EasyDialog.Builder<String>(activity())
                .items("Copy", "Delete")
                .bottomSheetMode("Message", 0xff888888)
                .itemsCallback((d, view, position, item) -> picked.add(position + ":" + item))
                .show();
        ListView list = dialog.findViewById(R.id.ed_list);
        // Runs the pending main-looper work so the list has laid out its rows before a child is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the second row with position 1 and id 1, so the callback should see position 1
        // and the item "Delete".
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals("[1:Delete]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputStaysOpenUntilTheTextIsValid() {
        final List<CharSequence> sent = new ArrayList<>();
        EasyDialog dialog = new EasyDialog.Builder<Object>(activity())
                .title("Remark")
                .positiveText("OK")
                .input(new EasyDialog.InputAdapter() {
                    @Override
                    public void onBindInput(EditText input) {
                        input.setHint("2 to 4 characters");
                    }

                    @Override
                    public boolean isInputValid(CharSequence input) {
                        return input.length() >= 2 && input.length() <= 4;
                    }
                }, (d, input) -> sent.add(input.toString()))
                .show();

        // One character fails the 2-to-4 length check, so pressing OK must leave the dialog open
        // and must not reach the callback.
        dialog.getEditText().setText("a");
        dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        assertTrue(dialog.isShowing());
        dialog.getEditText().setText("ab");
        dialog.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();

        // Only "ab" was recorded, which shows the rejected "a" never reached the callback.
        assertEquals("[ab]", sent.toString());
        assertFalse(dialog.isShowing());
    }
}
