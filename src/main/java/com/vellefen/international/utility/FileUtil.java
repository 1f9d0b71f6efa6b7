package com.vellefen.international.utility;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Media-file helpers: names for new photos/videos, existence checks, sizes and video lengths.
 */
public class FileUtil {
    public static final String SD_DATA_PATH = Constant.SD_DATA_PATH;

    public static boolean fileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** A new file name for a camera photo, stamped with the time. */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /** A new file name for a camera video, stamped with the time. */
    public static String getVideoFileName() {
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
    }

    /** Length of a local video in milliseconds, 0 when it cannot be read. */
    public static long getVideoDuration(String path) {
        if (!fileExist(path)) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            LogUtil.e(e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Total size of the files as text ("820K", "1.5M"), null when there are none or all are 0. */
    public static String sumFileSize(List<String> paths) {
        if (paths == null || paths.isEmpty()) return null;
        long total = 0;
        for (String p : paths) {
            if (p == null) continue;
            File f = new File(p);
            if (f.exists()) total += f.length();
        }
        if (total <= 0) return null;
        return formatSize(total);
    }

    static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat("#.#");
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return df.format(bytes / 1024d) + "K";
        if (bytes < 1024L * 1024 * 1024) return df.format(bytes / (1024d * 1024)) + "M";
        return df.format(bytes / (1024d * 1024 * 1024)) + "G";
    }
}
