/*
 * Declares the storage operations the client needs: deleting sessions, messages and chat lists,
 * and writing incoming and outgoing messages. It also covers message ranges per session key,
 * transaction control, and generic insert, update, query and delete of DbModel rows filtered by
 * columns. PacketHandler.init receives an implementation of it as its data source. SendMessageTask
 * shows the transaction order on WBIMDataSource: beginTransaction, the write,
 * setTransactionSuccessful only if nothing threw, and endTransaction in a finally block.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.database.model.MessageModel;
import com.sina.weibo.im.refactor.push.PushMessage;

import java.util.List;

public interface MessageDataSource {

    void deleteSession(long id, int type);

    void deleteSession(long id, int type, boolean delMsg);

    void deleteMessages(DeleteMessages request);

    void deleteChatList(ChatListRequest request);

    /**
     * update message.
     */

    WBIMDataSource.WriteResult receiveNewMessage(MessageModel message);

    /**
     * Takes the WriteResult type produced by receiveNewMessage, sendNewMessage and
     * resetSendMsgResult, together with the message and its session.
     */
    QueryBuilder writeSession(MessageModel message, SessionModel session, WBIMDataSource.WriteResult result);

    WBIMDataSource.WriteResult resetSendMsgResult(MessageModel message);

    WBIMDataSource.WriteResult sendNewMessage(MessageModel message);

    QueryBuilder writeMsgByGlobalId(MessageModel message);

    void deleteRange();

    void deleteSendingMessage();

    void updateRangeByMessage(PushMessage msg, SessionKey key);

    void insertOrUpdateRangeBySide(RangeModel localRange, long ownerId, SessionKey key);

    /**
     * simple wrapper.
     */

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    /**
     * Lets a caller check whether a transaction is already open before beginning another or ending
     * one.
     */
    boolean inTransaction();

    void close();

    /**
     * query message.
     */

    List<RangeModel> queryRangeBetweenSide(RangeModel basicRange);

    RangeModel queryCurrentRangeByMaxId(long range, SessionKey key);

    RangeModel queryRangeByTypeAndId(SessionKey key);

    List<MessageModel> queryMessageForSession(SessionKey key, int limit, int offset);

    List<SessionModel> queryAllSessions();

    boolean querySyncVersion(SyncVersionModel syncVersionModel);

    /**
     * normal insert or update.
     */

    void insertModel(DbModel model);

    boolean updateModel(DbModel model);

    QueryBuilder insertOrUpdateModel(DbModel model);

    QueryBuilder insertOrUpdateModel(DbModel model, Column... columns);

    boolean queryModel(DbModel model, Column... columns);

    boolean queryModel(BaseTable table, Column column);

    <T extends DbModel> List<T> queryModels(T t, Column... columns);

    int deleteModel(DbModel model, Column... columns);

    int queryCount(BaseTable table, Column... columns);
}
