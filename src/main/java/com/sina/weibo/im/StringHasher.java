/*
 * Produces 32-char lower-case hex MD5 digests of strings, byte arrays or an already-fed
 * MessageDigest, plus the middle 16 chars of a string's digest. Every method returns null instead
 * of throwing when hashing fails.
 */
package com.sina.weibo.im;

import java.security.MessageDigest;

public class StringHasher {

    public static String md5Hex(String source) {
        char[] results = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String resultStr = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            md.update(source.getBytes());
            byte[] temp = md.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = temp[i];
                // >>> binds tighter than &, and the mask drops the sign bits a negative byte
                // brings in. For -1, -1 >>> 4 is 0x0FFFFFFF, and & 0xf leaves 15, giving 'f'.
                str[k++] = results[byte0 >>> 4 & 0xf];
                str[k++] = results[byte0 & 0xf];
            }
            resultStr = new String(str);

        } catch (Exception e) {
        }
        // Null when any step threw, including for a null source, since the catch swallows the
        // exception.
        return resultStr;
    }

    public static String md5Middle16(String source) {
        String result = null;
        try {
            String md5Hex = md5Hex(source);
            // Chars 8 to 23, the middle 16 of the 32. A null from md5Hex makes substring throw
            // NullPointerException, which is caught, so null comes back.
            result = md5Hex.substring(8, 24);
        } catch (NullPointerException e) {
        } catch (IndexOutOfBoundsException e) {
        }
        return result;
    }


    public static String md5Hex(byte[] source) {
        if (source == null)
            return null;

        char[] results = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String resultStr = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte[] temp = md.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = temp[i];
                str[k++] = results[byte0 >>> 4 & 0xf];
                str[k++] = results[byte0 & 0xf];
            }
            resultStr = new String(str);

        } catch (Exception e) {
        }
        return resultStr;
    }

    /**
     * Calling digest() consumes and resets md. Only the first 16 bytes are converted; a shorter
     * digest throws inside the loop and yields null.
     */
    public static String digestHex(MessageDigest md) {
        if (md == null)
            return null;

        char[] results = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String resultStr = null;
        try {
            byte[] temp = md.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = temp[i];
                str[k++] = results[byte0 >>> 4 & 0xf];
                str[k++] = results[byte0 & 0xf];
            }
            resultStr = new String(str);

        } catch (Exception e) {
        }
        return resultStr;
    }


}
