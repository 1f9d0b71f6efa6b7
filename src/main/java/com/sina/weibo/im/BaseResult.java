/*
 * Serializable base for server results that carries a numeric code and an error message, each with
 * a getter and a setter.
 */
package com.sina.weibo.im;

import java.io.Serializable;

public abstract class BaseResult implements Serializable {

    /**
     * 返回代码
     */
    public int code;

    /**
     * 错误信息
     */
    public String error_message;

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return error_message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String error_message) {
        this.error_message = error_message;
    }


}
