/*
 * Enum of the two request methods, each carrying its verb as a string.
 */
package com.sina.weibo.im;

public enum HttpMethod
{
    GET("GET"), POST("POST");

    public String method;

    private HttpMethod(String method)
    {
        this.method = method;
    }

    public String getMethod()
    {
        return this.method;
    }
}
