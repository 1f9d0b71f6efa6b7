package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The group owner picks a photo for the group's avatar: the crop screen cuts it square and the group takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverCropActivityTest {
    /**
     * Holds the generated PNG; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    /**
     * Sets the static lastEventTime of VellefenPreventEvent far into the past through reflection,
     * so the click is not dropped as a repeat. Half of Long.MIN_VALUE keeps a positive time minus
     * it within long range, which Long.MIN_VALUE itself would not.
     */
    private static void tap(View v) throws Exception {
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        v.performClick();
        // Idling runs the work the click posted, such as showing the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the row at the given index in the latest dialog's ed_list, passing that index as both
     * position and id.
     */
    private static void choose(int item) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.ed_list);
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedPhotoIsCroppedSquareAndBecomesTheGroupAvatar() throws Exception {
        // Group 9001 exists in the seed; Lan is made its owner before she signs in.
        standIn.server.state.groups.get(9001L).owner = 1001;   // Lan owns the seed's group "Kite flyers"
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        MessageGroupUser group = new MessageGroupUser();
        group.id = 9001;
        Intent open = new Intent(WApplication.cContext, SeaMsgGroupSettingActivity.class)
                .putExtra("user", JsonUtil.getInstance().toJson(group));
        SeaMsgGroupSettingActivity screen = Robolectric.buildActivity(SeaMsgGroupSettingActivity.class, open).setup().get();
        waitFor(() -> "Kite flyers".contentEquals(screen.bottomHolder.getTextView(R.id.group_name).getText()));

        tap(screen.bottomHolder.get(R.id.group_info_parent));
        choose(2);   // avatar
        choose(1);   // from the album
        // The album intent is kept so that its result can be matched when it is delivered back.
        Intent album = shadowOf(screen).getNextStartedActivity();
        File photo = dir.newFile("lake.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 by 300 image is not square, so a square result shows that the crop cut it.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedPath", picked));

        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        // visible() attaches the window, so the crop view gets a real size before the image loads.
        CoverCropActivity crop = Robolectric.buildActivity(CoverCropActivity.class, cropIntent).setup().visible().get();
        waitFor(() -> crop.findViewById(R.id.ucropView).getWidth() > 0
                && ((com.yalantis.ucrop.view.UCropView) crop.findViewById(R.id.ucropView)).getCropImageView().getDrawable() != null);
        tap(crop.findViewById(R.id.crop_sure));
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the output file's width and height are read into size.
        BitmapFactory.decodeFile(result.getStringExtra("share_image_path"), size);
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);

        // Handing the crop result back starts the avatar upload, which the two waits below follow
        // to the update request and the success toast.
        shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, result);
        waitFor(() -> standIn.server.requests().stream().anyMatch(r -> r.contains("/webim/groupchat/update.json")));
        waitFor(() -> "上传成功".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }
}
