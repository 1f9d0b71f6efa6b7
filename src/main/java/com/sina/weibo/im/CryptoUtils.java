/*
 * Computes HMAC-SHA1 over UTF-8 strings and renders byte arrays as lower- or upper-case hex;
 * failures surface as the original exception through rethrow.
 */
package com.sina.weibo.im;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;


public class CryptoUtils {
    public final static String HMAC_SHA1 = "HmacSHA1";
    public static final String ENCODING_UTF8 = "UTF-8";

    public static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    public static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Key and value are both encoded as UTF-8 before signing; the result is the raw 20-byte MAC.
     */
    public static byte[] hmacSha1(String value, String key) {

        try {
            byte[] keyBytes = key.getBytes(ENCODING_UTF8);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(value.getBytes(ENCODING_UTF8));
            return rawHmac;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static String hexString(byte[] bytes, char[] digits) {
        return new String(encodeHex(bytes, digits));
    }

    public static String toHex(byte[] bytes) {
        return toHex(bytes, true);
    }

    public static String toHex(byte[] bytes, boolean toLowerCase) {
        return hexString(bytes, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * Each byte yields two chars, high nibble first, so the output is twice the input length. For
     * 0xA5, the high nibble 10 gives 'a' and the low nibble 5 gives '5'. Masking first keeps a
     * negative byte's sign bits out of the index.
     */
    public static char[] encodeHex(byte[] data, char[] digits) {
        final int length = data.length;
        final char[] out = new char[length << 1];
        int i = 0;
        for (int j = 0; i < length; i++) {
            out[j++] = digits[(0xF0 & data[i]) >>> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        return out;
    }

    private static <T extends java.lang.Throwable> RuntimeException rethrow(
            java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
}
