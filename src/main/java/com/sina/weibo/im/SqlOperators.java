package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.model.MessageModel;

public class SqlOperators {

    public static final String AND_OP = " & ";

    public static final String OR_OP = " | ";

    public static final String TILDE_OP = " ~ ";

    public static final int NONE = -1;

    /**
     * The Class OrderByClause.
     */
    public static class OrderByClause {

        /**
         * 按时间降序获取消息
         * @param model the message model
         * @param offset the offset of the first row
         * @param limit the row count
         */
        public static String buildOrderByLimit(MessageModel model, int offset, int limit) {
            return " ORDER BY " +
                    SqlHelper.qualifiedColumn(model.schema.time, null) + " DESC," +
                    SqlHelper.qualifiedColumn(model.schema.msgGlobalId, null) + " DESC  LIMIT " +
                    offset + "," + limit;
        }
    }

    public static class SessionQueryFactory {

        /**
         * Creates the session query builder.
         *
         * @return the join query builder
         */
        public static JoinRow.JoinSqlProvider<SessionModel, LastMessageModel> createSessionQuery(final int limit) {
            return new JoinRow.JoinSqlProvider<SessionModel, LastMessageModel>() {

                @Override
                public String buildSql(JoinRow.JoinQuery<SessionModel, LastMessageModel> query) {
                    SessionModel firstModel = query.firstModel;
                    LastMessageModel secondModel = query.secondModel;

                    Column[] firstColumns = query.firstColumns;
                    Column[] secondColumns = query.secondColumns;

                    StringBuilder columns = new StringBuilder();
                    columns.append("SELECT ");
                    columns.append(com.sina.weibo.im.SqlHelper.SqlBuilder.columnNames(firstColumns, ""));
                    columns.append(",");
                    columns.append(com.sina.weibo.im.SqlHelper.SqlBuilder.columnNames(secondColumns, ""));
                    columns.append(" FROM ").append(SqlHelper.buildCondition(firstModel));
                    columns.append(" s LEFT JOIN ").append(SqlHelper.buildCondition(secondModel)).append(" ON ");
                    columns.append(SqlHelper.qualifiedColumn(firstModel.schema.sessionId, "")).append("=");
                    columns.append(SqlHelper.qualifiedColumn(secondModel.schema.sessionId, ""));
                    columns.append(" ORDER BY ").append(SqlHelper.qualifiedColumn(firstModel.schema.lastMsgTime, ""));
                    columns.append(" DESC LIMIT ").append(limit);

                    return columns.toString();
                }
            };
        }
    }

    /**
     * SQL helper.
     */
    public static class SqlHelper {

        /**
         * Table name of the model.
         *
         * @param condition the model
         * @return the string
         */
        public static String buildCondition(DbModel condition) {
            return conditionToSql(condition);
        }

        /**
         * Table name of the model.
         *
         * @param condition the model
         * @return the string
         */
        public static String conditionToSql(DbModel condition) {
            return com.sina.weibo.im.SqlHelper.TableHelper.getTableName(condition);
        }

        /**
         * Format column.
         *
         * @param column the column
         * @return the string
         */
        public static String qualifiedColumn(Column column, String tableName) {
            return formatColumn(column, tableName);
        }

        /**
         * Format column.
         *
         * @param column the column
         * @return the string
         */
        public static String formatColumn(Column column,String tableName) {
            return com.sina.weibo.im.SqlHelper.ColumnHelper.qualifiedName(column, tableName);
        }

        /**
         * Format column.
         *
         * @param column the column
         * @return the string
         */
        public static String column(Column column) {
            return com.sina.weibo.im.SqlHelper.ColumnHelper.qualifiedName(column, (String)null);
        }
    }
}
