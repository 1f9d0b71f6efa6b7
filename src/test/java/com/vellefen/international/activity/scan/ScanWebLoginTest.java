/*
 * Drives QR web sign-in end to end against the local server of StandInServerRule. The test fetches
 * a code page over HTTP, renders its url into a camera frame and lets ScanWebActivity decode it.
 * The intent the scanner starts is used to build ScanWebSureLoginActivity, whose button is clicked
 * once it is enabled. The server's check endpoint for the same qrid must then report the sign-in
 * as confirmed. web performs plain synchronous GETs, and await keeps the Robolectric main looper
 * running between polls so background results can land on it.
 */
package com.vellefen.international.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Web sign-in by QR code: a web page (on the stand-in, standing in for the passport
 * host, which the api-host setting points here) shows a code; the scanner reads it, the confirm
 * screen fetches the form with the account's cookie and posts it; the page then sees the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ScanWebLoginTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the scanner and the confirm screen act for this account.
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @Test
    public void aScannedWebCodeIsConfirmedForTheAccount() throws Exception {
        JsonObject page = web("/signin/qrcode/image");
        // The permission is granted before the activity is built, so it is already in place while
        // setup runs the activity's lifecycle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanWebActivity scanner = Robolectric.buildActivity(ScanWebActivity.class).setup().get();
        BitMatrix code = new QRCodeWriter().encode(page.get("url").getAsString(), BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[300 * 300 * 3 / 2];
        // A single loop covers the 300×300 luminance bytes: index i maps to column i % 300 and row
        // i / 300, so i = 301 is module (1, 1).
        for (int i = 0; i < 300 * 300; i++) frame[i] = (byte) (code.get(i % 300, i / 300) ? 0 : 255);
        scanner.qrcodeView.decode(frame, 300, 300);
        Intent[] next = new Intent[1];
        // The started intent is kept in a one-element array because a lambda may only capture
        // effectively final locals.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ScanWebSureLoginActivity.class.getName(), next[0].getComponent().getClassName());

        ScanWebSureLoginActivity confirm = Robolectric.buildActivity(ScanWebSureLoginActivity.class, next[0]).setup().get();
        // The button becoming enabled is the sign that the confirm screen is ready; its label is
        // checked only after that.
        await(() -> confirm.btnSureLogin.isEnabled());
        assertEquals(confirm.getString(R.string.sure_login), confirm.btnSureLogin.getText().toString());
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        // Pushes VellefenPreventEvent's static lastEventTime far into the past before the click.
        // Half of Long.MIN_VALUE, unlike Long.MIN_VALUE itself, can have a current millisecond
        // time subtracted from it without overflowing.
        last.setLong(null, Long.MIN_VALUE / 2);
        confirm.btnSureLogin.performClick();
        await(confirm::isFinishing);

        // The qrid the page was created with identifies the sign-in whose status is read back.
        JsonObject seen = web("/signin/qrcode/check?qrid=" + page.get("qrid").getAsString());
        assertEquals("confirmed", seen.get("status").getAsString());
        assertEquals(1001, seen.get("uid").getAsLong());
    }

    private JsonObject web(String path) throws Exception {
        // Synchronous OkHttp GET against the rule's base URL. The body must be a JSON object, or
        // getAsJsonObject throws.
        String body = new OkHttpClient().newCall(new Request.Builder().url(standIn.server.baseUrl() + path).build()).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds, and idles the main looper
     * before each check so posted work runs. If the condition never holds, the test fails with an
     * AssertionError.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
