/*
 * Round-trips a profile link through Utils.create2DCode and Utils.scanBitmap. It then passes the
 * decoded text to UIManager.QrCodeComplete and checks that the intent it starts targets
 * ProfileV2Activity with user_id 1001. Before that call the test empties UIManager's activity
 * stack and drains the application's recorded started intents. getNextStartedActivity then returns
 * the intent this call started.
 */
package com.vellefen.international.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.vellefen.international.WApplication;
import com.vellefen.international.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A user's QR code, drawn and read back from the picture, opens that user's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class QrCodeCompleteTest {

    @Test
    public void userCodeReadFromPictureOpensTheProfile() {
        // The scan must give back exactly the text that was encoded into the 240-pixel code.
        Bitmap code = Utils.create2DCode("sinaweibo://userinfo?uid=1001", 240);
        String text = Utils.scanBitmap(code);
        assertEquals("sinaweibo://userinfo?uid=1001", text);

        Application app = RuntimeEnvironment.getApplication();
        // earlier tests' screens and started intents are no business of this one
        while (UIManager.getInstance().theTopActivity() != null) {
            // Removes the top activity until theTopActivity returns null.
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
        // The empty loop relies on each getNextStartedActivity call popping one recorded intent
        // until none remain.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain
        }
        UIManager.getInstance().QrCodeComplete(text);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals("com.vellefen.international.ui.profile.ProfileV2Activity", profile.getComponent().getClassName());
        assertEquals(1001L, profile.getLongExtra("user_id", 0));
    }
}
