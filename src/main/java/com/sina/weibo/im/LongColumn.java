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
     * Assigns only when the value changes, so writing back the stored value leaves the column
     * clean.
     */
    public void setDirtyValue(long value) {
        if (!isAssignedValue || this.value != value) {
            setValue(value);
        }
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
