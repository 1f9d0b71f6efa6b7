/*
 * Turns bytes into the lower-case hex text of their MD5 digest: 32 characters for the 16-byte
 * digest.
 */
package com.sina.weibo.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex of the MD5 digest of buf. */
    public static String hexdigest(byte[] buf) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buf);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two hex characters, high nibble first, and the mask drops the
                // sign bits the shift brings in.
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
