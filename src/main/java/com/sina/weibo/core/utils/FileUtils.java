package com.sina.weibo.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /** Folder under the files dir where each sdk module keeps its description, one file per module. */
    public static final String MODULE_DIR = "sdk_module";

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The JSON a module stored under MODULE_DIR/name, or "" when it has none. */
    public static String getModule(Context context, String name) {
        File file = new File(getFilesDir(context) + "/" + MODULE_DIR, name);
        if (!file.isFile()) {
            return "";
        }
        try {
            return readFile(file);
        } catch (IOException e) {
            LogUtil.e(e);
            return "";
        }
    }

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }
}
