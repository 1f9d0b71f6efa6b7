/*
 * Builds one Gson on the first getInstance call and shares it with every caller; it writes HTML
 * characters as they are. The fromJsonSafe overloads all end in the Type-and-log variant, which
 * returns null for null or empty text and for any runtime parse error.
 */
package com.vellefen.international.utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The app's one Gson. fromJson throws on bad input; fromJsonSafe returns null instead (and logs
 * the failure unless told not to).
 */
public class JsonUtil {
    /**
     * volatile, so a thread that sees the instance also sees its finished Gson, as the
     * double-checked getInstance needs.
     */
    private static volatile JsonUtil instance;
    private final Gson gson;

    private JsonUtil() {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static JsonUtil getInstance() {
        if (instance == null) {
            synchronized (JsonUtil.class) {
                // The second check stops two threads that both passed the first one from each
                // building an instance.
                if (instance == null) instance = new JsonUtil();
            }
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJsonSafe(String json, Class<T> clazz) {
        return fromJsonSafe(json, clazz, true);
    }

    public <T> T fromJsonSafe(String json, Class<T> clazz, boolean log) {
        // The cast picks the Type overload; without it this call would resolve to itself and
        // recurse forever.
        return fromJsonSafe(json, (Type) clazz, log);
    }

    public <T> T fromJsonSafe(String json, Type type) {
        return fromJsonSafe(json, type, true);
    }

    public <T> T fromJsonSafe(String json, Type type, boolean log) {
        if (json == null || json.length() == 0) return null;
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            if (log) LogUtil.e(e);
            return null;
        }
    }

    /** A flat map as a JSON object text. */
    public static String simpleMapToJsonStr(Map<?, ?> map) {
        return getInstance().gson.toJson(map);
    }
}
