/*
 * Stores chat data: messages, sessions, last messages, sending-queue rows and id ranges. One held
 * instance wraps a MessageDatabaseHelper for the current IMClient uid and forwards most calls to a
 * SQLiteDataSource over the helper's writable and readable databases. A message write runs as a
 * chain: the message row, then the session row with its last-message record, and for outgoing
 * messages a sending-queue row. The chain stops at the first nonzero errorCode and records what
 * happened in a WriteResult. Range rows are merged on insert by reading all overlapping ranges,
 * deleting them and inserting one spanning row. Deletes go through the session cache in
 * ModelFactory.Session, so a session has to be cached before it can be deleted or updated.
 */
package com.sina.weibo.im.refactor.database;

import android.content.Context;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.im.BaseTable;
import com.sina.weibo.im.ChatListRequest;
import com.sina.weibo.im.Column;
import com.sina.weibo.im.DatabaseOperations;
import com.sina.weibo.im.DbModel;
import com.sina.weibo.im.DeleteMessages;
import com.sina.weibo.im.EmptyChecks;
import com.sina.weibo.im.IMClient;
import com.sina.weibo.im.JoinRow;
import com.sina.weibo.im.LastMessageModel;
import com.sina.weibo.im.MessageDatabaseHelper;
import com.sina.weibo.im.MessageDataSource;
import com.sina.weibo.im.QueryBuilder;
import com.sina.weibo.im.RangeModel;
import com.sina.weibo.im.SendingMessage;
import com.sina.weibo.im.SessionKey;
import com.sina.weibo.im.SessionModel;
import com.sina.weibo.im.SQLiteDataSource;
import com.sina.weibo.im.SqlHelper;
import com.sina.weibo.im.SqlOperators;
import com.sina.weibo.im.SyncVersionModel;
import com.sina.weibo.im.refactor.database.model.MessageModel;
import com.sina.weibo.im.refactor.database.model.ModelFactory;
import com.sina.weibo.im.refactor.push.PushMessage;
import com.sina.weibo.im.util.MyLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.support.Log;

import java.util.ArrayList;
import java.util.List;

public class WBIMDataSource implements MessageDataSource {

    public static final String TAG = "WBIMDataSource";

    /**
     * The static field is built the first time the holder is used. getInstance2 builds a new
     * instance only after the field has been cleared, which close does through setInstance(null).
     */
    public static class InstanceHolder {
        public static WBIMDataSource instance = new WBIMDataSource(IMClient.getInstance().getContext());

        public static synchronized WBIMDataSource getInstance2() {
            if (instance == null) {
                instance = new WBIMDataSource(IMClient.getInstance().getContext());
            }
            return instance;
        }

        /**
         * Only the reference is replaced; the previous instance's database is not touched here.
         */
        public static synchronized WBIMDataSource setInstance(WBIMDataSource source) {
            instance = source;
            return instance;
        }
    }

    /**
     * Both fields are written in the constructor under the TAG lock. dataSource is built by open()
     * from dbHelper's current writable and readable databases.
     */
    public volatile DatabaseOperations dataSource;
    public volatile MessageDatabaseHelper dbHelper;
    public Context context;

    public static final WBIMDataSource getInstance() {
        return InstanceHolder.getInstance2();
    }

    private WBIMDataSource(Context context) {
        final Context appContext = context;
        // Locks on the interned TAG string literal, so constructions of separate instances run one
        // at a time.
        synchronized (TAG) {
            // The database is bound to the uid the client holds at this moment. A different uid
            // only takes effect in a new instance, which close() allows by clearing the holder.
            dbHelper = new MessageDatabaseHelper(appContext, IMClient.getInstance().getUid());
            this.context = appContext;
            open();

            // Log lines from the database library at ERROR priority or above go to the IM DB log
            // and the debug log; lower priorities are dropped. setLogger is static, so each new
            // instance installs its own callback in place of the previous one.
            Log.setLogger(new Log.LogCallback() {
                @Override
                public void println(int priority, String tag, String msg) {
                    if (priority >= android.util.Log.ERROR) {
                        WLogHelper.recordImDBLog(appContext, msg);
                        MyLog.d("xd", msg);
                    }
                }
            });
            // Runs after open() because it reads and writes through dataSource.
            failAllSendingMessages();
        }
    }

    private void open() {
        SQLiteDatabase writeShadb = dbHelper.getWritableDatabase();
        SQLiteDatabase readShadb = dbHelper.getReadableDatabase();
        dataSource = new SQLiteDataSource(writeShadb, readShadb);
    }

    @Override
    public void close() {
        try {
            // An open transaction is ended before the helper closes. setTransactionSuccessful is
            // not called on this path, so that transaction's work is not marked successful.
            if (!inTransaction()) {

                dbHelper.close();
            } else {
                endTransaction();
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the holder makes the next getInstance build a fresh instance and reopen the
        // database.
        WBIMDataSource.InstanceHolder.setInstance(null);
    }

    private void failAllSendingMessages() {
        try {
            SendingMessage sendingMessage = new SendingMessage();
            // One transaction covers every status update and the queue wipe. If an exception is
            // thrown, the finally block ends the transaction without the success mark.
            beginTransaction();
            List<SendingMessage> sendingMessages = dataSource.queryAll(sendingMessage);
            for (SendingMessage model : sendingMessages) {
                long sessionId = model.getSessionId();
                int localMsgId = model.getMessageId();
                // Session type 0 gives isSingle true and any other type gives false. This flag
                // selects which kind of message model is built for the row.
                boolean isSingle = model.getSessionType() == 0;
                MessageModel messageModel = new MessageModel(sessionId, isSingle);
                messageModel.setLocalMsgId(localMsgId);
                // Send status 2 is written through buildQuery, the same insert-or-update path that
                // insertOrUpdateModel uses.
                messageModel.setSendStatus(2);
                dataSource.buildQuery(messageModel);
            }
            // The whole queue is removed with one DELETE after the loop, not row by row.
            deleteSendingMessage();
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
    }

    /**
     * @param model DbModel
     * @return 删除的行数
     */
    @Override
    public int deleteModel(DbModel model, Column... columns) {
        return dataSource.deleteModel(model, columns);
    }

    /**
     * @param model DbModel
     * @return 是否存在某条记录
     */
    @Override
    public boolean queryModel(DbModel model, Column... columns) {
        return dataSource.queryModel(model, columns);
    }

    @Override
    public boolean queryModel(BaseTable table, Column column) {
        return dataSource.queryModel(table, column);
    }

    /**
     * @param model DbModel
     * @return List
     */
    @Override
    public <T extends DbModel> List<T> queryModels(T model, Column... columns) {
        return dataSource.queryModels(model, columns);
    }

    /**
     * 插入或者更新 Entity
     *
     * @param model DbModel
     * @return QueryBuilder
     */
    @Override
    public QueryBuilder insertOrUpdateModel(DbModel model) {
        // Same as the varargs overload called with no columns.
        return dataSource.buildQuery(model, new Column[0]);
    }

    /**
     * 插入或者更新 Entity
     *
     * @param model DbModel
     * @return QueryBuilder
     */
    @Override
    public QueryBuilder insertOrUpdateModel(DbModel model, Column... columns) {
        return dataSource.buildQuery(model, columns);
    }

    /**
     * 插入
     *
     * @param model DbModel 子类 MessageModel
     */
    @Override
    public void insertModel(DbModel model) {
        dataSource.insertModel(model);
    }

    /**
     * Raw SQL in this class takes its column names from here, so the statements stay in step with
     * the schema objects.
     */
    public String column(Column column) {
        return SqlHelper.ColumnHelper.qualifiedName(column, (String) null);
    }

    public String column(Column column, String tablePrefix) {
        return SqlHelper.ColumnHelper.qualifiedName(column, tablePrefix);
    }

    private String tableName(DbModel model) {
        return SqlHelper.TableHelper.getTableName(model);
    }

    @Override
    public WriteResult receiveNewMessage(MessageModel messageModel) {
        WriteResult result = new WriteResult();
        SessionModel sessionModel = ModelFactory.Session.createFromMessage(messageModel);
        //写消息
        QueryBuilder builder = writeMultiAttMessage(messageModel, result);
        if (builder.errorCode != 0) {
            return result;
        }
        QueryBuilder builder1 = writeSession(messageModel, sessionModel, result);
        if (builder1.errorCode != 0) {
            return result;
        }
        result.sessionNew = builder1.inserted;
        result.needsInsert = builder.inserted;
        result.session = sessionModel;
        result.message = messageModel;
        result.success = true;
        return result;
    }

    @Override
    public void insertOrUpdateRangeBySide(RangeModel model, long minGlobalID, SessionKey sessionKey) {
        // A null model leaves the range table unchanged.
        if (model == null) {
            return;
        }
        //查询全部 和已存在的有交集的 Record
        List<RangeModel> models = queryRangeBetweenSide(model);
        long left = model.getLeftSide();
        long right = model.getRightSide();
        if (models != null && models.size() != 0) {
            for (int i = 0; i < models.size(); i++) {
                //规划左右坐标
                left = Math.min(left, models.get(i).getLeftSide());
                right = Math.max(right, models.get(i).getRightSide());
                // query then delete then insert
                RangeModel old = models.get(i);
                // Each old row is deleted by id, type and both sides, so only that exact range is
                // removed.
                dataSource.deleteModel(old, old.schema.id, old.schema.rangeType, old.schema.leftSide, old.schema.rightSide);
            }
        } else if (minGlobalID != 0) {
            RangeModel old = queryCurrentRangeByMaxId(minGlobalID, sessionKey);

            if (old != null) {
                dataSource.deleteModel(old, old.schema.id, old.schema.rangeType, old.schema.leftSide, old.schema.rightSide);
                right = old.getRightSide();
            }
        }
        // 插入合并后的 range

        RangeModel newModel = new RangeModel();
        newModel.setLeftSide(left);
        newModel.setRightSide(right);
        // The merged row keeps the id and range type of the incoming model, not those of the rows
        // it replaced.
        newModel.setId(model.getId());
        newModel.setRangeType(model.getRangeType());
        dataSource.insertModel(newModel);
    }

    @Override
    public List<RangeModel> queryRangeBetweenSide(RangeModel model) {
        //查询时的左只和右值都是原始值

        long rangeLeft = model.getLeftSide();
        long rangeRight = model.getRightSide();
        //只是为了传一个表名.
        RangeModel range = new RangeModel();
        long left = rangeLeft;
        long right = rangeRight;
        // Bounds given in reverse are swapped, so 30–15 is queried as 15–30.
        if (rangeRight < rangeLeft) {
            left = rangeRight;
            right = rangeLeft;
        }

        List<RangeModel> ranges = new ArrayList<RangeModel>();
        String selectPrefix = "SELECT * from ";
        // Matches rows with the same id and type whose left side lies in [left, right], whose
        // right side does, or which span the whole interval. Together these cover every stored
        // range with left <= right that touches the interval, endpoints included. The values are
        // concatenated into the SQL as numbers.
        String statement = selectPrefix + tableName(range) + " where " + column(range.schema.id) + " = "
                + model.getId() + " AND " + column(range.schema.rangeType) + " = " + model.getRangeType() +
                " AND(" + "(" + column(range.schema.leftSide) + " >= " + left + " AND " + column(range.schema.leftSide)
                + "<=" + right + ")OR(" + column(range.schema.rightSide) + " >= " + left + " AND " + column(range.schema
                .rightSide) + " <= " + right + ")OR(" + column(range.schema.leftSide) + "<=" + left + " AND " +
                column(range.schema.rightSide) + ">=" + right + "))";
        // 不走到封装里面, 直接调用 SQLite 的方法
        Cursor cursor = dataSource.rawQuery(statement);
        // For an empty result, isAfterLast is true right away, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RangeModel item = new RangeModel();
            // Columns are read by position 0–3 as id, type, left and right. This depends on the
            // table's column order under SELECT *.
            item.setId(cursor.getLong(0));
            item.setRangeType(cursor.getInt(1));
            item.setLeftSide(cursor.getLong(2));
            item.setRightSide(cursor.getLong(3));
            ranges.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return ranges;
    }

    @Override
    public RangeModel queryRangeByTypeAndId(SessionKey sessionKey) {
        RangeModel range = new RangeModel();
        range.setId(sessionKey.sessionid);
        range.setRangeType(sessionKey.type);

        List<RangeModel> ranges = dataSource.queryModels(range, range.schema.id, range.schema.rangeType);
        // Returns the first of possibly several ranges for this session, or null when there are
        // none.
        return ranges == null || ranges.size() == 0 ? null : ranges.get(0);
    }

    // 获取当前最大 id 的range
    @Override
    public RangeModel queryCurrentRangeByMaxId(long maxId, SessionKey sessionKey) {
        // A maxId of 0 counts as no id and returns null without running a query.
        if (maxId == 0) {
            return null;
        }
        // 去范围内找一找.

        RangeModel range = new RangeModel();
        // A zero-width range at maxId makes queryRangeBetweenSide return only the stored ranges
        // that contain maxId.
        range.setLeftSide(maxId);
        range.setRightSide(maxId);
        range.setId(sessionKey.sessionid);
        range.setRangeType(sessionKey.type);

        List<RangeModel> models = queryRangeBetweenSide(range);
        return models == null || models.size() <= 0 ? null : models.get(0);
    }

    /**
     * 发消息: 写入消息, session 和发送队列
     */
    @Override
    public WriteResult sendNewMessage(MessageModel messageModel) {
        // Outgoing path: both id fields are cleared with clearAssigned, then the message, session
        // and sending-queue rows are written in that order. The first nonzero errorCode returns
        // the result with success false, and steps already written stay written.
        // result.needsInsert is still false while writeSession runs here, so this path never
        // raises the unread count.
        WriteResult result = new WriteResult();
        SessionModel sessionModel = ModelFactory.Session.createFromMessage(messageModel);
        SqlHelper.TableHelper.clearAssigned(messageModel.schema.msgGlobalId);
        SqlHelper.TableHelper.clearAssigned(messageModel.schema.msglocalId);
        QueryBuilder messageBuilder = writeMessage(messageModel);
        if (messageBuilder.errorCode != 0) {
            return result;
        }
        QueryBuilder builder = writeSession(messageModel, sessionModel, result);
        if (builder.errorCode != 0) {
            return result;
        }
        SendingMessage sendingMessage = ModelFactory.SendingFactory.fromMessage(messageModel);
        QueryBuilder builder2 = insertOrUpdateModel(sendingMessage);

        if (builder2.errorCode != 0) {
            return result;
        }
        result.sessionNew = builder.inserted;
        result.needsInsert = messageBuilder.inserted;
        result.session = sessionModel;
        result.message = messageModel;
        result.success = true;
        return result;
    }

    @Override
    public WriteResult resetSendMsgResult(MessageModel messageModel) {
        WriteResult result = new WriteResult();
        SendingMessage sendingMessage = ModelFactory.SendingFactory.fromMessage(messageModel);
        SessionModel sessionModel = ModelFactory.Session.createFromMessage(messageModel);
        QueryBuilder messageBuilder = insertOrUpdateModel(messageModel, messageModel.schema.msglocalId, messageModel
                .schema.sessionId);
        if (messageBuilder.errorCode != 0) {
            return result;
        }
        QueryBuilder builder = writeSession(messageModel, sessionModel, result);
        if (builder.errorCode != 0) {
            return result;
        }
        int count = deleteModel(sendingMessage, sendingMessage.schema.message_id, sendingMessage.schema.session,
                sendingMessage.schema.session_type);
        if (count < 0) {
            return result;
        }
        result.message = messageModel;
        result.session = sessionModel;
        result.success = true;
        return result;
    }

    /**
     * 写入消息
     *
     * @param messageModel MessageModel
     * @param result       WriteResult
     * @return QueryBuilder
     */
    private QueryBuilder writeMultiAttMessage(MessageModel messageModel, WriteResult result) {
        QueryBuilder builder = writeMsgByGlobalId(messageModel);
        // needsInsert comes from the builder's updated flag, not its inserted flag.
        // receiveNewMessage later overwrites it with inserted.
        boolean needsInsert = !builder.updated;
        result.needsInsert = needsInsert;

        return builder;
    }

    /**
     * errorCode 0 returns the builder. Code 3 goes through dbHelper.insertMessage, then a retry
     * without the given columns. Any other code returns the builder with its error code.
     */
    public QueryBuilder writeMessage(MessageModel messageModel, Column... columns) {
        QueryBuilder builder = dataSource.buildQuery(messageModel, columns);
        if (builder.errorCode == 0) {
            return builder;
        }
        //新建message表
        if (builder.errorCode == 3) {
            dbHelper.insertMessage(messageModel);
            return dataSource.buildQuery(messageModel);
        }
        // ignore
        return builder;
    }

    @Override
    public QueryBuilder writeMsgByGlobalId(MessageModel messageModel) {
        // A global id of 0 or below cannot be matched on. A fresh QueryBuilder is returned, and
        // callers continue according to that builder's errorCode.
        if (messageModel.getMsgGlobalId() <= 0) {
            MyLog.e(TAG, "Cannot replaceMsgByGlobalId when msgid is empty");

            return new QueryBuilder();
        }
        SqlHelper.TableHelper.clearAssigned(messageModel.schema.msglocalId);
        // The global id is the only column passed for matching, since the local id was cleared
        // just above.
        return writeMessage(messageModel, messageModel.schema.msgGlobalId);
    }

    /**
     * @param messageModel MessageModel
     * @param sessionModel SessionModel
     * @param result       WriteResult
     */
    @Override
    public QueryBuilder writeSession(MessageModel messageModel, SessionModel sessionModel, WriteResult result) {
        // For a stored session, lastMsgId holds the last message time and lastLocalMsgId the last
        // local id. The last message moves to this one only if it is at least as new, or if it is
        // the same local message being rewritten. Example: stored time 100 and message time 90
        // leave the last message unchanged unless the local ids match.
        if (dataSource.queryModel(sessionModel)) {
            long lastMsgId = sessionModel.getLastMsgTime();
            long lastLocalMsgId = sessionModel.getLastMsgId();

            if (messageModel.getTime() >= lastMsgId || lastLocalMsgId == messageModel.getLocalMsgId()) {
                sessionModel.setLastMsgId(messageModel.getLocalMsgId());
                sessionModel.setLastMsgTime(messageModel.getTime());
                //尝试去更新 lastMsg
                writeLastMessage(messageModel);

                // 维护session
                sessionModel.setLastMessage(messageModel);
            }
            // Unread grows only for a message newer than the last clear time that was newly
            // inserted and is not outgoing. Example: clear time 200 and message time 150 leave the
            // count unchanged.
            long clearTimeThreshold = sessionModel.getLastClearUnreadTime();
            //清除后的最后一条消息,
            if (messageModel.getTime() > clearTimeThreshold) {
                if (result.needsInsert && !messageModel.isOutgoing()) {
                    sessionModel.incrementUnreadCount();
                    result.unreadIncreased = true;
                }
            }
        } else {
            // A session not yet stored takes this message as its last one unconditionally.
            sessionModel.setLastMsgId(messageModel.getLocalMsgId());
            sessionModel.setLastMsgTime(messageModel.getTime());
            sessionModel.setLastMessage(messageModel);
            QueryBuilder queryBuilder = writeLastMessage(messageModel);
            if (result.needsInsert && !messageModel.isOutgoing()) {
                sessionModel.incrementUnreadCount();
                result.unreadIncreased = true;
            }
        }
        // The session row is written in both branches, and its builder is what callers check for
        // errorCode.
        return dataSource.buildQuery(sessionModel);
    }

    /**
     * 便利方法
     *
     * @param model MessageModel
     * @return QueryBuilder
     */
    private QueryBuilder writeLastMessage(MessageModel model) {
        return insertOrUpdateModel(ModelFactory.LastMessageFactory.fromMessage(model));
    }

    /**
     * 更新已有的记录
     *
     * @param messageUpdate DbModel
     * @return 是否有记录被更新
     */
    @Override
    public boolean updateModel(DbModel messageUpdate) {
        return dataSource.countModels(messageUpdate) > 0;
    }

    /**
     * Reads the newest row by time from this session's message table, or returns null when the
     * table is empty. A failure is reported to IMClient and rethrown unchecked, and the cursor is
     * closed in finally either way.
     */
    private MessageModel getLatestMessage(long sessionId, int sessionType) {
        MessageModel messageModel = null;
        Cursor c = null;
        try {
            String query = queryLatestMsgSql(sessionId, sessionType);
            c = dataSource.rawQuery(query);
            if (c != null && c.moveToFirst()) {
                messageModel = new MessageModel(sessionId, sessionType);
                // return first row
                SqlHelper.TableHelper.readTable(messageModel, c);
            }
        } catch (Exception e) {
            IMClient.getInstance().tosseBackException(e);
            throw sneakyThrow(new Exception(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return messageModel;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type lets callers write throw sneakyThrow(...), so the compiler treats that
        // branch as ending there.
        throw (T) thrown;
    }

    /**
     * select *
     * from t_message_...
     * order by time desc limit 1;
     *
     * @param sessionId   long
     * @param sessionType int
     */
    private String queryLatestMsgSql(long sessionId, int sessionType) {
        //按照时间排序
        MessageModel messageModel = new MessageModel(sessionId, sessionType);
        return SqlHelper.SqlBuilder.selectQuery(messageModel, " ORDER BY " + column(messageModel.schema.time) + " DESC  limit 1");
    }


    /**
     * Like beginTransaction and endTransaction, failures are printed and passed to IMClient
     * instead of thrown. Callers such as failAllSendingMessages therefore keep going after a
     * failed transaction call.
     */
    @Override
    public void setTransactionSuccessful() {
        try {
            dataSource.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            IMClient.getInstance().tosseBackException(e);
        }
    }

    @Override
    public boolean inTransaction() {
        return dataSource.inTransaction();
    }

    @Override
    public void beginTransaction() {
        try {
            dataSource.beginTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            IMClient.getInstance().tosseBackException(e);
        }
    }

    @Override
    public void endTransaction() {
        try {
            dataSource.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            IMClient.getInstance().tosseBackException(e);
        }
    }

    @Override
    public int queryCount(BaseTable t, Column... columns) {
        return dataSource.updateModels(t, columns);
    }

    @Override
    public void deleteRange() {
        try {
            MyLog.d("version", "清除range表开始");
            dataSource.executeSql("DELETE FROM t_range");
            MyLog.d("version", "清除range表结束");
        } catch (Exception e) {
            e.printStackTrace();
            IMClient.getInstance().tosseBackException(e);
        }
    }

    @Override
    public boolean querySyncVersion(SyncVersionModel model) {
        String statement = " ORDER BY " + column(model.schema.version) + " DESC LIMIT 1";
        return dataSource.hasRecord(model, statement);
    }

    public void clearTable(DbModel model) {
        try {
            dataSource.executeSql("DELETE FROM " + tableName(model));
        } catch (Exception e) {
            e.printStackTrace();
            IMClient.getInstance().tosseBackException(e);
        }
    }

    @Override
    public void deleteSendingMessage() {
        try {
            dataSource.executeSql("DELETE FROM t_sending_message");
        } catch (Exception e) {
            e.printStackTrace();
            IMClient.getInstance().tosseBackException(e);
        }
    }

    @Override
    public void deleteSession(long sessionId, int sessionType) {
        MyLog.d(TAG, "清除单条session表开始");
        String sessionStr = "";
        // Type 1 selects the t_message_g_ table and any other type t_message_u_, with the session
        // id appended; for example, type 1 and id 42 drop t_message_g_42. Only the message table
        // is dropped. Session, last-message and sending rows stay.
        if (sessionType == 1) {
            sessionStr = "t_message_g_" + sessionId;
        } else {
            sessionStr = "t_message_u_" + sessionId;
        }
        try {
            dataSource.executeSql("DROP TABLE IF EXISTS " + sessionStr);
        } catch (Exception e) {
            e.printStackTrace();
            IMClient.getInstance().tosseBackException(e);
        }
        MyLog.d(TAG, "清除单条session表结束");
    }

    /**
     * 删除session中的消息和lastmsg
     *
     * @param sessionList
     */
    public void deleteSessions(List<SessionModel> sessionList, boolean deleteTable) {
        // Sessions with an id of 0 or below are skipped. The rest go one by one through
        // deleteSession with the same deleteTable flag.
        if (EmptyChecks.isEmpty(sessionList)) {
            return;
        }
        for (SessionModel sessionModel : sessionList) {
            long sessionId = sessionModel.getSessionId();
            int sessionType = sessionModel.getSessionType();
            if (sessionId <= 0) {
                continue;
            }
            deleteSession(sessionId, sessionType, deleteTable);

        }
    }


    @Override
    public void deleteSession(long sessionId, int sessionType, boolean deleteTable) {
        // Only sessions in the ModelFactory cache are handled; an uncached one returns with
        // nothing deleted. That is why deleteMessages and deleteChatList cache sessions before
        // deleting.
        SessionModel sessionModel = ModelFactory.Session.get(new SessionKey(sessionType, sessionId));
        if (sessionModel == null) {
            return;
        }
        MessageModel messageModel = new MessageModel(sessionId, sessionType);
        LastMessageModel lastMessageModel = new LastMessageModel();
        lastMessageModel.setSessionId(sessionId);
        // The last-message row is deleted through a model that has only its session id set.
        dataSource.deleteModel(lastMessageModel);
        // 清空session的状态信息
        sessionModel.reset();
        dataSource.countModels(sessionModel);
        // 删除发送队列
        SendingMessage sendingMessage = new SendingMessage();
        sendingMessage.setSessionId(sessionId);
        sendingMessage.setSessionType(sessionType);
        // Sending-queue rows are matched on session and session type only, so every queued message
        // of this session goes.
        dataSource.deleteModel(sendingMessage, sendingMessage.schema.session, sendingMessage.schema.session_type);
        // With deleteTable, the message table is only emptied, and the session row and cache entry
        // stay so the conversation remains listed. Otherwise the messages are cleared through
        // clearModel, and the session row and cache entry are removed.
        if (deleteTable) {
            clearTable(messageModel);
        } else {
            dataSource.clearModel(messageModel);
            dataSource.deleteModel(sessionModel);
            ModelFactory.Session.remove(new SessionKey(sessionType, sessionId));
        }
    }

    /**
     * Removes the message row, its sending-queue row and its last-message row, each built from the
     * session and local id. If the cached session's last message was this one, the newest
     * remaining message by time becomes the last message and is written to the last-message table.
     * When no message is left, the session is reset instead. The session row is then rewritten. A
     * session missing from the cache is not updated.
     */
    public void deleteMsg(long sessionId, int sessionType, int localMsgId) {

        MessageModel messageModel = new MessageModel(sessionId, sessionType);
        messageModel.setLocalMsgId(localMsgId);
        deleteModel(messageModel);
        deleteModel(ModelFactory.SendingFactory.fromMessage(messageModel));
        deleteModel(ModelFactory.LastMessageFactory.fromMessage(messageModel));
        //还得去更新 session 表 以及 lastMessage表
        SessionModel sessionModel = ModelFactory.Session.get(new SessionKey(sessionType, sessionId));
        if (sessionModel != null && sessionModel.getLastMsgId() == messageModel.getLocalMsgId()) {
            // 删除的这条消息是 session表中的. 尝试去维护session表
            MessageModel latestMsg = getLatestMessage(sessionId, sessionType);
            if (latestMsg != null) {
                sessionModel.setLastMsgId(latestMsg.getLocalMsgId());
                sessionModel.setLastMsgTime(latestMsg.getTime());
                sessionModel.setLastMessage(latestMsg);

                insertOrUpdateModel(ModelFactory.LastMessageFactory.fromMessage(latestMsg));
            } else {
                // 为了把状态置为初始状态.
                sessionModel.reset();
            }
            insertOrUpdateModel(sessionModel);
        }
    }

    public void deleteMsgs(List<MessageModel> sessionMessages) {
        if (EmptyChecks.isEmpty(sessionMessages)) {
            return;
        }
        for (MessageModel messageModel : sessionMessages) {
            long sessionId = messageModel.getSessionId();
            int sessionType = messageModel.getSessionType();
            int localMsgId = messageModel.getLocalMsgId();
            // Entries with a session id or local id of 0 or below are skipped.
            if (sessionId <= 0 || localMsgId <= 0) {
                continue;
            }
            deleteMsg(sessionId, sessionType, localMsgId);
        }
    }

    /**
     * A server-pushed message delete: every stored message with a listed global id goes, in
     * whichever conversation it is, and each conversation's last message is kept up to date.
     */
    @Override
    public void deleteMessages(DeleteMessages request) {
        List<MessageModel> found = new ArrayList<>();
        // Every stored session is scanned and cached so that deleteMsg finds it. Each listed
        // global id is queried in that session's table, so the number of queries is sessions times
        // ids.
        for (SessionModel session : dataSource.queryAll(new SessionModel())) {
            cacheSession(session);
            MessageModel model = new MessageModel(session.getSessionId(), session.getSessionType());
            for (long globalId : request.getIds()) {
                // One model is reused for all queries in a session, with only its global id
                // changed.
                model.setMsgGlobalId(globalId);
                found.addAll(dataSource.queryModels(model, model.schema.msgGlobalId));
            }
        }
        deleteMsgs(found);
    }

    /**
     * A server-pushed chat-list delete, applied when it names the current user among its uids:
     * each listed conversation of the request's type is removed, or with keep_entrance emptied
     * and kept in the list.
     */
    @Override
    public void deleteChatList(ChatListRequest request) {
        boolean forCurrentUser = false;
        // With |= the loop reads every uid, and the request applies if any of them equals the
        // current user's uid.
        for (long uid : request.getUids()) {
            forCurrentUser |= uid == IMClient.getInstance().getUid();
        }
        if (!forCurrentUser) {
            return;
        }
        for (long id : request.getIds()) {
            SessionModel session = new SessionModel(request.getType(), id);
            // Only ids with a stored session are touched. Caching first lets deleteSession, which
            // reads the cache, go ahead.
            if (dataSource.queryModel(session)) {
                cacheSession(session);
                deleteSession(id, request.getType(), request.getKeepEntrance() != 0);
            }
        }
    }

    /**
     * Sessions read from the table join the cache unless it already holds them, since deletes
     * and updates work on the cached ones.
     */
    private void cacheSession(SessionModel session) {
        if (ModelFactory.Session.get(new SessionKey(session.getSessionType(), session.getSessionId())) == null) {
            ModelFactory.Session.add(session);
        }
    }

    /**
     * @return 全部 session 及其最新消息
     */
    @Override
    public List<SessionModel> queryAllSessions() {
        List<SessionModel> sessionModels = new ArrayList<>();
        JoinRow.JoinQuery query = new JoinRow.JoinQuery();
        query.firstModel = new SessionModel();
        query.secondModel = new LastMessageModel();
        query.setSqlBuilder(SqlOperators.SessionQueryFactory.createSessionQuery(Integer.MAX_VALUE));
        List<JoinRow> joins = dataSource.queryJoin2(query);
        for (JoinRow join : joins) {
            SessionModel sessionModel = (SessionModel) join.firstRow;
            LastMessageModel messageModel = (LastMessageModel) join.secondRow;
            // A session without a last-message row reads one of zeros from the LEFT JOIN.
            if (sessionModel != null && messageModel.getSessionId() > 0) {
                sessionModel.setLastMessage(ModelFactory.MessageFactory.fromMessageRecord(messageModel));
            }
            sessionModels.add(sessionModel);
        }
        return sessionModels;
    }

    @Override
    public List<MessageModel> queryMessageForSession(SessionKey sessionKey, int limit, int offset) {
        List<MessageModel> messageModels = new ArrayList<>();
        MessageModel messageModel;
        // Group keys build a group model and all others a single model, so the query reads that
        // session's own message table.
        if (sessionKey.isGroup()) {
            messageModel = ModelFactory.MessageFactory.createGroupModel(sessionKey.sessionid);
        } else {
            messageModel = ModelFactory.MessageFactory.createSingleModel(sessionKey.sessionid);
        }
        String selection = SqlOperators.OrderByClause.buildOrderByLimit(messageModel, offset, limit);
        messageModels = dataSource.queryAllWhere(messageModel, selection);
        return messageModels;
    }

    @Override
    public void updateRangeByMessage(PushMessage pushMessage, SessionKey sessionKey) {
        // The new range runs from deliver time to ack time. The ack time is also passed as
        // minGlobalID, so a stored range containing it is extended when nothing overlaps.
        final long pulledVal = Math.min(Long.MAX_VALUE, pushMessage.getDeliverTime());

        final long maxVal = Math.max(Long.MIN_VALUE, pushMessage.getAckTime());

        RangeModel baseRange = new RangeModel();
        baseRange.setLeftSide(pulledVal);
        baseRange.setRightSide(maxVal);
        baseRange.setId(sessionKey.sessionid);
        baseRange.setRangeType(sessionKey.type);

        insertOrUpdateRangeBySide(baseRange, pushMessage.getAckTime(), sessionKey);
    }

    /**
     * Outcome of a message write. success is set only after every step passes. In
     * receiveNewMessage and sendNewMessage, needsInsert and sessionNew come from the message and
     * session builders' inserted flags, and unreadIncreased is set by writeSession.
     */
    public static class WriteResult {
        public boolean success;
        public boolean needsInsert;
        public boolean sessionNew;
        public SessionModel session;
        public boolean unreadIncreased;
        public MessageModel message;
    }
}
