/*
 * Chat entry points for the logged-in user. Sending first saves the message through
 * SendMessageTask on the shared thread pool, then queues a TextMessagePacket on the client's
 * PostEngine. The packet's SendResultHandler parses the answer, has ResetSendMsgTask store the
 * updated model, and only then reports to the caller. The conversation list and message pages
 * query WBIMDataSource on the caller's thread, while deletes and mark-read run as pool tasks that
 * answer through their own callbacks. Message listeners are only kept here; nothing in this class
 * calls them.
 */
package com.sina.weibo.im.manager;

import android.content.Context;

import com.sina.weibo.im.DeleteMsgsTask;
import com.sina.weibo.im.IMClient;
import com.sina.weibo.im.ImUtils;
import com.sina.weibo.im.ResetSendMsgTask;
import com.sina.weibo.im.ResponseHandler;
import com.sina.weibo.im.SendMessageTask;
import com.sina.weibo.im.SessionKey;
import com.sina.weibo.im.SessionModel;
import com.sina.weibo.im.SessionUpdateTask;
import com.sina.weibo.im.TextMessagePacket;
import com.sina.weibo.im.ThreadPoolHolderManager;
import com.sina.weibo.im.chat.IMConversation;
import com.sina.weibo.im.chat.IMMessage;
import com.sina.weibo.im.listener.IMMessageListener;
import com.sina.weibo.im.listener.IMValueCallBack;
import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.database.model.MessageModel;
import com.sina.weibo.im.refactor.database.model.ModelFactory;
import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat API: message listeners, sending a text, the conversation list and message pages, and
 * the local delete and mark-read tasks. Needs a login, since the database is per user.
 */
public class IMChatManager {
    public static final String TAG = "IMChatManager";

    public Context context;
    /**
     * Copy-on-write, so one thread can add or remove listeners while another walks the list
     * without a ConcurrentModificationException.
     */
    public final List<IMMessageListener> listenerList = new CopyOnWriteArrayList<IMMessageListener>();

    public IMChatManager(Context context) {
        this.context = context;
    }

    public void addMessageListener(IMMessageListener listener) {
        // Null and already-registered (equal) listeners are ignored, so each listener is held
        // once.
        if (listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeMessageListener(IMMessageListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Returns the live list itself, so changes made through it change the registered listeners.
     */
    public List<IMMessageListener> getListenerList() {
        return listenerList;
    }

    public void clearMessageListeners() {
        listenerList.clear();
    }

    /**
     * Stores the message as sending (message row, conversation, sending table), then posts it to
     * the server. The answer moves it to SUCCESS with the server's global id, or to FAIL, and is
     * told to callBack on the main thread with the updated message.
     */
    public void sendMessage(final IMMessage message, final IMValueCallBack<IMMessage> callBack) {
        final IMClient client = IMClient.getInstance();
        // The sender is always the logged-in uid, whatever the caller set.
        message.setSender_id(client.getUid());
        // An unset conversation falls back to the recipient: recipient_id 12345 with conversion_id
        // 0 (or negative) gives conversion_id 12345.
        if (message.getConversion_id() <= 0) {
            message.setConversion_id(message.getRecipient_id());
        }
        // This one model object is saved by SendMessageTask, later changed by SendResultHandler,
        // and written again by ResetSendMsgTask.
        final MessageModel model = ModelFactory.MessageFactory.createOutgoingModel(message);
        message.setSendingStatus(IMMessage.IMMessageStatusEnum.SENDING);
        ThreadPoolHolderManager.getInstance().executeTask(new SendMessageTask(model, new SendMessageTask.SendCallback() {
            @Override
            public void onResult(WBIMDataSource.WriteResult result, Exception e) {
                // A null result or a failed write ends the send here. The message becomes FAIL,
                // nothing is posted, and callBack gets code -1 with the exception text or an empty
                // string.
                if (result == null || !result.success) {
                    message.setSendingStatus(IMMessage.IMMessageStatusEnum.FAIL);
                    if (callBack != null) {
                        callBack.onError(-1, "save failed", "", e == null ? "" : e.toString());
                    }
                    return;
                }
                // From here on, the message carries the local id of the row just saved.
                message.setLocal_id(model.getLocalMsgId());
                TextMessagePacket packet = new TextMessagePacket(client, message);
                packet.setCallback(new SendResultHandler(message, model, callBack));
                client.getPostEngine().enqueue(packet);
            }
        }));
    }

    /**
     * Turns the server's answer to a TextMessagePacket into the stored result: field 3 is the
     * message's global id.
     */
    public static class SendResultHandler extends ResponseHandler<IMMessage> {
        /**
         * The caller's message and its stored model. parseResult and markFailed change both, and
         * the model is what ResetSendMsgTask writes.
         */
        public final IMMessage message;
        public final MessageModel model;

        public SendResultHandler(final IMMessage message, final MessageModel model, final IMValueCallBack<IMMessage> callBack) {
            // The wrapped callback stores the model first and tells callBack only once that write
            // finishes, whether it worked or not. writeResult and the write's exception are not
            // passed on, and callBack is skipped when null.
            super(new IMValueCallBack<IMMessage>() {
                @Override
                public void onSuccess(final IMMessage result, final String requestId) {
                    storeResult(model, new ResetSendMsgTask.ResetCallback() {
                        @Override
                        public void onResult(WBIMDataSource.WriteResult writeResult, Exception error) {
                            if (callBack != null) {
                                callBack.onSuccess(result, requestId);
                            }
                        }
                    });
                }

                @Override
                public void onError(final int code, final String msg, final String requestId, final String error) {
                    // Errors are written back the same way before callBack hears them.
                    storeResult(model, new ResetSendMsgTask.ResetCallback() {
                        @Override
                        public void onResult(WBIMDataSource.WriteResult writeResult, Exception e) {
                            if (callBack != null) {
                                callBack.onError(code, msg, requestId, error);
                            }
                        }
                    });
                }
            });
            this.message = message;
            this.model = model;
        }

        @Override
        public IMMessage parseResult(HashMap<Integer, Object> response) {
            // Field 3 is read with 0 as the default. An answer mapping 3 to 9876 sets global id
            // 9876 on both message and model, and a missing field 3 sets 0 while still marking
            // SUCCESS.
            long globalId = ImUtils.getLongFromMap(response, 3, 0L);
            message.setGlobal_id(globalId);
            message.setSendingStatus(IMMessage.IMMessageStatusEnum.SUCCESS);
            model.setMsgGlobalId(globalId);
            model.setSendStatus(MessageModel.SendStatus.SUCCESS);
            return message;
        }

        @Override
        public void onError2(int code, String msg) {
            MyLog.e(TAG, "send message failed, code=" + code + ", msg=" + msg);
            markFailed();
        }

        @Override
        public void onNetError() {
            markFailed();
        }

        /**
         * Sets FAIL on the message and on the model alike, keeping the two in step.
         */
        private void markFailed() {
            message.setSendingStatus(IMMessage.IMMessageStatusEnum.FAIL);
            model.setSendStatus(MessageModel.SendStatus.FAIL);
        }

        private static void storeResult(MessageModel model, ResetSendMsgTask.ResetCallback callback) {
            // Runs on the shared pool; the callback follows the write.
            ThreadPoolHolderManager.getInstance().executeTask(new ResetSendMsgTask(model, callback));
        }
    }

    /**
     * Conversations with their last message, newest first. Loaded sessions not yet cached join the
     * cache that later writes, deletes and mark-read work on.
     */
    public List<IMConversation> getConversationList() {
        List<IMConversation> conversations = new ArrayList<IMConversation>();
        // The query runs on the caller's thread, so this call waits on the database.
        for (SessionModel session : WBIMDataSource.getInstance().queryAllSessions()) {
            // Null rows from the query are skipped, not converted.
            if (session == null) {
                continue;
            }
            // Only sessions missing from the cache are added, so an already cached session keeps
            // its cached copy. The returned conversation is still built from the freshly loaded
            // row.
            if (ModelFactory.Session.get(session.getKey()) == null) {
                ModelFactory.Session.add(session);
            }
            conversations.add(ModelFactory.ModelConverter.toConversation(session));
        }
        return conversations;
    }

    /**
     * One page of a conversation's messages, newest first, skipping offset messages.
     */
    public List<IMMessage> getMessages(IMConversation conversation, int limit, int offset) {
        // The group flag picks the key kind, so one id can name two different sessions: a group
        // and a private chat.
        SessionKey key = conversation.isGroup() ? SessionKey.ofGroup(conversation.getId())
                : SessionKey.ofPrivate(conversation.getId());
        List<IMMessage> messages = new ArrayList<IMMessage>();
        List<MessageModel> models = WBIMDataSource.getInstance().queryMessageForSession(key, limit, offset);
        // A null query result gives an empty list, never null.
        if (models != null) {
            for (MessageModel model : models) {
                messages.add(ModelFactory.ModelConverter.toIMMessage(model));
            }
        }
        return messages;
    }

    /**
     * Deletes the given messages (found by conversation and local id) from the database.
     */
    public void deleteMessages(List<IMMessage> messages, DeleteMsgsTask.DeleteCallback callback) {
        List<MessageModel> models = new ArrayList<MessageModel>();
        for (IMMessage message : messages) {
            models.add(ModelFactory.MessageFactory.toMessageModel(message));
        }
        // Messages only: no sessions are passed, and keepConversation is false.
        ThreadPoolHolderManager.getInstance().executeTask(new DeleteMsgsTask(models, null, false, callback));
    }

    /**
     * Deletes conversations. With keepConversation their messages are cleared and the entries
     * stay in the list; without it the entries go too.
     */
    public void deleteConversations(List<IMConversation> conversations, boolean keepConversation,
                                    DeleteMsgsTask.DeleteCallback callback) {
        // Sessions only, with a null message list; keepConversation passes through unchanged.
        ThreadPoolHolderManager.getInstance().executeTask(
                new DeleteMsgsTask(null, toSessions(conversations), keepConversation, callback));
    }

    /**
     * Sets the unread count of the given conversations to 0.
     */
    public void markConversationsRead(List<IMConversation> conversations, SessionUpdateTask.ResultCallback callback) {
        ThreadPoolHolderManager.getInstance().executeTask(new SessionUpdateTask(toSessions(conversations), callback));
    }

    private static List<SessionModel> toSessions(List<IMConversation> conversations) {
        List<SessionModel> sessions = new ArrayList<SessionModel>();
        for (IMConversation conversation : conversations) {
            // Conversations that ModelFactory cannot map to a session are dropped, so the list may
            // be shorter than the input.
            SessionModel session = ModelFactory.Session.create(conversation);
            if (session != null) {
                sessions.add(session);
            }
        }
        return sessions;
    }
}
