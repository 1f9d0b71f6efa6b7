/*
 * Base for packet handlers: each subclass supplies a type code and a name, and every instance gets
 * the shared ImConfig plus the WBIMDataSource singleton at construction. resolveType returns its
 * input unchanged and onEvent does nothing unless overridden.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;

public abstract class AbstractPacket {
    public ImConfig context;
    public MessageDataSource dataSource;

    public AbstractPacket(ImConfig context) {
        this.context = context;
        dataSource = WBIMDataSource.getInstance();
    }

    public abstract int getType();

    public abstract String getName();

    public int resolveType(int messageType) {
        return messageType;
    }

    /**
     * Builds "(name, type)", e.g. "(chat, 3)" for a subclass returning those two values.
     */
    public String describe() {
        return "(" + getName() + ", " + getType() + ")";
    }


    public void onEvent(PostData.RequestInfo event) {

    }

}
