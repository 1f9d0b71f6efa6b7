/*
 * One-method predicate telling whether a given string is accepted.
 */
package com.sina.weibo.im;

public interface StringFilter {

    boolean isAllowed(String str);
}
