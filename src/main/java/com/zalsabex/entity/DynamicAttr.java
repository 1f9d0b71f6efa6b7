package com.zalsabex.entity;

/**
 * One skinnable attribute of a view made in code: the attribute's name ("background",
 * "textColor", "src", ...) and the resource it takes its value from.
 */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
