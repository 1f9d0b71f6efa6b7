package com.vellefen.international.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Reading picture files' sizes, decoding them small, and storing bitmaps. */
public class BitmapUtil {

    /** The picture's size without decoding it (outWidth/outHeight; -1 when it is no picture). */
    public static BitmapFactory.Options getBitMapOption(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** The longer side of the picture in pixels; 0 or less when the file is no picture. */
    public static int getMaxSizeOfBitMap(String path) {
        BitmapFactory.Options options = getBitMapOption(path);
        return Math.max(options.outWidth, options.outHeight);
    }

    /** Decodes the picture scaled down (by powers of two) until its longer side is at most maxSize. */
    public static Bitmap decodeBitmap(String path, int maxSize) {
        int size = getMaxSizeOfBitMap(path);
        if (size <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxSize > 0 && size / options.inSampleSize > maxSize) options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap to the file (PNG keeps transparency, else JPEG), then frees it. */
    public static boolean storeImageAndRecycle(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) return false;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
