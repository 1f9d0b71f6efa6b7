package com.vellefen.international.model;

/** The plain answer of an action: {"result": true|false}. */
public class WeiboResult extends BaseType {
    public Boolean result;

    public Boolean getResult() { return result; }
    public void setResult(Boolean v) { this.result = v; }

    public boolean isOk() {
        return Boolean.TRUE.equals(result);
    }
}
