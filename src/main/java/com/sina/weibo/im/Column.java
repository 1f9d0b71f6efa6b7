/*
 * Base for one table column. It holds the column name, type code, attribute and index, plus two
 * flags, isAssignedValue and isDirty. Subclasses hold the value and define stringValue and reset.
 */
package com.sina.weibo.im;

import java.io.Serializable;

public abstract class Column implements Serializable {

    public static final long serialVersionUID = 10929877886821294L;
    public boolean isAssignedValue = false;
    /**
     * A new column starts dirty, before any value is assigned.
     */
    public boolean isDirty = true;
    public int fieldType;
    public String column;
    public int columnAttribute;
    public int columnIndex;

    public Column() {
    }

    public void copyTo(Column toCopy) {
        SqlHelper.ColumnHelper.copyField(this, toCopy);
    }

    public abstract String stringValue();

    /**
     * Copies metadata and both flags but no value, since the value lives in the subclass.
     */
    public void copyAttributesTo(Column newField) {
        newField.fieldType = fieldType;
        newField.column = column;
        newField.columnAttribute = columnAttribute;
        newField.columnIndex = columnIndex;
        newField.isAssignedValue = isAssignedValue;
        newField.isDirty = isDirty;
    }

    public abstract void reset();

    public Column withIndex(int colIndex) {
        this.columnIndex = colIndex;
        return this;
    }

    public Column(String column) {
        this(column, 0);
    }

    /**
     * The second argument is stored as columnAttribute.
     */
    public Column(String column, int primary) {
        this.column = column;
        this.columnAttribute = primary;
    }

}
