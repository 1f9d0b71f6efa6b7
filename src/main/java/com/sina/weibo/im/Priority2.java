/*
 * Exposes an integer priority through getPriority.
 */
package com.sina.weibo.im;

public interface Priority2 {

    int getPriority();
}
