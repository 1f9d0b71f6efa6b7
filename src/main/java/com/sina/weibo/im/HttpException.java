/*
 * Exception raised for failures while connecting over HTTP. Besides the usual message and cause
 * constructors, it can carry the HttpTaskInfo of the failed request through setHttpResult.
 */
package com.sina.weibo.im;

/**
 * 本类主要捕获和抛出连接过程中的异常。
 */
public class HttpException extends Exception {
    /**
     * Null until setHttpResult is called, so code reading getHttpResult must handle null.
     */
    public HttpTaskInfo httpResult = null;

    public static final long serialVersionUID = 8586982116035007149L;

    public HttpException()
    {
        super();
    }

    public void setHttpResult(HttpTaskInfo httpResult)
    {
        this.httpResult = httpResult;
    }

    public HttpException(final String detailMessage)
    {
        super(detailMessage);
    }

    public HttpTaskInfo getHttpResult()
    {
        return this.httpResult;
    }

    /**
     * 类型的构造方法。
     * 
     * @param detailMessage 异常的反馈信息。
     * @param throwable 异常。
     */
    public HttpException(final String detailMessage, final Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    /**
     * 类型的构造方法。
     * 
     * @param throwable 异常。
     */
    public HttpException(final Throwable throwable)
    {
        super(throwable);
    }
}
