/*
 * Checks the half-second tap guard in VellefenPreventEvent by moving the main looper's clock
 * between calls and reading whether each call is reported as one to drop.
 */
package com.vellefen.international.customDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VellefenPreventEventTest {

    @Test
    public void dropsASecondTapWithinHalfASecond() {
        // Moves the clock a second ahead before the first call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(VellefenPreventEvent.isPreventEvent());
        assertTrue(VellefenPreventEvent.isPreventEvent());
        // Here 300 ms have passed since the accepted call, which is inside half a second, so it is
        // still dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(VellefenPreventEvent.isPreventEvent());
        // Another 501 ms makes 801 ms in all, so this call is let through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        assertFalse(VellefenPreventEvent.isPreventEvent());
    }
}
