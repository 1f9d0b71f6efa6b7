/*
 * Maps a pending outgoing message onto the t_sending_message table through ModelBase. Its three
 * columns, session, message_id and session_type, live in a SendingMessageSchema that initFields
 * builds. Setters store values through setDirtyValue, and getters read them back.
 */
package com.sina.weibo.im;

import java.io.Serializable;

public class SendingMessage extends ModelBase {
	
	public static final long serialVersionUID = 287658754630976L;
	
	public SendingMessageSchema schema;
	
	public SendingMessage() {
		super("t_sending_message");
	}
	
	/**
	 * Uses schema right after this(), so it relies on initFields having built the schema during
	 * base construction.
	 */
	public SendingMessage(long sessionId, int messageId, int sessionType) {
		this();
		this.schema.session.setDirtyValue(sessionId);
		this.schema.message_id.setDirtyValue(messageId);
		this.schema.session_type.setDirtyValue(sessionType);
	}
	
	public SendingMessage(long sessionId, int messageId, boolean isGroup) {
		this();
		this.schema.session.setDirtyValue(sessionId);
		this.schema.message_id.setDirtyValue(messageId);
		// Group sessions are stored as type 1 and private ones as 0, the same codes SessionKey
		// uses and isGroupType checks.
		this.schema.session_type.setDirtyValue(isGroup ? 1 : 0);
	}
	
	@Override
	public SendingMessage emptyModel() {
		return new SendingMessage();
	}

	@Override
	public Column[] getFields() {
		return fields;
	}

	/**
	 * Builds a fresh schema on each call. The indexes 0, 1 and 2 fix the column order as session,
	 * message_id, session_type.
	 */
	@Override
	public Column[] initFields(int arg0) {
		this.schema = new SendingMessageSchema();
		Column[] columns = new Column[] {
				this.schema.session.withIndex(0),
				this.schema.message_id.withIndex(1),
				this.schema.session_type.withIndex(2)
		};
		return columns;
	}

	public int getMessageId() {
		return this.schema.message_id.getValue();
	}
	
	public void setMessageId(int messageId) {
		this.schema.message_id.setDirtyValue(messageId);
	}
	
	public void setSessionId(long sessionId) {
		this.schema.session.setDirtyValue(sessionId);
	}
	
	public void setSessionType(int sessionType) {
		this.schema.session_type.setDirtyValue(sessionType);
	}
	
	public long getSessionId() {
		return this.schema.session.getValue();
	}
	
	public int getSessionType() {
		return this.schema.session_type.getValue();
	}
	
	public boolean isGroupType() {
		return getSessionType() == 1;
	}
	
	public static class SendingMessageSchema implements Serializable {
		
		public static final long serialVersionUID = 238976572687896L;
		
		public LongColumn session = new LongColumn("session");
		public IntColumn message_id = new IntColumn("message_id");
		public IntColumn session_type = new IntColumn("session_type");
	}

}
