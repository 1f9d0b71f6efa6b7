/*
 * Checks that NetLog writes to a file per user and per day under the external cache directory, and
 * drops lines while the uid is 0. setUp turns file logging on, and tearDown turns it off and
 * resets the uid so later tests start with no user. NetLog writes on its own pool, so flush waits
 * for that pool before a file is read.
 */
package com.sina.weibo.netcore.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sina.weibo.core.utils.FileUtils;
import com.sina.weibo.netcore.WeiboNetCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class NetLogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() {
        NetLog.init(context);
        NetLog.logToFile = true;
        dir = new File(context.getExternalCacheDir(), "NetCoreLog");
    }

    @After
    public void tearDown() {
        NetLog.logToFile = false;
        WeiboNetCore.setUid(0);
    }

    /**
     * Submits an empty task to NetLog's pool and blocks on it; relying on the pool running tasks
     * in order, earlier writes are done when get returns.
     */
    private static void flush() throws Exception {
        ExecutorService pool = ReflectionHelpers.getStaticField(NetLog.class, "singleThreadPool");
        pool.submit(new Runnable() {
            @Override public void run() {
            }
        }).get();
    }

    @Test
    public void writesPerUserFile() throws Exception {
        WeiboNetCore.setUid(42);
        NetLog.i("NetLogTest", "first");
        NetLog.e("NetLogTest", "second", new IllegalStateException("boom"));
        flush();

        // The file name is the uid, a dash and the local date, e.g. uid 42 gives
        // "42-<yyyy-MM-dd>.log".
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] lines = FileUtils.readFile(new File(dir, "42-" + day + ".log")).split("\r\n");
        // Lines end in CRLF; each call gives one line, with a throwable appended to its own line
        // after ", Throwable = ".
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("[" + day) && lines[0].endsWith("] first"));
        assertTrue(lines[1].endsWith("] second, Throwable = java.lang.IllegalStateException: boom"));
    }

    @Test
    public void dropsMessagesWhileNoUser() throws Exception {
        NetLog.d("NetLogTest", "nobody");
        flush();
        // list() gives null when the directory was never made, which counts as no files.
        String[] files = dir.list();
        assertEquals(0, files == null ? 0 : files.length);
    }
}
