package com.sina.weibo.im;

import org.json.JSONObject;

/**
 * A configuration or answer read from a JSON object by the subclass's parseObject.
 */
public abstract class ApiResponse {

    public ApiResponse() {
    }

    public ApiResponse(JSONObject json) {
        if (json != null) {
            parseObject(json);
        }
    }

    /**
     * Fills this object from json; returns it, or null when json holds no such object.
     */
    public abstract ApiResponse parseObject(JSONObject json);
}
