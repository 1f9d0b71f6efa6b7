/*
 * Drives PhotoPickActivity over a media store built by the test. Media is a ContentProvider
 * registered under MediaStore's authority, and its image query returns the paths held in its
 * static photos field. open stores the paths, registers the provider, grants the storage
 * permissions and starts the picker. It then waits until the grid lists exactly those photos and
 * lays the grid out so view holders exist. The tests pick and unpick photos through the cells and
 * the preview dialog with tap, then read the paths the picker returns in its result intent.
 */
package com.vellefen.international.activity.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.view.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The device's media store: three photos in one folder (newest first), no videos. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees the paths open sets. It starts
         * empty, which gives no rows.
         */
        static String[] photos = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor gets exactly the columns asked for, so the picker's own projection
            // decides the row layout.
            MatrixCursor c = new MatrixCursor(projection);
            // Only the external images URI yields rows; any other URI, videos included, gets an
            // empty cursor with the same columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < photos.length; i++) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < projection.length; k++) {
                        // The data column gets the photo's path and every other column gets 1000 -
                        // i: 1000 for the first path, 999 for the second. Values in those columns
                        // fall in the order the paths were given, so sorting on any of them
                        // descending keeps that order.
                        row[k] = MediaStore.Images.Media.DATA.equals(projection[k]) ? photos[i] : (Object) (1000L - i);
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static void tap(View v) {
        try {
            java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
            last.setAccessible(true);
            // Moves VellefenPreventEvent's static lastEventTime far into the past before every
            // click. Half of Long.MIN_VALUE can have a current time subtracted from it without
            // overflowing.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            // tap declares no checked exceptions, so a missing field fails the test as an
            // AssertionError.
            throw new AssertionError(e);
        }
        v.performClick();
        // idleFor also advances the main looper clock by one second, so tasks delayed up to then
        // run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The picker over the device's photos, its grid laid out once they are listed. */
    private static PhotoPickActivity open(String... photos) throws Exception {
        Media.photos = photos;
        // Registered under MediaStore.AUTHORITY, the provider answers the picker's media store
        // queries.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // Both storage permissions are granted before the activity exists, because setup runs its
        // whole start-up at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class)
                .putExtra("pickConfig", new PhotoPickConfig().enableImage().selectMode(0));
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, intent).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.act_pick_image);
        // Photos load asynchronously. This loop polls up to 100 times 20 ms, about two seconds,
        // until the adapter has items.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One cell per photo: an extra or missing cell fails here.
        assertEquals(photos.length, grid.getAdapter().getItemCount());
        // An explicit exact measure and layout at 720×1280 creates the view holders for the first
        // cells. findViewHolderForAdapterPosition returns null for positions that have not been
        // laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return picker;
    }

    /** The preview of the picked photos and the preview of a tapped cell: their check box unpicks and picks. */
    @Test
    public void previewsCheckBoxPicksAndUnpicks() throws Exception {
        // TemporaryFolder gives each test a fresh directory, so both tests can use the same folder
        // name.
        File album = dir.newFolder("Camera");
        String a = new File(album, "a.jpg").getPath();
        String b = new File(album, "b.jpg").getPath();
        // In this test, unlike the other, both files exist on disk, one byte each.
        java.nio.file.Files.write(new File(a).toPath(), new byte[]{1});
        java.nio.file.Files.write(new File(b).toPath(), new byte[]{2});
        PhotoPickActivity picker = open(a, b);
        RecyclerView grid = picker.findViewById(R.id.act_pick_image);
        TextView next = picker.findViewById(R.id.btn_next);

        // Checking cell 0's box picks a.
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_photo_checkbox));
        tap(picker.findViewById(R.id.btn_preview));
        // The preview is a dialog; getLatestDialog returns the one the tap just showed.
        Dialog preview = ShadowDialog.getLatestDialog();
        CheckBox check = preview.findViewById(R.id.act_photo_preview_checkbox);
        assertTrue(check.isChecked());
        // Tapping the layout around the check box toggles it and unpicks a. With nothing picked,
        // the next button is disabled.
        tap(preview.findViewById(R.id.act_photo_preview_checkbox_layout));
        assertFalse(check.isChecked());
        assertFalse(next.isEnabled());
        // The first preview is dismissed before the next tap, so getLatestDialog afterwards
        // returns the new one.
        preview.dismiss();

        // Tapping the cell itself, not its check box, opens a preview of b, still unpicked.
        tap(grid.findViewHolderForAdapterPosition(1).itemView);
        preview = ShadowDialog.getLatestDialog();
        check = preview.findViewById(R.id.act_photo_preview_checkbox);
        assertFalse(check.isChecked());
        tap(preview.findViewById(R.id.act_photo_preview_checkbox_layout));
        assertTrue(check.isChecked());
        // Picking b in the preview enables next again.
        assertTrue(next.isEnabled());
        tap(next);
        // The result holds only b, because a was unpicked in the first preview.
        assertEquals(Arrays.asList(b), shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPickActivity.SELECTED_PHOTOS));
    }

    /** Picking two photos and finishing returns them, in the order picked, as selectedPath. */
    @Test
    public void pickingTwoPhotosReturnsSelectedPath() throws Exception {
        File album = dir.newFolder("Camera");
        String a = new File(album, "a.jpg").getPath();
        String b = new File(album, "b.jpg").getPath();
        String c = new File(album, "c.jpg").getPath();
        PhotoPickActivity picker = open(a, b, c);
        RecyclerView grid = picker.findViewById(R.id.act_pick_image);

        // Picks c at position 2 before a at position 0, so the result order shows picking order
        // rather than grid order.
        tap(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.album_photo_checkbox));
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_photo_checkbox));
        assertTrue(((TextView) picker.findViewById(R.id.btn_next)).isEnabled());
        tap(picker.findViewById(R.id.btn_next));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // [c, a] under SELECTED_PHOTOS confirms that the order of picking is kept.
        assertEquals(Arrays.asList(c, a), shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPickActivity.SELECTED_PHOTOS));
    }
}
