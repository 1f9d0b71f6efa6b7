/*
 * Shows the long-press picture menu over a bare Robolectric activity and checks that the sheet's
 * dialog holds the save-picture text. The menu is built with a local path that does not exist and
 * a web address, with the remaining flags false and the remaining arguments null.
 */
package com.vellefen.international.customDialog;

import static com.vellefen.international.testhost.SignedInStandIn.findText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The menu a long press on a picture opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ImageMenuBottomSheetTest {

    /** The menu offers to save the picture. */
    @Test
    public void menuOffersToSaveThePicture() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ImageMenuBottomSheet(activity, "/nonexistent/a.jpg", null, "https://wx1.sinaimg.cn/large/a.jpg",
                false, false, null).show();
        // Runs any work that showing the sheet posted to the main looper, so the dialog is up
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The sheet is the last dialog shown in this test, so the latest dialog is taken as the
        // sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // findText searches the sheet's whole view tree for the text, and null here would mean no
        // save row.
        assertNotNull(findText(sheet.getWindow().getDecorView(), activity.getString(R.string.save_image)));
    }
}
