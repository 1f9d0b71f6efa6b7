package com.sina.weibo.im;

import java.io.Serializable;

/**
 * Holds a long; fieldType is 3.
 */
public class LongColumn extends Column implements Serializable {

    public static final long serialVersionUID = -4470382271049301937L;

    public long value;

    public LongColumn(String column) {
        this(column, 0);
    }

    public LongColumn(String column, int attribute) {
        super(column, attribute);
        this.fieldType = 3;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
        isAssignedValue = true;
        isDirty = true;
    }

    /**
     * Assigns and marks the column changed, so the next update writes it even when the value is
     * the one already held (the row may not be in this database yet).
     */
    public void setDirtyValue(long value) {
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
