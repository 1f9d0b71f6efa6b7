/*
 * Opens a package file in the system installer and computes MD5 checksums of a file, whole or over
 * a byte range. Both checksum methods stream through an 8 KB buffer, share hex for the output, and
 * return null for a missing file or any read or digest error, which they log.
 */
package com.vellefen.international.lib.andfix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Package files: installing a downloaded update, and checksums of files (whole or a part).
 */
public class ApkUtil {

    /** Hands the package to the system installer. */
    public static void installApk(File apk, Context context) {
        // A null or missing file returns without telling the caller.
        if (apk == null || !apk.exists()) return;
        Uri uri = Utils.getUriCompat(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets the
        // installer open the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static String hex(byte[] digest) {
        // Signum 1 reads the digest as unsigned, and the width pads leading zeros, so the result
        // is always 32 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** MD5 of the whole file as 32 hex digits, null when it cannot be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) md.update(buf, 0, n);
            return hex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e(e);
            return null;
        }
    }

    /** MD5 of length bytes of the file from start, read through its channel; null when unreadable. */
    public static String getFileMD5ByChannel(File file, long start, long length) {
        if (file == null || !file.isFile()) return null;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r"); FileChannel ch = raf.getChannel()) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            ByteBuffer buf = ByteBuffer.allocate(8192);
            long pos = start;
            // The range is cut at the file's end; a start at or past it reads nothing.
            long end = Math.min(file.length(), start + length);
            while (pos < end) {
                buf.clear();
                // Example: a length of 20000 reads 8192, then 8192, then a limit of 3616 for the
                // rest.
                if (end - pos < buf.capacity()) buf.limit((int) (end - pos));
                // Positional reads leave the channel's own position alone; pos carries the offset.
                int n = ch.read(buf, pos);
                // Stops early when the file gives no more bytes.
                if (n <= 0) break;
                buf.flip();
                md.update(buf);
                pos += n;
            }
            return hex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e(e);
            return null;
        }
    }
}
