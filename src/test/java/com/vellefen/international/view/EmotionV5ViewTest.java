/*
 * Registers a test emoticon code with a colour drawable, binds the emoticon keyboard to a text
 * box, inserts the code at the cursor, checks it becomes a single image span, then checks one
 * delete removes it.
 */
package com.vellefen.international.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.vellefen.international.manager.Emotions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmotionV5ViewTest {

    /** The emoticon keyboard puts a code at the cursor, drawn as its picture; delete takes it out whole. */
    @Test
    public void tappedEmoticonGoesToTheCursorAndDeleteRemovesItWhole() {
        Emotions.register("[vtest]", () -> new ColorDrawable(0xffffcc00));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText box = new EditText(activity);
        box.setText("hi!");
        // The cursor at 2 sits between "hi" and "!", so the code must land mid-text, not at either
        // end.
        box.setSelection(2);
        EmotionV5View keyboard = new EmotionV5View(activity);
        keyboard.setEditText(box);
        keyboard.notifyExpressionLayout();

        keyboard.onCode("[vtest]");
        assertEquals("hi[vtest]!", box.getText().toString());
        // 2 plus the seven characters of "[vtest]" gives 9, just after the inserted code.
        assertEquals(9, box.getSelectionStart());
        ImageSpan[] spans = box.getText().getSpans(0, box.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, box.getText().getSpanStart(spans[0]));

        // One delete must drop all seven characters, not only the closing bracket.
        keyboard.onCode(EmotionV5View.DELETE);
        assertEquals("hi!", box.getText().toString());
    }
}
