/*
 * String-typed column whose value is never null and which records whether a value was assigned, so
 * stringValue can render an unassigned field as the text null.
 */
package com.sina.weibo.im;

import java.io.Serializable;

public class StringField extends Column implements Serializable {
    public static final long serialVersionUID = -1864671329325341265L;

    public StringField(String column, int columnAttribute) {
        super(column, columnAttribute);
        this.fieldType = 4;
    }

    public StringField(String column) {
        this(column, 0);
    }

    public StringField() {
    }

    /**
     * setValue, withValue and reset store null as the empty string, so getValue returns null only
     * if this field is assigned directly.
     */
    public String value = "";

    /**
     * Unlike setValue, this leaves isAssignedValue and isDirty untouched, so stringValue may still
     * return "null".
     */
    public StringField withValue(String value) {
        this.value = value == null ? "" : value;
        return this;
    }

    /**
     * setValue(null) marks the field unassigned and clean. Any non-null value, even an empty one,
     * marks it assigned and dirty.
     */
    public void setValue(String value) {
        this.isAssignedValue = value != null;
        this.isDirty = isAssignedValue;
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // For example, a column named name with value abc, index 3 and attribute 0 prints
        // name:abc:3:0.
        return column + ":" + value + ":" + columnIndex + ":" + columnAttribute;
    }

    @Override
    public void reset() {
        this.value = "";
        this.isAssignedValue = false;
        this.isDirty = false;
    }

    @Override
    public String stringValue() {
        // After setValue("") this returns an empty string, while after setValue(null) or reset it
        // returns the text null.
        if (isAssignedValue) {
            return this.value;
        } else {
            return "null";
        }

    }

}
