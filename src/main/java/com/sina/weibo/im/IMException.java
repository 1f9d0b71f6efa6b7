/*
 * IM-specific exception whose four constructors pass the message and cause forms straight to
 * HttpException.
 */
package com.sina.weibo.im;

public class IMException extends HttpException{
    public static final long serialVersionUID = 3132128578218204998L;
    public IMException() {
        super();
    }
    public IMException(String message) {
        super(message);
    }
    public IMException(String message, Throwable cause) {
        super(message,cause);
    }
    public IMException(Throwable cause) {
        super(cause);
    }
}
