/*
 * Builds a batched acknowledgement request. Each queued MessageAck becomes one TLV item, and all
 * items go into an array under field 0 of the body. The shared session header gets flag 16 when
 * every entry is marked acked. An empty or null list still yields a PostData, only with no body.
 * The server's reply is not read, and parseResponse always returns 0.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AckMessage extends PostMessageRequest {
	public static final String TAG = "AckMessage";
	/**
	 * Filled through addAck or replaced wholesale by setAcks; pollResult reads it in order, so
	 * item i of the sent array is entry i of this list.
	 */
	public List<MessageAck> acks = new ArrayList<AckMessage.MessageAck>();

	public static class MessageAck {
		public long messageId;
		public long clientTime;
		public long clientMaxVersion;
		public long currentVersion;
		public boolean acked;

		public MessageAck() {
		}

		public long getMessageId() {
			return messageId;
		}

		public long getClientTime() {
			return clientTime;
		}

		public long getClientMaxVersion() {
			return clientMaxVersion;
		}

		public long getCurrentVersion() {
			return currentVersion;
		}
		
		public boolean isAcked() {
			return acked;
		}

		/**
		 * Sets only the id and time; both versions stay 0 and acked stays false until their
		 * setters are called.
		 */
		public MessageAck(long messageId, long clientTime) {
			this.messageId = messageId;
			this.clientTime = clientTime;
		}
		
		public void setMessageId(long messageId) {
			this.messageId = messageId;
		}
		public void setClientTime(long clientTime) {
			this.clientTime = clientTime;
		}
		public void setClientMaxVersion(long clientMaxVersion) {
			this.clientMaxVersion = clientMaxVersion;
		}
		public void setCurrentVersion(long currentVersion) {
			this.currentVersion = currentVersion;
		}
		public void setAcked(boolean acked) {
			this.acked = acked;
		}
	}

	public AckMessage(IMClient imclient) {
		super(imclient);
		// The header is created once here, and the same object is passed to every PostData this
		// instance builds.
		session = new PollRequestHeader(1, 2,
				context);
		MyLog.d(TAG, "constructor, " + this.describe());
	}

	@Override
	public PostData pollResult(boolean firstTime) {
        if (this.acks == null || this.acks.size() < 1) {
            PostData postParam = new PostData(this, session, null, firstTime, true);
            return postParam;
        }

        TlvMessage[] ackList = new TlvMessage[this.acks.size()];
        boolean allAcked = true;
        for (int i = 0; i < ackList.length; i++) {
        	final MessageAck entry = this.acks.get(i);
        	// Stays true only if every entry is acked; e.g. three entries with the second unacked
        	// gives false, so flag 16 is not added.
        	allAcked &= entry.isAcked();
            TlvMessage item = new TlvMessage();
            item.addOrUpdate(new ProtocolField("ack_trans", 0, entry.getMessageId()));
            item.addOrUpdate(new ProtocolField("client_time", 1, entry.getClientTime()));
            // The same id goes out twice: as a number under tag 0 and as its decimal string under
            // tag 2.
            item.addOrUpdate(new ProtocolField("message_id", 2, String.valueOf(entry.getMessageId())));
            item.addOrUpdate(new ProtocolField("current_version", 3, entry.getCurrentVersion()));
            item.addOrUpdate(new ProtocolField("client_max_version", 4, entry.getClientMaxVersion()));
            ackList[i] = item;
        }

        TlvMessage msg = new TlvMessage();
        msg.addOrUpdate(new ProtocolField("", 0, ackList));
        if (allAcked) {
        	session.addFlag(16);
        }
        PostData postParam = new PostData(this, session, msg, firstTime, true);
        return postParam;
	}

	public void addAck(MessageAck ack) {
		this.acks.add(ack);
	}
	
	public void setAcks(List<MessageAck> acks) {
		this.acks = acks;
	}

	@Override
	public int parseResponse(int resultCode, ResponseHeader responseHeader,
			HashMap<Integer, Object> jo, PostData postResult) {
		return 0;
	}

	@Override
	public String getName() {
		return TAG;
	}
}
