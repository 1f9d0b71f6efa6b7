/*
 * Builds and reads a three-table LEFT JOIN. JoinSpec holds three template models, the column sets
 * to select, the join key pairs and optional trailing SQL. toSql produces the statement unless a
 * JoinSqlProvider is set. load turns one cursor row into three fresh models, or hands the row to a
 * JoinLoader if one is set. The cursor columns must come in the order left, middle, right,
 * matching toSql, because load reads them by one running position.
 */
package com.sina.weibo.im;

import android.database.Cursor;
import android.text.TextUtils;

public class JoinResult<T1 extends DbModel, T2 extends DbModel, T3 extends DbModel> {
    public T1 leftModel;
    public T2 middleModel;
    public T3 rightModel;

    public interface JoinLoader<T1 extends DbModel, T2 extends DbModel, T3 extends DbModel> {
        JoinResult<T1, T2, T3> load(Cursor cursor, JoinSpec<T1, T2, T3> spec);
    }

    public interface JoinSqlProvider<T1 extends DbModel, T2 extends DbModel, T3 extends DbModel> {
        String buildSql(JoinSpec<T1, T2, T3> spec);
    }

    public static class JoinSpec<T1 extends DbModel, T2 extends DbModel, T3 extends DbModel> {
        public T1 leftModel;
        public T2 middleModel;
        public T3 rightModel;
        public String whereClause;
        public Column[] leftColumns;
        public Column[] middleColumns;
        public Column[] rightColumns;
        // 关联的 key，0: left，1: middle。
        public Column[] leftJoinKeys;
        // 关联的 key，0: middle，1: right。
        public Column[] rightJoinKeys;
        public JoinLoader<T1, T2, T3> loader;
        public JoinSqlProvider<T1, T2, T3> sqlBuilder;

        /**
         * A null column set defaults to that model's full field list. This happens before any
         * custom builder runs, so the builder and load both see filled arrays. load has no such
         * defaulting, so toSql must run first when any set is left null.
         */
        public String toSql() {
            if (leftColumns == null) {
                leftColumns = leftModel.fields;
            }
            if (middleColumns == null) {
                middleColumns = middleModel.fields;
            }
            if (rightColumns == null) {
                rightColumns = rightModel.fields;
            }

            if (sqlBuilder != null) {
                return sqlBuilder.buildSql(this);
            }

            StringBuilder columns = new StringBuilder();
            columns.append("SELECT ");
            if (leftColumns.length > 0) {
                columns.append(SqlHelper.SqlBuilder.columnNames(leftColumns, ""));
            }
            if (middleColumns.length > 0) {
                // A comma goes in front of a group only when an earlier group has columns.
                // Example: left empty, middle 2, right 1 gives no comma before middle and one
                // before right.
                columns.append(leftColumns.length > 0 ? "," : "");
                columns.append(SqlHelper.SqlBuilder.columnNames(middleColumns, ""));
            }
            if (rightColumns.length > 0) {
                columns.append(leftColumns.length + middleColumns.length > 0 ? "," : "");
                columns.append(SqlHelper.SqlBuilder.columnNames(rightColumns, ""));
            }

            // The result has the shape SELECT cols FROM left LEFT JOIN middle ON key0=key1 LEFT
            // JOIN right ON key0=key1. Each key pair is written in array order.
            columns.append(" FROM ");
            columns.append(leftModel.tablename);
            columns.append(" ");
            columns.append("");
            columns.append(" LEFT JOIN ");
            columns.append(middleModel.tablename);
            columns.append(" ");
            columns.append("ON ");
            columns.append("");
            columns.append(SqlHelper.ColumnHelper.qualifiedName(leftJoinKeys[0], ""));
            columns.append("=");
            columns.append(SqlHelper.ColumnHelper.qualifiedName(leftJoinKeys[1], ""));
            columns.append(" LEFT JOIN ");
            columns.append(rightModel.tablename);
            columns.append(" ");
            columns.append("ON ");
            columns.append("");
            columns.append(SqlHelper.ColumnHelper.qualifiedName(rightJoinKeys[0], ""));
            columns.append("=");
            columns.append(SqlHelper.ColumnHelper.qualifiedName(rightJoinKeys[1], ""));
            // whereClause follows after a single space as given, so it must carry its own WHERE
            // keyword.
            if (!TextUtils.isEmpty(whereClause)) {
                columns.append(" ");
                columns.append(whereClause);
            }
            return columns.toString();
        }

        public void setSqlBuilder(JoinSqlProvider<T1, T2, T3> sqlBuilder) {
            this.sqlBuilder = sqlBuilder;
        }

        public void setLoader(JoinLoader<T1, T2, T3> loader) {
            this.loader = loader;
        }

        public JoinResult<T1, T2, T3> load(Cursor cursor) {
            if (loader != null) {
                return loader.load(cursor, this);
            } else {
                // Without a loader, each call reads into a new JoinResult.
                return new JoinResult<T1, T2, T3>().load(cursor, this);
            }
        }
    }

    /**
     * New models come from each template's emptyModel through unchecked casts. Each selected
     * Column's columnIndex picks the matching field in the new model. The cursor position keeps
     * counting across groups. Example: with 2 left and 1 middle column, the middle value comes
     * from cursor index 2 and the right values start at 3.
     */
    public JoinResult<T1, T2, T3> load(Cursor cursor, JoinSpec<T1, T2, T3> spec) {
        T1 left = (T1) spec.leftModel.emptyModel();
        T2 middle = (T2) spec.middleModel.emptyModel();
        T3 right = (T3) spec.rightModel.emptyModel();
        int index = 0;
        for (Column column : spec.leftColumns) {
            SqlHelper.ColumnHelper.readColumn(left.fields[column.columnIndex], cursor, index++);
        }
        for (Column column : spec.middleColumns) {
            SqlHelper.ColumnHelper.readColumn(middle.fields[column.columnIndex], cursor, index++);
        }
        for (Column column : spec.rightColumns) {
            SqlHelper.ColumnHelper.readColumn(right.fields[column.columnIndex], cursor, index++);
        }
        // The models are stored on this instance, which is returned for chaining.
        leftModel = left;
        middleModel = middle;
        rightModel = right;
        return this;
    }
}
