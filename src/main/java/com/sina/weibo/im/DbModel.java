/*
 * Base for database row models that keep their values in a Column array built by the subclass's
 * initFields. Copying between models, debug printing and building ContentValues all walk that
 * array by index. Two models of one type must therefore produce columns in the same order and
 * count.
 */
package com.sina.weibo.im;

import android.content.ContentValues;

import java.io.Serializable;

public abstract class DbModel implements Serializable {

    public static final long serialVersionUID = 5830952261490430928L;

    public static final int MODEL_SINGLE = 1;

    public static final int MODEL_MULTIPLE = 2;

    public int modelType = MODEL_SINGLE;

    public Column[] fields;

    public String tablename;

    public String createTableClause() {
        return null;
    }

    public abstract <T extends DbModel> T emptyModel();

    /**
     * Called from both constructors before any subclass field initializers have run, so an
     * implementation cannot rely on the subclass's own instance fields.
     */
    public abstract Column[] initFields(int propagateDirty);

    /**
     * Fills a fresh instance from emptyModel column by column; if the new instance has fewer
     * columns than this one, the loop throws ArrayIndexOutOfBoundsException.
     */
    public <T extends DbModel> T copy() {
        T t = emptyModel();
        Column[] values = t.fields;
        for (int i = 0; i < fields.length; ++i) {
            fields[i].copyTo(values[i]);
        }
        return t;
    }

    /**
     * Reverse of copy: pulls each column of t into the matching index of this model.
     */
    public <T extends DbModel> void copyFrom(T t) {
        Column[] values = t.fields;
        for (int i = 0; i < fields.length; ++i) {
            values[i].copyTo(fields[i]);
        }
    }

    public void setTableName(String tablename) {
        this.tablename = tablename;
    }

    public DbModel() {
        fields = initFields(0);
    }

    public DbModel(String tablename, int propagateDirty) {
        this.tablename = tablename;
        fields = initFields(propagateDirty);
    }

    @Override
    public String toString() {
        // Only possible if initFields returned null.
        if (fields == null) {
            return getClass().getName() + " has not been initialized yet.";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(getClass().getName()).append("\n");
            for (Column c : fields) {
                sb.append("(").append(c.column).append(", ").append(c.isDirty)
                        .append(", ").append(SqlHelper.ColumnHelper.valueToString(c)).append(")\n");
            }
            return sb.toString();
        }
    }

    /**
     * Insert and update differ only in the mode flag passed to toContentValues, 0 versus 1.
     */
    public ContentValues valuesToInsert() {
        return SqlHelper.ColumnHelper.toContentValues(fields, 0);
    }

    public ContentValues valuesToUpdate() {
        return SqlHelper.ColumnHelper.toContentValues(fields, 1);
    }
}
