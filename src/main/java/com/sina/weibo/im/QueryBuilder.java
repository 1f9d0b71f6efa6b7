package com.sina.weibo.im;

/**
 * Result of an insert-or-update: errorCode 0 is success, 3 means the row could not be matched or
 * inserted (for example its table does not exist yet).
 */
public class QueryBuilder {
    public int errorCode;
    public boolean inserted;
    public boolean updated;
    public int updateCount;
    public long rowId = -1;

    public QueryBuilder() {
    }
}
