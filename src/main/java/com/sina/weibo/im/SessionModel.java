/*
 * Maps one session row. initFields creates the Schema columns and numbers them by position.
 * Getters read column values, and setters mark new values dirty. Alongside the columns, the model
 * keeps an in-memory last message and a cached SessionKey built from type and id. The two-argument
 * constructor writes type and id into the columns and then into the key. reset and clearUnread
 * each update several columns together.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.model.MessageModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Row of t_session. A session is identified by the pair of id and type (see getFields).
 */
public class SessionModel extends ModelBase {
    /**
     * Created lazily by getKey and then kept. Later setSessionType or setSessionId calls do not
     * refresh it.
     */
    public SessionKey key = null;
    public Schema schema;
    public MessageModel lastMessage;
    public Column[] unionKeys = null;

    public SessionModel() {
        super("t_session");
    }

    public SessionModel(int sessionType, long sessionId) {
        this();
        this.initKey(sessionType, sessionId);
    }

    @Override
	public Column[] initFields(int version) {
        this.schema = new Schema();
        ArrayList list = new ArrayList();
        list.add(this.schema.sessionType);
        list.add(this.schema.sessionId);
        list.add(this.schema.imUnreadCount);
        list.add(this.schema.lastMsgId);
        list.add(this.schema.lastMsgTime);
        list.add(this.schema.lastClearUnreadTime);
        Column[] columnArray = new Column[list.size()];

        for (int i = 0; i < list.size(); i++) {
            // Each column is paired with its list position, so sessionType gets 0, imUnreadCount 2
            // and lastClearUnreadTime 5.
            columnArray[i] = ((Column) list.get(i)).withIndex(i);
        }
        return columnArray;
    }

    private SessionModel initKey(int sessionType, long sessionId) {
        this.setSessionType(sessionType);
        this.setSessionId(sessionId);
        // The key's fields are then set from the arguments directly, rather than relying on what
        // getSessionType and getSessionId return.
        SessionKey sessionKey = this.getKey();
        sessionKey.sessionid = sessionId;
        sessionKey.type = sessionType;
        return this;
    }

    @Override
	public SessionModel emptyModel() {
        return new SessionModel();
    }

    public SessionKey getKey() {
        if (this.key == null) {
            this.key = new SessionKey(this.getSessionType(), this.getSessionId());
        }
        return this.key;
    }

    public void reset() {
        // Clears the last message id, time and object, and leaves type, id and unread state
        // untouched.
        this.setLastMsgTime(0L);
        this.setLastMsgId(0L);
        this.setLastMessage(null);
    }

    public void setSessionType(int sessionType) {
        this.schema.sessionType.setDirtyValue(sessionType);
    }

    public int getImUnreadCount() {
        return this.schema.imUnreadCount.getValue();
    }

    public void setLastMsgId(long messageId) {
        this.schema.lastMsgId.setDirtyValue(messageId);
    }

    public long getSessionId() {
        return this.schema.sessionId.getValue();
    }

    public void setSessionId(long sessionId) {
        this.schema.sessionId.setDirtyValue(sessionId);
    }

    public void setLastMsgTime(long messageTime) {
        this.schema.lastMsgTime.setDirtyValue(messageTime);
    }

    public MessageModel getLastMessage() {
        return this.lastMessage;
    }

    public void setLastMessage(MessageModel lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMsgId() {
        return this.schema.lastMsgId.getValue();
    }

    public long getLastMsgTime() {
        return this.schema.lastMsgTime.getValue();
    }

    public long getLastClearUnreadTime() {
        return this.schema.lastClearUnreadTime.getValue();
    }

    public void setLastClearUnreadTime(long clearTime) {
        this.schema.lastClearUnreadTime.setDirtyValue(clearTime);
    }

    public int getSessionType() {
        return this.schema.sessionType.getValue();
    }

    public void incrementUnreadCount() {
        // Read, increment and write happen under the instance lock, so two threads calling this on
        // one model each add 1.
        synchronized (this) {
            int count = this.schema.imUnreadCount.getValue();
            ++count;
            this.schema.imUnreadCount.setDirtyValue(count);
        }
    }

    public void setImUnreadCount(int unreadCount) {
        this.schema.imUnreadCount.setDirtyValue(unreadCount);
    }

    // Columns that together identify a session row
    @Override
    public Column[] getFields() {
        // Built once and cached. The order is id then type, the reverse of their order in
        // initFields.
        if (this.unionKeys == null) {
            Column[] keys = new Column[]{this.schema.sessionId, this.schema.sessionType};
            this.unionKeys = keys;
        }
        return this.unionKeys;
    }

    public void clearUnread() {
        this.setImUnreadCount(0);
        // Sets the unread count to zero and stamps the clear time in epoch milliseconds.
        this.setLastClearUnreadTime(System.currentTimeMillis());
    }

    public static class Schema implements Serializable {
        public IntColumn sessionType = new IntColumn("type", 1);
        public LongColumn sessionId = new LongColumn("id");
        /**
         * volatile makes a newly assigned column object visible across threads. It does not make
         * changes to the value inside the column atomic.
         */
        public volatile IntColumn imUnreadCount = new IntColumn("im_unread_count");
        public LongColumn lastMsgId = new LongColumn("last_message_id");
        public LongColumn lastMsgTime = new LongColumn("last_message_time");
        public volatile LongColumn lastClearUnreadTime = new LongColumn("last_clear_unread_time");
    }

    public static class SessionType {
        public static final int TYPE_CHAT = 0;
        public static final int TYPE_GROUP = 1;
    }
}
