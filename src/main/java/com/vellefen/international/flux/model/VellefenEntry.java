/*
 * Generic holder for a portal answer: a status code and message beside a payload whose type T the
 * caller picks, with getters and setters so a parser can fill each field.
 */
package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;

/** The envelope of the weibointl portal answers: {"retcode":0,"msg":"","data":...}. */
public class VellefenEntry<T> extends BaseType {
    public int retcode;
    public String msg;
    public T data;

    public int getRetcode() { return retcode; }
    public void setRetcode(int v) { this.retcode = v; }
    public String getMsg() { return msg; }
    public void setMsg(String v) { this.msg = v; }
    public T getData() { return data; }
    public void setData(T v) { this.data = v; }
}
