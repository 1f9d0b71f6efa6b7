/*
 * Mutable pair of an int code and a message string; code starts at 0 and message at null until
 * they are set.
 */
package com.sina.weibo.im;

public class ValueHolder {
    public int code;
    public String message;

    public ValueHolder() {
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
