/*
 * Turns a decoded response header and its field map into a MessageModel for single and group
 * sessions. parse builds a MessageHeader from both, createModel converts it with toMessageModel
 * from MessageParser, and fillModel then reads the extras stored under key 8.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.model.MessageModel;

import java.util.HashMap;

public class WholeMessageParser extends MessageParser {
    public static final String TAG = "WholeMessageParser";

    public WholeMessageParser(ImConfig config) {
        super(config, null);
    }

    @Override
    public MessageModel parse(ResponseHeader header, HashMap<Integer, Object> values) {
        MessageHeader messageHeader = new MessageHeader(header, values);
        MessageModel model = null;
        // Session types 0 (single) and 1 (group) produce a model. All other types return null, so
        // callers must handle null.
        switch (messageHeader.sessionType) {
            case 0: {
                model = createModel(messageHeader, values);
                break;
            }
            case 1: {
                model = createModel(messageHeader, values);
                break;
            }
            default: {

            }
        }
        return model;
    }

    private MessageModel createModel(MessageHeader header, HashMap<Integer, Object> values) {
        MessageModel model = toMessageModel(header);
        fillModel(header, values, model);
        return model;
    }


    public void fillModel(MessageHeader header, HashMap<Integer, Object> values, MessageModel model) {
        // Key 8 must hold an Object[] or be absent, since any other type fails this cast with
        // ClassCastException; only element 0 is used, and it must be a HashMap.
        Object[] extraArray = (Object[])values.get(8);
        if(extraArray != null && extraArray.length > 0){
            applyExtras(header, model, (HashMap)extraArray[0]);
        }
    }

    private void applyDefaults(MessageModel messageModel, HashMap<Integer, Object> values) {

    }

    private void applyExtras(MessageHeader header, MessageModel messageModel, HashMap<Integer, Object> extra) {

    }
}
