package com.vellefen.international.model.vellefen.draft;

/**
 * An unchecked failure carried through Rx chains, with an error code. Code {@link #DATA_OMIT}
 * (101) marks an answer without data whose error was already dealt with (shown or omitted).
 */
public class VellefenRuntimeException extends RuntimeException {
    public static final int DATA_OMIT = 101;

    public int errorCode;

    public VellefenRuntimeException(String message) {
        super(message);
    }

    public VellefenRuntimeException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public VellefenRuntimeException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        if (cause instanceof VellefenRuntimeException) {
            errorCode = ((VellefenRuntimeException) cause).errorCode;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** True for the "no data, error already handled" failure (code 101), also inside a wrapper. */
    public static boolean isDataOmitException(Throwable t) {
        while (t != null) {
            if (t instanceof VellefenRuntimeException && ((VellefenRuntimeException) t).errorCode == DATA_OMIT) {
                return true;
            }
            if (t instanceof io.reactivex.exceptions.CompositeException) {
                for (Throwable inner : ((io.reactivex.exceptions.CompositeException) t).getExceptions()) {
                    if (isDataOmitException(inner)) return true;
                }
                return false;
            }
            t = t.getCause();
        }
        return false;
    }
}
