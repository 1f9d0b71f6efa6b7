/*
 * Converts messages and sessions between the chat-layer IMMessage and IMConversation types and the
 * table-backed MessageModel, LastMessageModel and SessionModel, and keeps a process-wide cache of
 * session models. Each converter copies fields one by one and lets the source's single or group
 * flag choose the target table. Most converters return null for null input instead of throwing.
 * Session wraps the shared cache: key-based create inserts a new SessionModel only on a miss, and
 * add files a model under a private or group key according to its type.
 */
package com.sina.weibo.im.refactor.database.model;

import com.sina.weibo.im.chat.IMConversation;
import com.sina.weibo.im.chat.IMMessage;
import com.sina.weibo.im.LastMessageModel;
import com.sina.weibo.im.SendingMessage;
import com.sina.weibo.im.SessionKey;
import com.sina.weibo.im.SimpleCache;
import com.sina.weibo.im.SessionModel;

import java.util.Iterator;

public class ModelFactory {

    public static class SendingFactory {
        public static SendingMessage fromMessage(MessageModel model) {
            // A model without a positive local id or session id yields null, e.g. one whose local
            // id is still 0.
            if (model == null || model.getLocalMsgId() <= 0 || model.getSessionId() <= 0) {
                return null;
            }

            return new SendingMessage(model.getSessionId(), model.getLocalMsgId(), model.getSessionType());
        }
    }

    public static class MessageFactory {

        public static MessageModel createSingleModel(long uid) {
            return new MessageModel(uid);
        }

        public static MessageModel createGroupModel(long gid) {
            return new MessageModel(gid, false);
        }

        public static MessageModel toMessageModel(IMMessage message) {
            if (message == null) {
                return null;
            }

            MessageModel model = null;
            // The group flag picks the table: conversion id 42 becomes t_message_g_42 for a group
            // and t_message_u_42 otherwise.
            if (message.isGroup()) {
                model = MessageFactory.createGroupModel(message.getConversion_id());
            } else {
                model = MessageFactory.createSingleModel(message.getConversion_id());
            }

            // Any status outside FAIL, SUCCESS and SENDING is stored as SENDING.
            switch (message.getSendingStatus()) {
                case FAIL:
                    model.setSendStatus(MessageModel.SendStatus.FAIL);
                    break;
                case SUCCESS:
                    model.setSendStatus(MessageModel.SendStatus.SUCCESS);
                    break;
                case SENDING:
                    model.setSendStatus(MessageModel.SendStatus.SENDING);
                    break;
                default:
                    model.setSendStatus(MessageModel.SendStatus.SENDING);
                    break;
            }

            model.setExtensions(message.getExtension());
            model.setText(message.getText());
            model.setSenderId(message.getSender_id());
            model.setRecipientId(message.getRecipient_id());
            model.setMediaType(message.getMedia_type());
            model.setTime(message.getTime());
            model.setMsgGlobalId(message.getGlobal_id());
            model.setLocalMsgId(message.getLocal_id());
            return model;
        }

        public static MessageModel createOutgoingModel(IMMessage message) {
            if (message == null) {
                return null;
            }

            // Stamps the caller's own IMMessage with the current time before converting, so the
            // passed object changes as well as the returned model.
            message.setTime(System.currentTimeMillis());
            MessageModel model = MessageFactory.toMessageModel(message);
            // Replaces whatever status toMessageModel copied, so a new outgoing model always
            // starts as SENDING.
            model.setSendStatus(MessageModel.SendStatus.SENDING);

            return model;
        }

        /**
         * Reverse of LastMessageFactory.fromMessage. The record's single flag decides which
         * session table the model targets.
         */
        public static MessageModel fromMessageRecord(LastMessageModel record) {
            if (record == null) {
                return null;
            }

            MessageModel model = null;
            if (record.isSingle()) {
                model = MessageFactory.createSingleModel(record.getSessionId());
            } else {
                model = MessageFactory.createGroupModel(record.getSessionId());
            }

            // Copies every field LastMessageFactory.fromMessage writes except session id and type,
            // which the constructor above already set.
            model.setSendStatus(record.getSendStatus());
            model.setExtensions(record.getExtensions());
            model.setText(record.getText());
            model.setSenderId(record.getSenderId());
            model.setRecipientId(record.getRecipientId());
            model.setMediaType(record.getMediaType());
            model.setTime(record.getTime());
            model.setMsgGlobalId(record.getMsgGlobalId());
            model.setLocalMsgId(record.getLocalMsgId());
            return model;
        }
    }

    public static class LastMessageFactory {
        public static LastMessageModel fromMessage(MessageModel model) {
            if (model == null) {
                return null;
            }

            // Session type and id are copied along with the message fields, so fromMessageRecord
            // can rebuild a model that targets the same table.
            LastMessageModel record = new LastMessageModel();
            record.setSessionType(model.getSessionType());
            record.setSessionId(model.getSessionId());
            record.setSendStatus(model.getSendStatus());
            record.setExtensions(model.getExtensions());
            record.setText(model.getText());
            record.setSenderId(model.getSenderId());
            record.setRecipientId(model.getRecipientId());
            record.setMediaType(model.getMediaType());
            record.setTime(model.getTime());
            record.setMsgGlobalId(model.getMsgGlobalId());
            record.setLocalMsgId(model.getLocalMsgId());

            return record;
        }
    }

    public static class ModelConverter {
        public static IMConversation toConversation(SessionModel sessionModel) {
            if (sessionModel == null) {
                return null;
            }

            IMConversation conversation = new IMConversation(sessionModel.getSessionId());
            conversation.setUnreadCount(sessionModel.getImUnreadCount());
            // The embedded last message is converted too, and a null one becomes a null IMMessage.
            conversation.setLastMessage(toIMMessage(sessionModel.getLastMessage()));
            // Only session type 1 marks a group here.
            conversation.setGroup(sessionModel.getSessionType() == 1);
            return conversation;
        }

        public static IMMessage toIMMessage(MessageModel messageModel) {
            if (messageModel == null) {
                return null;
            }

            IMMessage message = new IMMessage();
            message.setLocal_id(messageModel.getLocalMsgId());
            message.setGlobal_id(messageModel.getMsgGlobalId());
            message.setText(messageModel.getText());
            message.setTime(messageModel.getTime());
            message.setExtension(messageModel.getExtensions());
            message.setMedia_type(messageModel.getMediaType());
            message.setRecipient_id(messageModel.getRecipientId());
            message.setSender_id(messageModel.getSenderId());
            message.setConversion_id(messageModel.getSessionId());

            // SUCCESS and SENDING map directly, while FAIL and any other stored value become FAIL.
            if (messageModel.getSendStatus() == MessageModel.SendStatus.SUCCESS) {
                message.setSendingStatus(IMMessage.IMMessageStatusEnum.SUCCESS);
            } else if (messageModel.getSendStatus() == MessageModel.SendStatus.SENDING) {
                message.setSendingStatus(IMMessage.IMMessageStatusEnum.SENDING);
            } else {
                message.setSendingStatus(IMMessage.IMMessageStatusEnum.FAIL);
            }

            // Type 0 for single sessions and 1 for group sessions, taken from the model's session
            // type.
            message.setType(messageModel.isSingle() ? 0 : 1);

            return message;
        }
    }

    public static class Session {

        /**
         * Static, so a single cache is shared by every caller in the process.
         */
        public static SimpleCache<SessionKey, SessionModel> cache = new SimpleCache<>(true);

        public static SessionModel get(SessionKey key) {
            return cache.get(key);
        }

        /**
         * Get-or-create: a miss builds a SessionModel from the key's type and session id and
         * caches it, so later calls with an equal key return that same instance.
         */
        public static SessionModel create(SessionKey key) {
            SessionModel model = cache.get(key);
            if (model == null) {
                model = new SessionModel(key.type, key.sessionid);
                cache.put(key, model);
            }
            return model;
        }

        public static void add(SessionModel model) {
            if (model == null) {
                return;
            }

            // Only type 1 goes under a group key, and any other type, 0 included, is cached as
            // private.
            if (model.getSessionType() != 1) {
                cache.put(SessionKey.ofPrivate(model.getSessionId()), model);
            } else {
                cache.put(SessionKey.ofGroup(model.getSessionId()), model);
            }
        }

        public static void remove(SessionKey key) {
            cache.remove(key);
        }

        public static void clear() {
            cache.clear();
        }

        public static int size() {
            return cache.size();
        }

        /**
         * Raw iterator over the cache's entries.
         */
        public static Iterator iterator() {
            return cache.entryIterator();
        }

        /**
         * The cached session of the message's conversation, single or group.
         */
        public static SessionModel createFromMessage(MessageModel messageModel) {
            // Single messages use key type 0 and all others type 1, the same split that picks the
            // message table.
            if (messageModel.isSingle()) {
                return Session.createSingle(messageModel.getSessionId());
            }

            return Session.createGroup(messageModel.getSessionId());
        }

        public static SessionModel createSingle(long uid) {
            return create(new SessionKey(0, uid));
        }

        public static SessionModel createGroup(long gid) {
            return create(new SessionKey(1, gid));
        }

        /**
         * Builds a fresh SessionModel without reading or writing the cache, unlike the key-based
         * create. A null conversation or an id of 0 or less yields null.
         */
        public static SessionModel create(IMConversation conversation) {
            if (conversation == null || conversation.getId() <= 0) {
                return null;
            }

            SessionModel model = new SessionModel();

            model.setSessionId(conversation.getId());
            model.setSessionType(conversation.isGroup() ? 1 : 0);
            model.setImUnreadCount(conversation.getUnreadMsgCount());

            if (conversation.getLastMessage() != null) {
                // The last message goes through toMessageModel, and its local id and time are
                // copied onto the session alongside the model itself.
                MessageModel messageModel = MessageFactory.toMessageModel(conversation.getLastMessage());
                model.setLastMsgId(messageModel.getLocalMsgId());
                model.setLastMsgTime(messageModel.getTime());
                model.setLastMessage(messageModel);
            }

            return model;
        }
    }

}
