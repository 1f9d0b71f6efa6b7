package com.talrafen;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.view.MultiView;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A post's picture opens full screen, pages to the next one, is saved to the gallery and offers its menu; a photo
 * on the device shows upright whatever its EXIF turn, and one that is gone does not crash the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ImageDetailActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    /**
     * Depth-first search that tests v itself before its children and returns the first instance of
     * type, or null when the tree holds none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPostsPictureOpensFullScreenIsSavedAndHasItsMenu() throws Exception {
        // Storage permissions are granted so that the save below can write to the public Pictures
        // folder.
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5003L);
        SeaStatusDetailActivity post = Robolectric.buildActivity(SeaStatusDetailActivity.class, open).setup().visible().get();
        // The post's pictures load in the background, and the click below needs the MultiView to
        // show all three.
        waitFor(() -> find(post.getWindow().getDecorView(), MultiView.class) != null
                && find(post.getWindow().getDecorView(), MultiView.class).getShownCount() == 3);
        find(post.getWindow().getDecorView(), MultiView.class).getChildAt(1).performClick();   // the second of three
        Intent viewerIntent = shadowOf(post).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), viewerIntent.getComponent().getClassName());

        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, viewerIntent).setup().visible().get();
        // Dispatching a pre-draw runs the viewer's first-draw listeners, as a real frame would,
        // before its views are searched.
        viewer.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        androidx.viewpager.widget.QuickViewPager pager = find(viewer.getWindow().getDecorView(), androidx.viewpager.widget.QuickViewPager.class);
        // The viewer opens on index 1, the picture that was clicked.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        ImagesDetailFragment shown = (ImagesDetailFragment) pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(shown.getUrl(), shown.getUrl().contains("tea3"));
        // Saving copies the cached file, so the test first waits until the third picture has been
        // downloaded into the cache.
        waitFor(() -> new File(shown.getCachedImageUrl()).isFile());   // loaded from the stand-in

        // The static lastEventTime is set far in the past before each click, so no earlier event
        // counts as recent. Half of Long.MIN_VALUE keeps the arithmetic in range: now minus it is
        // about now + 2^62, which still fits in a long.
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        viewer.findViewById(R.id.iv_save).performClick();
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "weibocare");
        File[] saved = gallery.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        // The gallery copy must match the cached download byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(shown.getCachedImageUrl()).toPath()), Files.readAllBytes(saved[0].toPath()));

        last.setLong(null, Long.MIN_VALUE / 2);
        viewer.findViewById(R.id.iv_more).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens path in the viewer as a picture known by its path is opened (UIManager), and answers the page's view. */
    private static ImageDetailView view(String path) {
        // A plain activity hosts a thumbnail ImageView, which gives showImageWithCompat a view and
        // context to start the viewer from. The intent it starts is then used to build a real
        // ImageDetailActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView thumb = new ImageView(from);
        from.setContentView(thumb);
        UIManager.getInstance().showImageWithCompat(thumb, path, 0, false);
        Intent opened = shadowOf(from).getNextStartedActivity();
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, opened).setup().visible().get();
        viewer.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        return find(viewer.getWindow().getDecorView(), ImageDetailView.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTurnedByItsExifShowsUprightAndAMissingOneDoesNotCrash() throws Exception {
        File photo = new File(WApplication.cContext.getFilesDir(), "camera.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 80 by 40 landscape JPEG is tagged ROTATE_90; shown upright, it must come out 40
            // wide and 80 high.
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ImageDetailView shown = view(photo.getPath());
        java.lang.reflect.Field path = ImageDetailView.class.getDeclaredField("mPath");
        path.setAccessible(true);
        File upright = Utils.getImageFileInDiscCache(photo.getPath());
        // The viewer is expected to write an upright copy to the disc cache and point its mPath at
        // that file.
        waitFor(() -> upright.getPath().equals(path.get(shown)));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the width and height, without decoding pixels.
        BitmapFactory.decodeFile(upright.getPath(), size);
        assertEquals(40, size.outWidth);
        assertEquals(80, size.outHeight);

        // gone.jpg is never written. The viewer must still take it as its path, and idling the
        // looper must not raise an exception.
        File gone = new File(WApplication.cContext.getFilesDir(), "gone.jpg");
        ImageDetailView none = view(gone.getPath());
        waitFor(() -> gone.getPath().equals(path.get(none)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
