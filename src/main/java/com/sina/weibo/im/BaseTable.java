/*
 * Abstract base for table models that passes a table name and attribute value to DbModel and makes
 * each subclass supply its primary-key Column.
 */
package com.sina.weibo.im;

public abstract class BaseTable extends DbModel {

	public static final long serialVersionUID = 9065621467850179526L;

    public BaseTable() {
    }

    public abstract Column primaryKey();

    public BaseTable(String table) {
        super(table, 0);
    }

    public BaseTable(String table, int mAttribute) {
        super(table, mAttribute);
    }

}
