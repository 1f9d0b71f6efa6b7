// Stand-in for Tencent WCDB's com.tencent.wcdb.database.SQLiteException.
package com.tencent.wcdb.database;

import com.tencent.wcdb.SQLException;

public class SQLiteException extends SQLException {

    /**
     * Unlike WCDB, only the message-and-cause constructor exists.
     */
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
