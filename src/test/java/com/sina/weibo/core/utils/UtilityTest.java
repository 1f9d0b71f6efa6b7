/*
 * Checks Utility's helpers against Robolectric's application context: stored SDK module files,
 * query-string parsing, Base64 padding, dp-to-pixel rounding, the app signature digest and the two
 * user-agent formats. Package info is edited through the shadow package manager so the signature
 * and version are known.
 */
package com.sina.weibo.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the JSON as UTF-8 into a file of that name in the module directory under the app's
     * files dir, creating the directory first.
     */
    private void storeModule(String name, String json) throws Exception {
        File dir = new File(FileUtils.getFilesDir(context), FileUtils.MODULE_DIR);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void sdkContentListsStoredModulesInOrder() throws Exception {
        storeModule("push", "{\"name\":\"push\"}");
        storeModule("core", "{\"name\":\"core\",\"version\":\"1\"}");
        // The expected list has core before push although push was stored first.
        assertEquals("[{\"name\":\"core\",\"version\":\"1\"},{\"name\":\"push\"}]",
                Utility.getSdkContent(context));
    }

    @Test
    public void brokenModuleStopsTheList() throws Exception {
        storeModule("core", "{\"name\":\"core\"}");
        storeModule("sdk", "{broken");
        storeModule("push", "{\"name\":\"push\"}");
        // push is valid yet missing from the expected list, because the broken sdk entry ends it.
        assertEquals("[{\"name\":\"core\"}]", Utility.getSdkContent(context));
    }

    @Test
    public void parsesQueryIntoBundle() {
        // a appears twice and the later 3 is expected; b is percent-encoded UTF-8; c has no "="
        // and is expected as ""; d=1=2 has two "=" and is expected to be left out.
        Bundle b = Utility.parseUrl("https://h.example/p?a=1&b=%E4%B8%AD&c&d=1=2&a=3");
        assertEquals("3", b.getString("a"));
        assertEquals("\u4e2d", b.getString("b"));
        assertEquals("", b.getString("c"));
        assertTrue(!b.containsKey("d"));
        // A URI with no query gives an empty bundle, while text that is not a URL gives null.
        assertTrue(Utility.parseUri("app://open").isEmpty());
        assertNull(Utility.parseUrl("no url"));
    }

    @Test
    public void encodesBase64WithPadding() throws Exception {
        // Five bytes are one full 3-byte group plus two left over, so the output is 8 characters
        // ending in one "="; four bytes leave one over and end in "==".
        assertEquals("aGVsbG8=", new String(Utility.encodeBytes("hello".getBytes()), "US-ASCII"));
        assertEquals("aGVsbA==", new String(Utility.encodeBytes("hell".getBytes()), "US-ASCII"));
        assertEquals(0, Utility.encodeBytes(new byte[0]).length);
    }

    @Test
    public void dip2pxRoundsToNearest() {
        context.getResources().getDisplayMetrics().density = 2.75f;
        // 10 dp at density 2.75 is 27.5 pixels, which must round up to 28 rather than truncate to
        // 27.
        assertEquals(28, Utility.dip2px(10, context));
    }

    @Test
    public void signIsMd5OfFirstSignature() {
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        // Signature(String) takes hex, so "0102" is the bytes 1 and 2; only the first signature is
        // expected to count.
        info.signatures = new Signature[]{new Signature("0102"), new Signature("0304")};
        assertEquals(MD5.hexdigest(new byte[]{1, 2}), Utility.getSign(context, context.getPackageName()));
        assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", MD5.hexdigest(new byte[]{1, 2}));
        assertNull(Utility.getSign(context, "not.installed"));
    }

    @Test
    public void userAgentsCarryDeviceAndVersion() {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .versionName = "1.2 beta";
        String device = Build.MANUFACTURER + "-" + Build.MODEL;
        assertEquals(device + "__paas__1.2_beta__android__android" + Build.VERSION.RELEASE,
                Utility.generateUA(context));
        assertEquals(device + "_" + Build.VERSION.RELEASE + "_weibosdk_0041005000_android",
                Utility.generateUA());
    }
}
