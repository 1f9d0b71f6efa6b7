/*
 * An IOException subclass for failures while encoding or parsing the binary message format. It has
 * one static factory per failure, so each failure always carries the same message. RequestEncoder
 * uses noMessageHeader when it is asked to encode without a header. The other factories cover bad
 * varints, tags, wire types, nesting depth, size and truncated input. Each factory returns a new
 * instance instead of throwing, so call sites write throw ProtocolBufferException.factory().
 */
package com.sina.weibo.im;

import java.io.IOException;

public class ProtocolBufferException extends IOException {
    /**
     * Fixed value, so Java serialization of instances keeps working while this class's serial form
     * stays the same.
     */
    public static final long serialVersionUID = -1616151763072450476L;

    /**
     * Public, so callers can also throw with their own message instead of using the factories
     * below.
     */
    public ProtocolBufferException(String message) {
        super(message);
    }

    public static ProtocolBufferException badMessageBody() {
        return new ProtocolBufferException("The message body is bad.");
    }

    public static ProtocolBufferException noMessageHeader() {
        return new ProtocolBufferException("No message header.");
    }

    public static ProtocolBufferException mismatchedEndGroupTag() {
        return new ProtocolBufferException("Protocol message end-group tag did not match expected tag.");
    }

    public static ProtocolBufferException invalidTagZero() {
        return new ProtocolBufferException("Protocol message contained an invalid tag (zero).");
    }

    public static ProtocolBufferException invalidWireType() {
        return new ProtocolBufferException("Protocol message tag had invalid wire type.");
    }

    public static ProtocolBufferException malformedVarint() {
        return new ProtocolBufferException("CodedInputStream encountered a malformed varint.");
    }

    public static ProtocolBufferException negativeEmbeddedSize() {
        return new ProtocolBufferException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
    }

    public static ProtocolBufferException recursionLimitExceeded() {
        return new ProtocolBufferException("Protocol message had too many levels of nesting.  May be malicious.  Use CodedInputStream.setRecursionLimit() to increase the depth limit.");
    }

    public static ProtocolBufferException sizeLimitExceeded() {
        return new ProtocolBufferException("Protocol message was too large.  May be malicious.  Use CodedInputStream.setSizeLimit() to increase the size limit.");
    }

    public static ProtocolBufferException truncatedInput() {
        return new ProtocolBufferException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either than the input has been truncated or that an embedded message misreported its own length.");
    }
}
