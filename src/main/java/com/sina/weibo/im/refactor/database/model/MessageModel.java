/*
 * Maps one chat message onto a row of a per-conversation database table. The constructors pick the
 * table name from the session id and from whether the session is single or group, and also store
 * both in the row's own columns. initFields builds the MessageSchema holder and gives the base
 * table its eleven columns in a fixed index order, with the local id as primary key. Getters and
 * setters read and write through the schema's column objects, so schema must be assigned before
 * any of them runs.
 */
package com.sina.weibo.im.refactor.database.model;

import com.sina.weibo.im.IMClient;
import com.sina.weibo.im.IntColumn;
import com.sina.weibo.im.LongColumn;
import com.sina.weibo.im.StringField;
import com.sina.weibo.im.Column;
import com.sina.weibo.im.BaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageModel extends BaseTable {

    /**
     * Assigned only in initFields, and every accessor dereferences it, so it is null until
     * initFields has run.
     */
    public MessageSchema schema;

    public static class MessageSchema implements Serializable {
        public static final long serialVersionUID = -2192302179223513908L;
        public IntColumn msglocalId = new IntColumn("local_id", 3);
        public LongColumn msgGlobalId = new LongColumn("global_id", 1);
        public LongColumn sessionId = new LongColumn("session_id");
        public LongColumn time = new LongColumn("time");
        public IntColumn sessionType = new IntColumn("session_type", 1);
        public IntColumn mediaType = new IntColumn("media_type", 1);
        public LongColumn senderId = new LongColumn("sender_id");
        public LongColumn recipientId = new LongColumn("recipient_id");
        public StringField text = new StringField("text");
        public StringField extensions = new StringField("extensions");
        public IntColumn sendStatus = new IntColumn("send_status", 1);

        @Override
        public String toString() {
            return "MessageSchema{" +
                    "msglocalId=" + msglocalId +
                    ", msgGlobalId=" + msgGlobalId +
                    ", time=" + time +
                    ", sessionType=" + sessionType +
                    ", sessionId=" + sessionId +
                    ", mediaType=" + mediaType +
                    ", senderId=" + senderId +
                    ", recipientId=" + recipientId +
                    ", text=" + text +
                    ", extensions=" + extensions +
                    ", sendStatus=" + sendStatus +
                    '}';
        }
    }

    public MessageModel() {
        super();
    }

    public MessageModel(long sessionId) {
        this(sessionId, true);
    }

    /**
     * Only sessionType 0 selects the single table, and any other value is treated as a group, so
     * MessageModel(42, 5) targets t_message_g_42.
     */
    public MessageModel(long sessionId, int sessionType) {
        this(sessionId, sessionType == 0 ? true : false);
    }

    public MessageModel(long sessionId, boolean isSingle) {
        // The single-session name comes first, e.g. t_message_u_42, and is replaced for groups.
        // The setters below write into schema, so it must already exist when super returns.
        super("t_message_u_" + sessionId, 1);
        // group sessions are stored in their own table
        if (!isSingle) {
            this.setTableName("t_message_g_" + sessionId);
            this.setSessionType(1);
        } else {
            this.setSessionType(0);
        }
        // The row keeps its own session id, which is what getSessionId and emptyModel read back
        // later.
        this.setSessionId(sessionId);
    }

    @Override
    public Column[] initFields(int ver) {
        // Each call makes a fresh schema, so each model owns its own column objects.
        schema = new MessageSchema();

        ArrayList<Column> columns = new ArrayList<>();
        columns.add(schema.msglocalId);
        columns.add(schema.msgGlobalId);
        columns.add(schema.sessionId);
        columns.add(schema.time);
        columns.add(schema.sessionType);
        columns.add(schema.mediaType);
        columns.add(schema.senderId);
        columns.add(schema.recipientId);
        columns.add(schema.text);
        columns.add(schema.extensions);
        columns.add(schema.sendStatus);

        // withIndex tags each column with its list position, from local_id at 0 to send_status at
        // 10, so reordering the adds above shifts every index.
        Column[] columnArray = new Column[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            columnArray[i] = columns.get(i).withIndex(i);
        }

        return columnArray;
    }

    @Override
    public Column primaryKey() {
        // Rows are identified by the local id, not the global id.
        return schema.msglocalId;
    }

    @Override
    public MessageModel emptyModel() {
        // Rebuilt from the stored session id and type, so the blank model targets the same
        // t_message_u_ or t_message_g_ table.
        if (isSingle()) {
            return new MessageModel(getSessionId());
        }

        return new MessageModel(getSessionId(), false);
    }

    public long getMsgGlobalId() {
        return schema.msgGlobalId.getValue();
    }

    public void setMsgGlobalId(long value) {
        this.schema.msgGlobalId.setDirtyValue(value);
    }

    public long getTime() {
        return schema.time.getValue();
    }

    public void setTime(long value) {
        this.schema.time.setDirtyValue(value);
    }

    public int getSessionType() {
        return schema.sessionType.getValue();
    }

    public long getSessionId() {
        return schema.sessionId.getValue();
    }

    public int getMediaType() {
        return schema.mediaType.getValue();
    }

    public void setMediaType(int value) {
        this.schema.mediaType.setValue(value);
    }

    public long getSenderId() {
        return schema.senderId.getValue();
    }

    public void setSenderId(long value) {
        this.schema.senderId.setDirtyValue(value);
    }

    public long getRecipientId() {
        return schema.recipientId.getValue();
    }

    public void setRecipientId(long value) {
        this.schema.recipientId.setDirtyValue(value);
    }

    public String getText() {
        return schema.text.getValue();
    }

    public void setText(String value) {
        this.schema.text.setValue(value);
    }

    public String getExtensions() {
        return schema.extensions.getValue();
    }

    public void setExtensions(String value) {
        this.schema.extensions.setValue(value);
    }

    public int getSendStatus() {
        return schema.sendStatus.getValue();
    }

    public void setSendStatus(int value) {
        this.schema.sendStatus.setValue(value);
    }

    public void setLocalMsgId(int value) {
        this.schema.msglocalId.setValue(value);
    }

    public int getLocalMsgId() {
        return this.schema.msglocalId.getValue();
    }

    public void setSessionId(long value) {
        this.schema.sessionId.setDirtyValue(value);
    }

    public void setSessionType(int value) {
        this.schema.sessionType.setValue(value);
    }

    public boolean isOutgoing() {
        // True only when the current client uid sent the message to another uid, so a message the
        // user sent to their own uid is not outgoing.
        return getSenderId() == IMClient.getInstance().getUid() && getRecipientId() != IMClient.getInstance().getUid();
    }

    public boolean isSingle() {
        return getSessionType() == 0;
    }

    /**
     * Values kept in send_status, which ModelFactory maps to and from the IMMessage status enum.
     */
    public static class SendStatus {
        public static final int SENDING = 0;
        public static final int SUCCESS = 1;
        public static final int FAIL = 2;
    }

    @Override
    public String toString() {
        return "MessageModel{" +
                "schema=" + schema +
                '}';
    }

}
