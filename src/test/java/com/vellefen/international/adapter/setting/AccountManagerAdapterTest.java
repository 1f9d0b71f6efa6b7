/*
 * Feeds AccountManagerAdapter two accounts built from bare users that have only a screen name, and
 * checks rows through getView the way a ListView would call it. The first call has no view to
 * reuse. The second call passes the earlier row back as convertView after delete mode is turned
 * on, so it checks that a recycled row is rebound with the other account's name and the flag's new
 * visibility.
 */
package com.vellefen.international.adapter.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerAdapterTest {

    /**
     * Builds an account whose user carries only a screen name, which is all the name row needs.
     */
    private static Account account(String name) {
        User user = new User();
        user.screen_name = name;
        Account account = new Account();
        account.setUser(user);
        return account;
    }

    /** The accounts screen: one row per stored account; in edit mode every row shows its delete button. */
    @Test
    public void rowsShowTheAccountsAndDeleteButtonsInEditMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        AccountManagerAdapter adapter = new AccountManagerAdapter(Arrays.asList(account("alice"), account("bob")));

        // Position 1 is the second account in the list; the delete button is hidden while edit
        // mode is off, which is the default.
        View row = adapter.getView(1, null, parent);
        assertEquals("bob", ((TextView) row.findViewById(R.id.account_manager_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.account_manager_delete).getVisibility());

        // No notify call follows, so the flag takes effect simply on the next getView.
        adapter.setShowDeleteButton(true);
        View again = adapter.getView(0, row, parent);
        assertEquals("alice", ((TextView) again.findViewById(R.id.account_manager_name)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.account_manager_delete).getVisibility());
    }
}
