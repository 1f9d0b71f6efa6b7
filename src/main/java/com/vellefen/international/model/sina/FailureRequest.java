/*
 * Holds the three fields of an error answer with plain getters and setters.
 */
package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** The body of an HTTP 400/403 answer: {error_code, error, request}. */
public class FailureRequest extends BaseType {
    /**
     * A primitive int, so this reads 0 when the body does not set it.
     */
    public int error_code;
    public String error;
    public String request;

    public int getError_code() { return error_code; }
    public void setError_code(int v) { this.error_code = v; }
    public String getError() { return error; }
    public void setError(String v) { this.error = v; }
    public String getRequest() { return request; }
    public void setRequest(String v) { this.request = v; }
}
