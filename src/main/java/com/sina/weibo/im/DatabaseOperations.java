/*
 * Declares the database access used by the IM code. It covers model queries keyed by the columns
 * passed, joins over two to four model types, and inserts, updates, deletes, counts and existence
 * checks. It also offers raw SQL that returns a WCDB Cursor, and explicit transaction control.
 */
package com.sina.weibo.im;

import com.tencent.wcdb.Cursor;

import java.util.List;

public interface DatabaseOperations {

    void close();

    <T extends DbModel> List<T> queryModels(T row, Column... columns);

    <T1 extends DbModel, T2 extends DbModel> List<JoinRow<T1, T2>> queryJoin2(JoinRow.JoinQuery<T1, T2> query);

    <T1 extends DbModel, T2 extends DbModel, T3 extends DbModel> List<JoinResult<T1, T2, T3>> queryJoin3(JoinResult.JoinSpec<T1, T2, T3> spec);

    <T1 extends DbModel, T2 extends DbModel, T3 extends DbModel, T4 extends DbModel>
    List<MultiModelCursorLoader<T1, T2, T3, T4>> queryJoin4(MultiModelCursorLoader.QueryConfig<T1, T2, T3, T4> config);

    QueryBuilder buildQuery(DbModel row, Column... columns);

    <T extends DbModel> List<T> queryAll(T row);

    boolean queryModel(DbModel row, Column... columns);

    <T extends DbModel> List<T> queryAllWhere(T row, String selection);

    void endTransaction();

    void setTransactionSuccessful();

    /**
     * The transaction methods are called as beginTransaction, then setTransactionSuccessful after
     * the writes, then endTransaction in a finally block, the pattern PushBufferThread follows.
     */
    void beginTransaction();

    int updateModels(DbModel row, Column... columns);

    long insertModel(DbModel model);

    void saveModel(DbModel row);

    void clearModel(DbModel row);

    void execSql(String sql);

    void runRawStatement(String sql);

    long insertSql(String tableName, Column[] columns);

    Cursor rawQuery(String sql);

    boolean hasRecord(DbModel row, String selection);

    int deleteModel(DbModel row, Column... columns);

    int updateBySelection(DbModel row, String where);

    int updateWhere(DbModel row, String where);

    boolean existsModel(DbModel row);

    int countModels(DbModel row, Column... columns);

    void executeSql(String statement);

    boolean inTransaction();
}
