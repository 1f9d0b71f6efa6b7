/*
 * Feeds QRCodeReaderView a camera frame holding a QR code and checks what reaches its
 * OnQRCodeReadListener. Each test encodes a string with ZXing, copies the code's modules into the
 * luminance plane of an NV21-sized byte array and calls decode. The first test then polls the main
 * looper until a result arrives; the second turns decoding off and waits a fixed time.
 */
package com.vellefen.international.activity.scan;

import android.graphics.PointF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The scanner reads a QR code from a camera preview frame (luminance first, as NV21 frames are). */
@RunWith(RobolectricTestRunner.class)
public class QRCodeReaderViewTest {

    @Test
    public void aFrameShowingACodeIsReadOnce() throws Exception {
        QRCodeReaderView view = new QRCodeReaderView(RuntimeEnvironment.getApplication());
        final List<String> read = new ArrayList<>();
        view.setOnQRCodeReadListener(new QRCodeReaderView.OnQRCodeReadListener() {
            @Override
            public void onQRCodeRead(String text, PointF[] points) {
                read.add(text + "/" + points.length);
            }
        });

        BitMatrix code = new QRCodeWriter().encode("https://login.example/qr?id=42", BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds width times height luminance bytes followed by half as many chroma bytes:
        // 240×240 gives 57600 + 28800 = 86400 bytes, and the chroma part stays zero.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // ZXing's BitMatrix sets a bit for each dark module, so set bits become luminance
                // 0 and clear ones 255, stored row by row at index y*240 + x.
                frame[y * 240 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        view.decode(frame, 240, 240);
        // The result comes back asynchronously. This loop polls up to 50 times 20 ms, about one
        // second, and idles the main looper each time so a callback posted there is delivered; it
        // stops at the first result.
        for (int i = 0; i < 50 && read.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, read.size());
        // The listener appends "/" and the point count, so only the prefix up to the slash is
        // compared and the count itself is not checked.
        assertTrue(read.get(0), read.get(0).startsWith("https://login.example/qr?id=42/"));
    }

    @Test
    public void decodingOffReadsNothing() throws Exception {
        QRCodeReaderView view = new QRCodeReaderView(RuntimeEnvironment.getApplication());
        final List<String> read = new ArrayList<>();
        view.setOnQRCodeReadListener(new QRCodeReaderView.OnQRCodeReadListener() {
            @Override
            public void onQRCodeRead(String text, PointF[] points) {
                read.add(text);
            }
        });
        view.setQRDecodingEnabled(false);
        BitMatrix code = new QRCodeWriter().encode("x", BarcodeFormat.QR_CODE, 120, 120);
        byte[] frame = new byte[120 * 120 * 3 / 2];
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                frame[y * 120 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        view.decode(frame, 120, 120);
        // With nothing to wait for, a fixed 200 ms sleep and one idle give any late callback the
        // chance to arrive before the list is checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(read.isEmpty());
    }
}
