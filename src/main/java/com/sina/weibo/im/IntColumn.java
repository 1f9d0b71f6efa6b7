package com.sina.weibo.im;

import java.io.Serializable;

/**
 * Holds an int; fieldType is 2.
 */
public class IntColumn extends Column implements Serializable {

    public static final long serialVersionUID = 2871264098710457112L;

    public int value;

    public IntColumn(String column) {
        this(column, 0);
    }

    public IntColumn(String column, int attribute) {
        super(column, attribute);
        this.fieldType = 2;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        isAssignedValue = true;
        isDirty = true;
    }

    /**
     * Assigns and marks the column changed, so the next update writes it even when the value is
     * the one already held (the row may not be in this database yet).
     */
    public void setDirtyValue(int value) {
        setValue(value);
    }


    @Override
    public String stringValue() {
        return String.valueOf(value);
    }

    @Override
    public void reset() {
        value = 0;
        isAssignedValue = false;
        isDirty = false;
    }

    @Override
    public String toString() {
        return column + ":" + value + ":" + columnIndex + ":" + columnAttribute;
    }
}
