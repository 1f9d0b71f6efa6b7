/*
 * Wraps one IMMessage as a request packet. The constructor stores the message and a RequestHeader
 * built with 10 and 0 and the inherited context. pollResult copies the message fields into a
 * TlvMessage and returns it as PostData. PostConnection.send routes this type over its socket
 * sender while IMConfig.debugEnabled is set.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.chat.IMMessage;

import java.util.HashMap;

public class TextMessagePacket extends PostMessageRequest {

    public final String messageType = "IMTextMessage";
    public IMMessage message;

    public TextMessagePacket(IMClient client, IMMessage msg) {
        super(client);
        this.message = msg;
        this.session = new RequestHeader(10, 0, context);
    }

    /**
     * Ignores the result code, header and data and always returns 0.
     */
    @Override
    public int parseResponse(int resultCode, ResponseHeader header,
                             HashMap<Integer, Object> recData, PostData request) {
        return 0;
    }

    /**
     * Builds a new TlvMessage on each call, keyed by the tags given to each ProtocolField: 0, 2
     * through 7, and 9. markSendTime runs after the PostData is built, passing through
     * needsRequestId and true.
     */
    @Override
    public PostData pollResult(boolean needsRequestId) {
        TlvMessage sendFields = new TlvMessage();
        sendFields.addOrUpdate(new ProtocolField("local_id", 0, message.getLocal_id()));
        sendFields.addOrUpdate(new ProtocolField("time", 2, message.getTime()));
        sendFields.addOrUpdate(new ProtocolField("type", 3, message.getType()));
        sendFields.addOrUpdate(new ProtocolField("media_type", 4, message.getMedia_type()));
        sendFields.addOrUpdate(new ProtocolField("sender_id", 5, message.getSender_id()));
        sendFields.addOrUpdate(new ProtocolField("recipient_id", 6, message.getRecipient_id()));
        sendFields.addOrUpdate(new ProtocolField("text", 7, message.getText()));
        sendFields.addOrUpdate(new ProtocolField("extension", 9, message.getExtension()));

        PostData postData = new PostData(this, this.session, sendFields, needsRequestId, true);
        this.markSendTime();
        return postData;
    }

    /**
     * Returns the fixed "IMTextMessage" string held in messageType.
     */
    @Override
    public String getName() {
        return this.messageType;
    }
}
