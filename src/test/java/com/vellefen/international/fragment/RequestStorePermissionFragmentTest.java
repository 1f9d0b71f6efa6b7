/*
 * RequestStorePermissionFragment shows a prompt before asking Android for storage access and
 * reports the outcome through a callback. ask() sets a callback that appends each answer to a
 * list, then starts the request on the given activity. One test confirms the prompt, answers
 * Android's request by hand and expects [true]; the other declines and expects [false] with no
 * request made.
 */
package com.vellefen.international.fragment;

import static com.vellefen.international.testhost.SignedInStandIn.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.sina.weibocare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RequestStorePermissionFragmentTest {

    private static RequestStorePermissionFragment ask(FragmentActivity activity, List<Boolean> answers) {
        RequestStorePermissionFragment fragment = new RequestStorePermissionFragment();
        // The callback is a Kotlin function returning Unit, so the Java lambda returns
        // Unit.INSTANCE.
        fragment.setCallback(ok -> {
            answers.add(ok);
            return Unit.INSTANCE;
        });
        fragment.requestPermission(activity);
        return fragment;
    }

    /**
     * Saving a picture without storage access: the prompt's "got it" asks Android for both storage
     * permissions through the fragment, and the granted answer reaches the caller as true.
     */
    @Test
    public void confirmedPromptAsksAndroidAndHandsOnTheGrant() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        ask(activity, answers);

        Dialog prompt = ShadowDialog.getLatestDialog();
        findText(prompt.getWindow().getDecorView(), activity.getString(R.string.dialog_got_it)).performClick();

        // Robolectric records a permission request instead of showing a system dialog, and the
        // test reads it to answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // The permissions are granted on the application, then the result is handed to the
        // activity with the request's own code and permissions.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The list's text "[true]" proves exactly one answer arrived and it was true.
        assertEquals("[true]", answers.toString());
    }

    /** "Later" on the prompt answers false and asks Android nothing. */
    @Test
    public void declinedPromptAnswersFalseWithoutAsking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        ask(activity, answers);

        Dialog prompt = ShadowDialog.getLatestDialog();
        findText(prompt.getWindow().getDecorView(), activity.getString(R.string.dialog_cancel_think)).performClick();

        // Null means Android was never asked for any permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("[false]", answers.toString());
    }
}
