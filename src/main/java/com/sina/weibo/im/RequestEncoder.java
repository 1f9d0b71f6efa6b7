/*
 * Serializes a request header and an optional TLV body into one byte stream. The layout is an
 * int32 header size, the header, an int32 body size, then the body. With no body the size field is
 * still written, holding 0.
 */
package com.sina.weibo.im;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RequestEncoder {
    public RequestEncoder() {
    }

    public static ByteArrayOutputStream encode(RequestHeader header, TlvMessage body, boolean lengthPrefixed) throws IOException {
        // A null header is rejected with noMessageHeader and nothing is written.
        if (header == null) {
            throw ProtocolBufferException.noMessageHeader();
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            BinaryEncoder encoder = BinaryEncoder.newInstance(stream);
            int headerSize = header.getSerializedSize(false);
            int bodySize = 0;
            if (body != null) {
                bodySize += body.computeSizeWithTags();
            }

            // Optional fixed-width total length covering both size-prefixed sections
            if (lengthPrefixed) {
                // Example: with a 20-byte header and a 100-byte body, if each size field takes 1
                // byte, totalSize = 20 + 1 + 100 + 1 = 122. The fixed 4 bytes written here are not
                // counted in it.
                int totalSize = headerSize + BinaryEncoder.computeInt32SizeNoTag(headerSize) + bodySize + BinaryEncoder.computeInt32SizeNoTag(bodySize);
                encoder.writeFixed32NoTag(totalSize);
            }

            encoder.writeInt32NoTag(headerSize);
            header.writeTo(encoder, false);
            encoder.writeInt32NoTag(bodySize);
            if (body != null) {
                body.writeTo(encoder);
            }

            // Flushed before returning, so any bytes the encoder still holds reach stream before
            // the caller reads it.
            encoder.flush();
            return stream;
        }
    }
}
