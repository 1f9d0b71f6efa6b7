package com.vellefen.international.utility;

import com.google.gson.JsonSyntaxException;

/**
 * String checks and JSON-to-object parsing.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True when any of the given strings is null or empty (also when none are given). */
    public static boolean isAnyEmpty(CharSequence... values) {
        if (values == null || values.length == 0) return true;
        for (CharSequence v : values) {
            if (isEmpty(v)) return true;
        }
        return false;
    }

    /** Length of the string, 0 for null. */
    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /** The object the JSON text describes, or null when the text is empty or not valid JSON. */
    public static <T> T jsonObjectFromString(String json, Class<T> clazz) {
        if (isEmpty(json)) return null;
        try {
            return JsonUtil.getInstance().fromJson(json, clazz);
        } catch (JsonSyntaxException | IllegalStateException e) {
            LogUtil.e(e);
            return null;
        }
    }
}
