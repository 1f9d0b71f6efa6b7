/*
 * HTTP client failure that can carry a status code, set after construction and 0 until then. The
 * string constants are message texts for constructors. Each constructor forwards its message and
 * cause to HttpException.
 */
package com.sina.weibo.im;

public class HttpClientException extends HttpException {

    public static final long serialVersionUID = 7729676731472012868L;
    public static final String ERR_CLIENT_INIT = "Fail to Init HttpClient";
    public static final String ERR_SERVER = "Server Error:";
    public static final String ERR_INVALID_METHOD = "Invalid HTTP method";
    public static final String ERR_ENCODING = "Unsupported Encoding Exception";
    public static final String ERR_INVALID_FILE = "Invalid File";

    public int statusCode;

    public HttpClientException() {
        super();
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public HttpClientException(String message) {
        super(message);
    }

    public HttpClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpClientException(Throwable cause) {
        super(cause);
    }

}
