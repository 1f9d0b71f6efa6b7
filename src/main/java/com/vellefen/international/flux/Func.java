/*
 * Generic callback with empty default methods, so callers override only the ones they need.
 */
package com.vellefen.international.flux;

public class Func<T> {
    public void run(T t) {}
    public void fail(T msg){}

    public void getcallbackValue(String uid, String gsid) {}
}
