package com.vellefen.international.model;

/** The answer of signing in to a super topic: result "1" when done, other codes ask for a page (scheme), msg to show. */
public class SignSuperTopicResult extends BaseType {
    public String result;
    public String msg;
    public String scheme;

    public String getResult() { return result; }
    public void setResult(String v) { this.result = v; }
    public String getMsg() { return msg; }
    public void setMsg(String v) { this.msg = v; }
    public String getScheme() { return scheme; }
    public void setScheme(String v) { this.scheme = v; }
}
