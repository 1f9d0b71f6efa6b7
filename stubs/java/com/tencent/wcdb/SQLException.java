// Stand-in for Tencent WCDB's com.tencent.wcdb.SQLException: the unchecked error of a failed statement.
package com.tencent.wcdb;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
