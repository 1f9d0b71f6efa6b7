/*
 * Builds a two-table LEFT JOIN query and turns each result row into a pair of models. JoinQuery
 * holds the models, the selected columns, the join columns and optional trailing SQL. toSql
 * produces the query text unless a JoinSqlProvider replaces it. readRow turns each cursor row into
 * a JoinRow, through a JoinRowFactory when one is set and through fillFromCursor otherwise. Column
 * lists left null default to all fields of each model.
 */
package com.sina.weibo.im;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * DB join操作使用的行
 */
public class JoinRow<T1 extends DbModel, T2 extends DbModel> {
    public T1 firstRow;
    public T2 secondRow;

    public static class JoinQuery<first extends DbModel, second extends DbModel> {
        public first firstModel;
        public second secondModel;
        public String whereClause;
        public Column[] firstColumns; //left
        public Column[] secondColumns; //right
        public Column[] joinColumns; //join
        public JoinRowFactory<first, second> rowFactory;
        public JoinSqlProvider<first, second> sqlBuilder;


        /**
         * Defaulting happens before a custom provider is asked, so a provider also sees filled
         * column lists. The default text is SELECT <first columns>,<second columns> FROM <first
         * table> LEFT JOIN <second table> ON <joinColumns[0]>=<joinColumns[1]>, optionally
         * followed by whereClause. joinColumns needs at least two entries.
         */
        public String toSql() {
            if (firstColumns == null) {
                firstColumns = firstModel.fields;
            }
            if (secondColumns == null) {
                secondColumns = secondModel.fields;
            }
            if (sqlBuilder != null) {
                return sqlBuilder.buildSql(this);
            } else {
                String separator = "";
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT ");
                if (firstColumns.length > 0) {
                    sql.append(SqlHelper.SqlBuilder.columnNames(firstColumns, ""));
                    separator = ",";
                }
                if (secondColumns.length > 0) {
                    sql.append(separator);
                    sql.append(SqlHelper.SqlBuilder.columnNames(secondColumns, ""));
                }

                sql.append(" FROM ");
                sql.append(firstModel.tablename);
                sql.append(" ");
                sql.append("");
                sql.append(" LEFT JOIN ");
                sql.append(secondModel.tablename);
                sql.append(" ");
                sql.append("ON ");
                sql.append("");
                sql.append(SqlHelper.ColumnHelper.qualifiedName(joinColumns[0], ""));
                sql.append("=");
                sql.append(SqlHelper.ColumnHelper.qualifiedName(joinColumns[1], ""));
                // whereClause is appended as is after a single space, so it has to carry its own
                // WHERE keyword.
                if (!TextUtils.isEmpty(whereClause)) {
                    sql.append(" ");
                    sql.append(whereClause);
                }
                return sql.toString();
            }
        }

        public void setSqlBuilder(JoinSqlProvider<first, second> sqlBuilder) {
            this.sqlBuilder = sqlBuilder;
        }

        public void setRowFactory(JoinRowFactory<first, second> rowFactory) {
            this.rowFactory = rowFactory;
        }

        /**
         * fillFromCursor reads firstColumns and secondColumns, and only toSql fills them when they
         * are unset; if they were left null, call toSql before reading rows.
         */
        public JoinRow<first, second> readRow(Cursor c) {
            if (rowFactory != null) {
                return rowFactory.readRow(c, this);
            } else {
                return new JoinRow<first, second>().fillFromCursor(c, this);
            }
        }
    }

    public JoinRow<T1, T2> fillFromCursor(Cursor c, JoinQuery<T1, T2> query) {
        T1 t1 = (T1)query.firstModel.emptyModel();
        T2 t2 = (T2)query.secondModel.emptyModel();

        // Cursor positions follow the SELECT order: first-table columns from position 0, then
        // second-table columns. With 3 first and 2 second columns, positions 0 to 2 fill t1 and
        // positions 3 to 4 fill t2. Each value lands in the model field at that column's
        // columnIndex.
        int index = 0;
        for (Column column : query.firstColumns) {
            SqlHelper.ColumnHelper.readColumn(t1.fields[column.columnIndex], c, index++);
        }
        for (Column column : query.secondColumns) {
            SqlHelper.ColumnHelper.readColumn(t2.fields[column.columnIndex], c, index++);
        }

        firstRow = t1;
        secondRow = t2;
        return this;

    }

    public interface JoinRowFactory<T1 extends DbModel, T2 extends DbModel> {
        JoinRow<T1, T2> readRow(Cursor c, JoinQuery<T1, T2> query);
    }


    public interface JoinSqlProvider<T1 extends DbModel, T2 extends DbModel> {
        String buildSql(JoinQuery<T1, T2> query);
    }
}
