package com.vellefen.international.utility;

/** A call by name that failed (no such method, not accessible, or it threw): unchecked. */
public class ReflectException extends RuntimeException {
    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
