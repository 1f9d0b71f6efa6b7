/*
 * Builds bracketed comma-separated strings and key=value strings, sizing a char array exactly from
 * precomputed lengths. collectionToString turns each element into text with safeToString and
 * totals the lengths. joinArray then copies them into one buffer.
 */
package com.sina.weibo.im;

import java.util.Collection;

public class ObjectStrings {

    public static String collectionToString(final Collection<?> collection) {
        final Object[] items = collection.toArray();
        final int count = items.length;
        if (count == 0) {
            return "[]";
        }
        int extra = 0;
        for (int i = 0; i < count; ++i) {
            final Object item = items[i];
            String str;
            // A collection that contains itself prints a placeholder instead of calling its own
            // toString, which would recurse without end.
            if (item == collection) {
                str = "(this Collection)";
            } else {
                str = safeToString(item);
            }
            // toArray hands back a fresh array, so overwriting its slots with the strings that
            // joinArray later casts back leaves the collection untouched.
            items[i] = str;
            extra += str.length();
        }
        return joinArray(items, count, extra);
    }

    public static String keyValueString(final Object key, final Object value) {
        final String keyStr = safeToString(key);
        final int len1 = keyStr.length();
        final String valStr = safeToString(value);
        final int len2 = valStr.length();
        final char[] buf = new char[len1 + len2 + 1];
        keyStr.getChars(0, len1, buf, 0);
        buf[len1] = '=';
        valStr.getChars(0, len2, buf, len1 + 1);
        return new String(buf);
    }

    /**
     * Needs items[0..mapCount) to be Strings whose lengths sum to extra, and mapCount of at least
     * 1. The 2 * mapCount covers both brackets plus a ", " between neighbours. For "a" and "bc"
     * that is 2*2 + 3 = 7 chars, exactly "[a, bc]".
     */
    public static String joinArray(Object[] items, int mapCount, int extra) {
        char[] bb = new char[2 * mapCount + extra];
        bb[0] = '[';
        int bbPos = 1;
        for (int i = 0; i < mapCount; i++) {
            if (i > 0) {
                bb[bbPos++] = ',';
                bb[bbPos++] = ' ';
            }
            String item = (String) items[i];
            int len = item.length();
            item.getChars(0, len, bb, bbPos);
            bbPos += len;
        }
        bb[bbPos] = ']';
        return new String(bb);
    }

    /**
     * Maps both a null reference and a toString that returns null to "null".
     */
    public static String safeToString(Object item) {
        if (item != null) {
            String str = item.toString();
            return str != null ? str : "null";
        } else {
            return "null";
        }
    }

}
