package com.vellefen.international.video;

/**
 * A value that may be absent, with a stand-in for when it is: MyOptional.of(x).or(fallback) gives x,
 * or fallback when x is null.
 */
public final class MyOptional<T> {

    private final T value;

    private MyOptional(T value) {
        this.value = value;
    }

    /** Wraps value, which may be null. */
    public static <T> MyOptional<T> of(T value) {
        return new MyOptional<>(value);
    }

    /** The value, or fallback when there is none. */
    public T or(T fallback) {
        return value != null ? value : fallback;
    }
}
