package com.sina.weibo.im;

/**
 * A server-pushed message delete: the global ids of the messages to remove and the count the
 * server reported.
 */
public class DeleteMessages extends SerializableBase {
    public long[] ids;
    public int count;

    public DeleteMessages(long[] ids, int count) {
        this.ids = ids;
        this.count = count;
    }

    public long[] getIds() {
        return ids;
    }

    public int getCount() {
        return count;
    }
}
