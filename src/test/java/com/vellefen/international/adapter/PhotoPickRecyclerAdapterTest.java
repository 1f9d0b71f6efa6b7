/*
 * Drives the photo picker grid's adapter directly under Robolectric, with no RecyclerView around
 * it. Cells are created and bound by hand through cell(), and taps go through tap(), which first
 * clears the shared double-tap guard. Outcomes are read from three places: the config's selected
 * paths and video, freshly bound cells, and the listener log. The config given to the adapter
 * holds the selection, so assertions on it see what the taps changed.
 */
package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibocare.R;
import com.vellefen.international.activity.v4.PhotoPickConfig;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.other.MediaObj;
import com.vellefen.international.view.CheckBox;
import com.vellefen.international.view.RecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickRecyclerAdapterTest {

    /**
     * Listener log in call order: "+path" for a select, "-path" for a deselect, "preview path" for
     * a preview, so one list assertion checks both which events fired and their order.
     */
    private final List<String> told = new ArrayList<>();

    private final PhotoPickRecyclerAdapter.OnPhotoActionListener screen = new PhotoPickRecyclerAdapter.OnPhotoActionListener() {
        @Override
        public void onSelect(String path) {
            told.add("+" + path);
        }

        @Override
        public void onDeselect(String path) {
            told.add("-" + path);
        }

        @Override
        public void onPreview(int position, String path, ImageView view) {
            told.add("preview " + path);
        }
    };

    /**
     * Creates a new holder with view type 0 and binds it to the given position; the cell never
     * joins a list, so reading a later state means binding a new cell.
     */
    private static RecyclerViewHolder cell(PhotoPickRecyclerAdapter adapter, FrameLayout parent, int position) {
        RecyclerViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** Taps closer than half a second apart count once (the guard's clock is static). */
    private static void tap(View v) {
        try {
            java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
            last.setAccessible(true);
            // Puts the static last-event time far in the past; half of Long.MIN_VALUE, not
            // MIN_VALUE itself, keeps a current time minus this value within long range.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        // Runs the main thread's queued work and moves the clock a second on, past the guard's
        // half-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picking two photos in the grid: they are numbered in pick order, a video can't join them, dropping the first renumbers the second. */
    @Test
    public void pickingPhotosNumbersThemAndKeepsVideosApart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        MediaObj video = new MediaObj("/sdcard/DCIM/clip.mp4", 4, 5000L);
        List<MediaObj> items = new ArrayList<>(Arrays.asList(
                new MediaObj("CAMERA_PATH", 0, 0L),
                new MediaObj("/sdcard/DCIM/a.jpg", 3, 0L),
                new MediaObj("/sdcard/DCIM/b.jpg", 2, 0L),
                video));
        PhotoPickConfig config = new PhotoPickConfig().enableCamera().enableImage().enableVideo().selectMode(0);
        PhotoPickRecyclerAdapter adapter = new PhotoPickRecyclerAdapter(items, config);
        adapter.setPhotoActionListener(screen);

        // Cell 0, whose path is CAMERA_PATH, gets no checkbox with the camera enabled.
        assertEquals(View.GONE, cell(adapter, parent, 0).get(R.id.album_photo_checkbox).getVisibility());
        RecyclerViewHolder a = cell(adapter, parent, 1);
        RecyclerViewHolder b = cell(adapter, parent, 2);
        // b is picked before a, so selectedPath keeps that order and a, the second pick, shows
        // "2".
        tap(b.get(R.id.album_photo_checkbox));
        tap(a.get(R.id.album_photo_checkbox));
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg"), config.selectedPath);
        assertEquals("2", ((CheckBox) a.get(R.id.album_photo_checkbox)).getText().toString());

        // With two photos chosen, a tap on the video is refused: selectVideo stays null and a
        // toast shows the mixed-media message.
        tap(cell(adapter, parent, 3).get(R.id.album_photo_checkbox));
        assertNull(config.selectVideo);
        assertEquals(activity.getString(R.string.photo_pick_video_image_invalid), ShadowToast.getTextOfLatestToast());
        // The video's 5000L duration shows as minutes and seconds, "0:05".
        assertEquals("0:05", cell(adapter, parent, 3).getTextView(R.id.item_total_num).getText().toString());

        // Dropping b leaves a as the only pick, so a newly bound cell 1 shows "1"; a tap on a's
        // whole cell, not its checkbox, asks for a preview and leaves one photo selected.
        tap(b.get(R.id.album_photo_checkbox));
        assertEquals("1", cell(adapter, parent, 1).<CheckBox>get(R.id.album_photo_checkbox).getText().toString());
        tap(a.itemView);
        assertEquals(Arrays.asList("+/sdcard/DCIM/b.jpg", "+/sdcard/DCIM/a.jpg", "-/sdcard/DCIM/b.jpg", "preview /sdcard/DCIM/a.jpg"), told);
        assertEquals(1, config.getSize());
    }
}
