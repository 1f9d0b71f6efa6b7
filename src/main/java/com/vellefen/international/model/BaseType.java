package com.vellefen.international.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the app's models: they travel between screens as JSON in intent extras
 * ({@code toJson()}) and are read back with Gson.
 */
public class BaseType implements Serializable {
    private static final Gson GSON = new Gson();

    public String toJson() {
        return GSON.toJson(this);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
