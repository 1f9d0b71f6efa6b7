/*
 * Runs a photo pick through the real screens. The picker gets a fake media provider with one
 * photo, and its first grid cell starts the camera screen for a result. The camera screen, with
 * Camera shadowed by FrameCamera, saves the captured FRAME and returns its path. The test feeds
 * that result back to the picker and checks that Next returns the same path as the selected photo.
 * Views are clicked through tap, which reopens two static click guards first, and the main looper
 * is idled after each step so posted work runs.
 */
package com.vellefen.international.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.activity.v4.PhotoPickActivity;
import com.vellefen.international.activity.v4.PhotoPickActivityTest;
import com.vellefen.international.activity.v4.PhotoPickConfig;
import com.vellefen.international.manager.UIManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraSendActivityTest.FrameCamera.class)
public class CameraSendActivityTest {

    /**
     * The saved photo file must match these seven bytes exactly.
     */
    static final byte[] FRAME = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    /** Robolectric's camera, handing the picture callback one JPEG frame (its own hands an empty one). */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * Calls the jpeg callback at once and on the same thread, ignoring the shutter and raw
         * callbacks, so capture finishes during the touch dispatch.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(FRAME, null);
        }
    }

    @After
    public void forget() {
        // The list belongs to a singleton, so without clearing it the activities from this test
        // would stay referenced in the next one.
        UIManager.getInstance().cActivityArray.clear();   // the screens opened here are gone with this test
    }

    private static void touch(View v, int action) {
        // Uses the same value for down time and event time, a point at (5, 5) inside the view, and
        // meta state 0.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    /**
     * A tap on a guarded view, long after any earlier tap: the app's guard keeps its last tap in a
     * static, and ButterKnife's click guard stays shut when an earlier test's main looper was reset
     * before it opened again.
     */
    private static void tap(View v) throws ReflectiveOperationException {
        java.lang.reflect.Field last = com.vellefen.international.customDialog.VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        // Uses the same far-past value as the other guard resets, so a current time minus it stays
        // within long range.
        last.setLong(null, Long.MIN_VALUE / 2);
        java.lang.reflect.Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        open.setAccessible(true);
        // Sets ButterKnife's static enabled flag back to true so the debounced listener accepts
        // this click.
        open.setBoolean(null, true);
        v.performClick();
    }

    /** The picker's camera cell opens the camera; a photo taken and kept is picked in the album. */
    @Test
    public void aPhotoTakenFromThePickerIsPicked() throws Exception {
        // The fake provider's photos field is static, so it is set before the provider is built
        // and queried.
        java.lang.reflect.Field album = PhotoPickActivityTest.Media.class.getDeclaredField("photos");
        album.setAccessible(true);
        album.set(null, new String[]{"/sdcard/DCIM/Camera/old.jpg"});   // the picker shows its grid once it has a photo
        // Registers the fake provider under MediaStore's authority, so the picker's media queries
        // reach it.
        Robolectric.buildContentProvider(PhotoPickActivityTest.Media.class).create(MediaStore.AUTHORITY);
        // All four permissions are granted up front, so neither screen stops at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class)
                .putExtra("pickConfig", new PhotoPickConfig().enableImage().enableCamera().selectMode(0));
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, open).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.act_pick_image);
        // Waits up to 100 passes of 20 ms for the grid's adapter to fill from the provider.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fixed 720 by 1280 layout gives the grid real bounds, so position 0 has a bound holder
        // to tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        tap(grid.findViewHolderForAdapterPosition(0).itemView);   // the camera cell
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded intent is used both to build the camera screen and, further down, to route
        // its result back to the picker.
        Intent cameraIntent = shadowOf(picker).getNextStartedActivityForResult().intent;

        CameraSendActivity camera = Robolectric.buildActivity(CameraSendActivity.class, cameraIntent).setup().visible().get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera_view)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        // Calls surfaceCreated on each callback the camera screen registered. It iterates over a
        // copy of the list, so a callback may change the registrations while this runs.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        View shutter = camera.findViewById(R.id.record_button);
        assertTrue(shutter.isEnabled());
        // The shutter is driven by raw down and up touch events instead of performClick; capture
        // then runs through FrameCamera.
        touch(shutter, MotionEvent.ACTION_DOWN);
        touch(shutter, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_pre_view).getVisibility());
        tap(camera.findViewById(R.id.camera_pre_sure));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        String photo = result.getStringExtra("media_url");
        // The returned path must hold exactly FRAME, which shows the callback's bytes were written
        // unchanged.
        assertArrayEquals(FRAME, Files.readAllBytes(Paths.get(photo)));
        // Hands the camera's result intent to the picker as the answer to the picker's own
        // request.
        shadowOf(picker).receiveResult(cameraIntent, Activity.RESULT_OK, result);
        assertTrue(((android.widget.TextView) picker.findViewById(R.id.btn_next)).isEnabled());
        tap(picker.findViewById(R.id.btn_next));
        // Advances the looper clock by one second, so that delayed tasks after Next run as well.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(photo, shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPickActivity.SELECTED_PHOTOS).get(0));
    }
}
