/*
 * Binds a Cards value with a description, a nonzero searchDescMore and a scheme into a
 * DescCardView on a bare activity, and checks the text and the visible more arrow. It then clicks
 * the view and checks that the started activity's class name ends with LoginMainActivity. The test
 * first asserts that no account is signed in, because the login redirect is the guest path being
 * checked.
 */
package com.vellefen.international.adapter.timeline.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.flux.model.Cards;
import com.vellefen.international.manager.accounts.AccountsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DescCardViewTest {

    /** A search card's description line: its text, the "more" arrow when the card has more; a guest's tap asks to sign in. */
    @Test
    public void showsTheDescriptionAndAGuestTapAsksToSignIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fails early if an account is signed in, since the click assertion below only holds for a
        // guest.
        assertTrue(AccountsStore.isUnlogin());
        Cards card = new Cards();
        card.desc = "Kites of the week";
        // Set to 1 so the card reports more content, which the arrow visibility check depends on.
        card.searchDescMore = 1;
        card.scheme = "https://example.com/kites";
        DescCardView view = new DescCardView(activity);
        view.bind(card);

        assertEquals("Kites of the week", ((TextView) view.findViewById(R.id.item_card_desc)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.item_card_desc_more).getVisibility());

        view.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // Matches by suffix, so an activity class ending in that name passes whatever its package.
        assertTrue(next.getComponent().getClassName().endsWith("LoginMainActivity"));
    }
}
