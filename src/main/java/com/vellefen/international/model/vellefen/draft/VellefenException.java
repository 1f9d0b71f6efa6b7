package com.vellefen.international.model.vellefen.draft;

/** A failed app operation (sending, signing in ...) with the server's or the app's error code. */
public class VellefenException extends Exception {
    public int errorCode;

    public VellefenException(String message) {
        super(message);
    }

    public VellefenException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public VellefenException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
