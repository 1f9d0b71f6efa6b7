/*
 * A Column whose value is a boolean, with fieldType 1; toString gives name:value:index:attribute,
 * such as "read:true:3:0".
 */
package com.sina.weibo.im;

import java.io.Serializable;

public class TextColumn extends Column implements Serializable {

    public static final long serialVersionUID = 466868693299856341L;

    public boolean value;

    public TextColumn() {
    }

    /**
     * Sets the value without touching isAssignedValue or isDirty, unlike setValue, which marks
     * both true.
     */
    public TextColumn withValue(boolean value) {
        this.value = value;
        return this;
    }

    public String stringValue() {
        return String.valueOf(value);
    }

    public void setValue(boolean value) {
        isAssignedValue = true;
        isDirty = true;
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }


    public String toString() {
        return column + ":" + value + ":" + columnIndex + ":" + columnAttribute;
    }

    public TextColumn(String column) {
        this(column, 0);
    }

    /**
     * Clears the value and sets both flags false, whereas a new column starts dirty.
     */
    public void reset() {
        value = false;
        isAssignedValue = false;
        isDirty = false;
    }

    public TextColumn(String column, int primary) {
        super(column, primary);
        this.fieldType = 1;
    }

}
