/*
 * Sends a message from MsgActivity as a signed-in user and checks how MsgAdapter shows it. The
 * screen's list, text field and button are found by type with a depth-first search over the
 * content view. waitFor from StandInServerRule holds the test until the adapter has one item.
 */
package com.vellefen.international.activity.v4;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.MsgAdapter;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The feedback conversation against the stand-in: a message sent shows as the user's own bubble. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MsgActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSentMessageShowsAsTheUsersOwn() throws Exception {
        signIn("lan@example.com", "lan-pass");
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // The adapter is taken before sending, so the wait below reads the same instance the
        // screen fills.
        MsgAdapter adapter = (MsgAdapter) find(root, RecyclerView.class).getAdapter();

        find(root, EditText.class).setText("The map page is blank");
        // The first Button in layout order is taken as the send button.
        find(root, Button.class).performClick();
        waitFor(() -> adapter.getCount() == 1);

        DirectMessage shown = adapter.getItem(0);
        assertEquals("The map page is blank", shown.getText());
        assertEquals(101, shown.getViewType());     // the user's own (1) text bubble (1)
        // Sending also clears the text field.
        assertEquals("", find(root, EditText.class).getText().toString());
    }
}
