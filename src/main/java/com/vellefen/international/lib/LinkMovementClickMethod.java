/*
 * Turns taps on a TextView's ClickableSpans into clicks through one shared instance. onTouchEvent
 * finds the span under the finger with linkAt, highlights it on down and fires it on up; with no
 * span under the finger it returns false, so the TextView's own click handling runs.
 */
package com.vellefen.international.lib;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes the links (ClickableSpans) of a text tappable. A tap outside any link is left to the
 * text's own click listener, so a post stays tappable as a whole.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    private static LinkMovementClickMethod instance;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) instance = new LinkMovementClickMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            // Moves are consumed only while a link is highlighted and the finger is still over a
            // link, so moves elsewhere pass through.
            return action == MotionEvent.ACTION_MOVE && Selection.getSelectionStart(buffer) >= 0
                    && linkAt(widget, buffer, event) != null;
        }
        ClickableSpan link = linkAt(widget, buffer, event);
        if (link == null) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            link.onClick(widget);
            Selection.removeSelection(buffer);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
        }
        return true;
    }

    private static ClickableSpan linkAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into layout coordinates by removing padding and adding scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) return null;
        int line = layout.getLineForVertical(y);
        // A tap past the end of a short line would otherwise map to its last character and hit a
        // link there.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        // Where spans overlap, the first one returned wins.
        return links.length == 0 ? null : links[0];
    }
}
