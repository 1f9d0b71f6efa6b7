/*
 * Encodes tagged fields into a byte buffer as varints, length-prefixed UTF-8 strings and bytes,
 * packed number arrays and nested TlvMessage values. An instance either drains a full buffer to an
 * OutputStream (newInstance) or writes into a fixed slice of a caller's array (wrap), where
 * running past the slice throws OutOfSpaceException. Each write method has a static compute...Size
 * partner that predicts its byte count, so callers can write length prefixes before the data; the
 * two must change together. In stream mode bytes stay in buffer until flush() or a full buffer
 * pushes them out.
 */
package com.sina.weibo.im;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class BinaryEncoder {


    /**
     * Null in array mode; flushBuffer and flush use that to tell the two modes apart.
     */
    public final OutputStream out;


    /**
     * In stream mode the encoder's own scratch space; in array mode the caller's array, written in
     * place.
     */
    public final byte[] buffer;

    /**
     * Exclusive end of writable space: buffer.length in stream mode, offset + length in array
     * mode.
     */
    public final int limit;

    /**
     * Next index to write; in array mode it starts at the wrap offset, so the encoded length is
     * position minus that offset.
     */
    public int position;


    public static BinaryEncoder newInstance(final OutputStream output) {
        return newInstance(output, DEFAULT_BUFFER_SIZE);
    }


    public static BinaryEncoder newInstance(final OutputStream output,
                                          final int bufferSize) {
        return new BinaryEncoder(output, new byte[bufferSize]);
    }


    public static BinaryEncoder wrap(byte[] flatArray) {
        return wrap(flatArray, 0, flatArray.length);
    }


    public static BinaryEncoder wrap(final byte[] flatArray, final int offset, final int length) {
        return new BinaryEncoder(flatArray, offset, length);
    }


    public static final int computeBoolSize(final int fieldNumber,
                                            final boolean value) {
        return computeTagSize(fieldNumber) + computeBoolSizeNoTag(value);
    }


    public static final int computeInt32Size(final int fieldNumber,
                                             final int value) {
        return computeTagSize(fieldNumber) + computeInt32SizeNoTag(value);
    }

    public static final int computeUInt64Size(final int fieldNumber,
                                              final long value) {
        return computeTagSize(fieldNumber) + computeUInt64SizeNoTag(value);
    }


    public static final int computeStringSize(final int fieldNumber,
                                              final String value) {
        return computeTagSize(fieldNumber) + computeStringSizeNoTag(value);
    }


    public static final int computeBytesSize(final int fieldNumber,
                                             final byte[] value) {
        return computeTagSize(fieldNumber) + computeBytesSizeNoTag(value);
    }


    public static final int computePackedInt32Size(final int fieldNumber,
                                                   final int[] value) {
        final int dataSize = computeInt32ArraySizeNoTag(value);
        // Total is tag + length prefix + data. Data counts a leading 0 marker. For {1, 300} data
        // is 1 + 2 + 1 = 4 bytes, plus one prefix byte and the tag. The per-element sizes match
        // the writer, negative values included.
        return computeTagSize(fieldNumber) + computeInt32SizeNoTag(dataSize) + dataSize;
    }

    public static final int computePackedInt64Size(final int fieldNumber,
                                                   final long[] value) {
        final int dataSize = computeInt64ArraySizeNoTag(value);
        return computeTagSize(fieldNumber) + computeInt32SizeNoTag(dataSize) + dataSize;
    }

    public static final int computeRepeatedStringSize(final int fieldNumber,
                                                      final String[] value) {
        final int dataSize = computeStringArraySizeNoTag(value);
        return computeTagSize(fieldNumber) + computeInt32SizeNoTag(dataSize) + dataSize;
    }


    // -----------------------------------------------------------------

    public static final int computeBoolSizeNoTag(final boolean value) {
        // Matches writeBoolNoTag, which emits exactly one byte, 0 or 1.
        return 1;
    }


    public static final int computeInt32SizeNoTag(final int value) {
        // Negative ints are sign-extended to 64 bits by writeInt32NoTag, and a negative long
        // always needs 10 varint bytes because bit 63 is set; so -1 costs 10 bytes here, not the 5
        // a 32-bit varint would take.
        if (value >= 0) {
            return computeRawVarint32Size(value);
        } else {
            return 10;
        }
    }

    public static final int computeUInt64SizeNoTag(final long value) {
        return computeRawVarint64Size(value);
    }


    public static final int computeStringSizeNoTag(final String value) {
        try {
            // Counts UTF-8 bytes, not chars: "é" is 2 bytes, so the size is 1 + 2 = 3.
            final byte[] bytes = value.getBytes("UTF-8");
            return computeRawVarint32Size(bytes.length) + bytes.length;
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported.", e);
        }
    }


    public static final int computeBytesSizeNoTag(final byte[] value) {
        return computeRawVarint32Size(value.length) + value.length;
    }


    // -----------------------------------------------------------------

    /** Encode and write a tag. */
    public void writeTag(final int fieldNumber, final int wireType) throws IOException {
        writeRawVarint32(IntUtils.makeTag(fieldNumber, wireType));
    }

    /** Write a {@code bool} field to the stream. */
    public void writeBool(final int fieldNumber, final boolean value) throws IOException {
        writeTag(fieldNumber, 0);
        writeBoolNoTag(value);
    }

    /** Write an {@code int32} field to the stream. */
    public void writeInt32(final int fieldNumber, final int value) throws IOException {
        writeTag(fieldNumber, 0);
        writeInt32NoTag(value);
    }

    public void writeUInt64(final int fieldNumber, final long value) throws IOException {
        writeTag(fieldNumber, 0);
        writeUInt64NoTag(value);
    }

    /** Write a {@code string} field to the stream. */
    public void writeString(final int fieldNumber, final String value) throws IOException {
        // Strings and byte arrays share wire type 1 in this encoder; varint fields use 0, messages
        // 2 and packed or repeated data 3.
        writeTag(fieldNumber, 1);
        writeStringNoTag(value);
    }

    /** Write a {@code bytes} field to the stream. */
    public void writeBytes(final int fieldNumber, final byte[] value) throws IOException {
        writeTag(fieldNumber, 1);
        writeBytesNoTag(value);
    }

    public void writePackedInt32(int fieldNumber, int[] value) throws IOException {
        int wireType = 3;
        writeTag(fieldNumber,wireType);
        writePackedInt32NoTag(value);
    }

    public void writePackedInt64(int fieldNumber, long[] value) throws IOException {
        int wireType = 3;
        writeTag(fieldNumber,wireType);
        writePackedInt64NoTag(value);
    }


    public void writeRepeatedString(int fieldNumber, String value[]) throws IOException {
        // Null or empty arrays write nothing at all, not even the tag.
        if (value == null || value.length < 1) {
            return;
        }
        int wireType = 3;
        writeTag(fieldNumber,wireType);
        writeRepeatedStringNoTag(value);

    }

    public void writeRepeatedMessage(int fileld, TlvMessage value[]) throws IOException {
        // As with strings, an empty array leaves no tag in the output.
        if (value == null || value.length < 1) {
            return;
        }
        int wireType = 3;
        writeTag(fileld,wireType);
        writeRepeatedMessageNoTag(value);
    }


    public void writeMessage(final int fieldNumber, final TlvMessage value) throws IOException {
        writeTag(fieldNumber, 2);
        writeMessageNoTag(value);
    }

    public void writeRepeatedStringNoTag(String value[]) throws IOException {
        if (value == null || value.length < 1) {
            return;
        }
        // Payload layout is a length varint, the marker 1, then each length-prefixed string. For
        // {"a", "bc"} the length is 1 + 2 + 3 = 6, so the bytes are 6, 1, 1, 'a', 2, 'b', 'c'.
        int typeInt = 1;
        int dataSize = computeInt32SizeNoTag(typeInt);
        for (int i = 0; i < value.length; i++) {
            dataSize += computeStringSizeNoTag(value[i]);
        }
        writeInt32NoTag(dataSize);
        writeInt32NoTag(typeInt);
        for (int i = 0; i < value.length; i++) {
            writeStringNoTag(value[i]);
        }
    }

    public void writeMessageNoTagWithSize(TlvMessage value) throws IOException {
        // The prefix comes from computeSizeWithTags to pair with writeTo; writeMessageNoTag
        // instead pairs computeSize with writeValues. Mixing a size method with the other writer
        // gives a prefix that does not match the bytes.
        writeRawVarint32(value.computeSizeWithTags());
        value.writeTo(this);
    }


    public void writePackedInt32NoTag(int[] packedInts) throws IOException {
        int dataSize = computeInt32ArraySizeNoTag(packedInts);
        writeRawVarint32(dataSize);
        // This 0 marker is already counted in dataSize by computeInt32ArraySizeNoTag, so the
        // length prefix covers it.
        writeInt32NoTag(0);
        for (int i : packedInts) {
            writeInt32NoTag(i);
        }
    }

    public void writePackedInt64NoTag(long[] packedLongs) throws IOException {
        int dataSize = computeInt64ArraySizeNoTag(packedLongs);
        writeRawVarint32(dataSize);
        // The same one-byte 0 marker as the int32 form; the elements after it are unsigned 64-bit
        // varints.
        writeInt32NoTag(0);
        for (long l : packedLongs) {
            writeUInt64NoTag(l);
        }
    }

    public static final int computeInt32ArraySizeNoTag(final int[] packedInts) {
        int dataSize = 0;
        for (final int data : packedInts) {
            dataSize += computeInt32SizeNoTag(data);
        }
        // Adds the one byte of the 0 marker that the packed writers emit; for an empty array the
        // result is 1.
        dataSize += computeRawVarint32Size(0);
        return dataSize;
    }

    public static final int computeInt64ArraySizeNoTag(final long[] packedLongs) {
        int dataSize = 0;
        for (final long data : packedLongs) {
            dataSize += computeRawVarint64Size(data);
        }
        dataSize += computeRawVarint32Size(0);
        return dataSize;
    }

    public static final int computeStringArraySizeNoTag(final String[] string) {
        int dataSize = 0;
        for (int i = 0; i < string.length; i++) {
            dataSize += computeStringSizeNoTag(string[i]);
        }
        // Adds one byte for the marker 1 that writeRepeatedStringNoTag writes before the strings.
        dataSize += computeRawVarint32Size(1);
        return dataSize;
    }

    public void writeRepeatedMessageNoTag(TlvMessage[] value) throws IOException {
        if (value == null || value.length < 1) {
            return;
        }
        // Layout is a length varint, the value 2, the column count, each column type of value[0],
        // then every message's writeTo output. Only value[0] supplies the type list, so all
        // elements go out under its types. For one message whose size() is 2 with types 1 and 3,
        // the bytes after the length begin 2, 2, 1, 3.
        int tagWidth = 2;
        int tagSize = value[0].size();
        int dataSize = computeInt32SizeNoTag(tagWidth) + computeInt32SizeNoTag(tagSize);
        for (int i = 0; i < tagSize; i++) {
            dataSize += computeInt32SizeNoTag(value[0].typeAt(i));
        }

        for (int i = 0; i < value.length; i++) {
            // Each message's share of the length is computeSizeWithTags, which pairs with the
            // writeTo call below.
            dataSize += value[i].computeSizeWithTags();
        }
        writeInt32NoTag(dataSize);
        writeInt32NoTag(tagWidth);
        writeInt32NoTag(tagSize);
        for (int i = 0; i < tagSize; i++) {
            writeInt32NoTag(value[0].typeAt(i));
        }
        for (int i = 0; i < value.length; i++) {
            value[i].writeTo(this);
        }
    }


    public void writeBoolNoTag(final boolean value) throws IOException {
        writeRawByte(value ? 1 : 0);
    }

    public void writeInt32NoTag(final int value) throws IOException {
        // Non-negative values take the 32-bit path, e.g. 300 gives 0xAC 0x02; negatives take the
        // 10-byte 64-bit path that computeInt32SizeNoTag also counts.
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            // Must sign-extend.
            writeRawVarint64(value);
        }
    }

    public void writeUInt64NoTag(final long value) throws IOException {
        writeRawVarint64(value);
    }

    public void writeFixed32NoTag(final int value) throws IOException {
        writeRawLittleEndian32(value);
    }


    public void writeStringNoTag(final String value) throws IOException {
        // Encodes once and uses the same bytes for both prefix and body, so the prefix equals the
        // UTF-8 length computeStringSizeNoTag counts.
        final byte[] bytes = value.getBytes("UTF-8");
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }


    public void writeBytesNoTag(final byte[] value) throws IOException {
        writeRawVarint32(value.length);
        writeRawBytes(value, 0, value.length);
    }


    public void writeMessageNoTag(final TlvMessage value) throws IOException {
        writeRawVarint32(value.computeSize());
        value.writeValues(this);
    }

    public void writeRawByte(final byte value) throws IOException {
        // When full, stream mode drains the buffer and continues; array mode throws
        // OutOfSpaceException from flushBuffer with position left at limit.
        if (position == limit) {
            flushBuffer();
        }
        buffer[position++] = value;
    }


    public void writeRawByte(final int value) throws IOException {
        writeRawByte((byte) value);
    }

    /**
     * Write a little-endian 32-bit integer.
     */
    public void writeRawLittleEndian32(final int value) throws IOException {
        // No mask needed on the first byte because writeRawByte(int) keeps only the low 8 bits
        // through its byte cast. Bytes go out least significant first, so 0x01020304 becomes 04 03
        // 02 01.
        writeRawByte((value));
        writeRawByte((value >>8) & 0xFF);
        writeRawByte((value >>16) & 0xFF);
        writeRawByte((value >>24) & 0xFF);
    }

    /**
     * Encode and write a varint.  {@code value} is treated as
     * unsigned, so it won't be sign-extended if negative.
     */

    public void writeRawVarint32(int value) throws IOException {
        while (true) {
            // The unsigned shift brings in zeros, so -1 takes five bytes (four 0xFF then 0x0F);
            // the loop ends once the remaining value fits in 7 bits.
            if ((value & ~0x7F) == 0) {
                writeRawByte(value);
                return;
            } else {
                writeRawByte((value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Encode and write a varint.
     */
    public void writeRawVarint64(long value) throws IOException {
        while (true) {
            // Same scheme on 64 bits; a negative value takes ten bytes because bit 63 is only
            // consumed in the tenth round.
            if ((value & ~0x7FL) == 0) {
                writeRawByte((int) value);
                return;
            } else {
                writeRawByte(((int) value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Compute the number of bytes that would be needed to encode a varint.
     */
    public static int computeRawVarint32Size(final int value) {
        // Each test checks that no bit at or above 7, 14, 21 or 28 is set; 300 has bit 8 set,
        // fails the first test and passes the second, giving 2. Any negative int returns 5.
        if ((value & (0xffffffff << 7)) == 0) {
            return 1;
        }
        if ((value & (0xffffffff << 14)) == 0) {
            return 2;
        }
        if ((value & (0xffffffff << 21)) == 0) {
            return 3;
        }
        if ((value & (0xffffffff << 28)) == 0) {
            return 4;
        }
        return 5;
    }

    /** Compute the number of bytes that would be needed to encode a varint. */
    public static int computeRawVarint64Size(final long value) {
        // Same ladder in 7-bit steps up to bit 63; any negative long has bit 63 set and returns
        // 10.
        if ((value & (0xffffffffffffffffL << 7)) == 0) {
            return 1;
        }
        if ((value & (0xffffffffffffffffL << 14)) == 0) {
            return 2;
        }
        if ((value & (0xffffffffffffffffL << 21)) == 0) {
            return 3;
        }
        if ((value & (0xffffffffffffffffL << 28)) == 0) {
            return 4;
        }
        if ((value & (0xffffffffffffffffL << 35)) == 0) {
            return 5;
        }
        if ((value & (0xffffffffffffffffL << 42)) == 0) {
            return 6;
        }
        if ((value & (0xffffffffffffffffL << 49)) == 0) {
            return 7;
        }
        if ((value & (0xffffffffffffffffL << 56)) == 0) {
            return 8;
        }
        if ((value & (0xffffffffffffffffL << 63)) == 0) {
            return 9;
        }
        return 10;
    }

    /**
     * Compute the number of bytes that would be needed to encode a tag.
     */
    public static int computeTagSize(final int fieldNumber) {
        // Sized for wire type 0 whatever wire type the matching writer passes to writeTag.
        return computeRawVarint32Size(IntUtils.makeTag(fieldNumber, 0));
    }

    public void flush() throws IOException {
        // In array mode this does nothing and so never throws; in stream mode it writes pending
        // bytes to out but does not call out.flush().
        if (out != null) {
            flushBuffer();
        }
    }

    private void flushBuffer() throws IOException {
        // Reached when a buffer fills in array mode, where there is nowhere to drain to.
        if (out == null) {
            throw new OutOfSpaceException();
        }
        out.write(buffer, 0, position);
        position = 0;
    }


    public void writeRawBytes(byte[] value) throws IOException {
        writeRawBytes(value, 0, value.length);
    }


    public void writeRawBytes(final byte[] value, int offset, int length) throws IOException {
        if (limit - position >= length) {
            // We have room in the current buffer.
            System.arraycopy(value, offset, buffer, position, length);
            position += length;
        } else {
            // Write extends past current buffer.  Fill the rest of this buffer and
            // flush.
            final int bytesWritten = limit - position;
            System.arraycopy(value, offset, buffer, position, bytesWritten);
            offset += bytesWritten;
            length -= bytesWritten;
            position = limit;
            flushBuffer();

            // Now deal with the rest.
            // Since we have an output stream, this is our buffer
            // and buffer offset == 0
            if (length <= limit) {
                // Fits in new buffer.
                System.arraycopy(value, offset, buffer, 0, length);
                position = length;
            } else {
                // Write is very big.  Let's do it all at once.
                out.write(value, offset, length);
            }
        }
    }

    /**
     * Indicates that a CodedOutputStream wrapping a flat byte array
     * ran out of space.
     */
    public static class OutOfSpaceException extends IOException {
        public static final long serialVersionUID = -6947486886997889499L;

        public OutOfSpaceException() {
            super("CodedOutputStream was writing to a flat byte array and ran out of space.");
        }
    }

    /**
     * The buffer size used in {@link #newInstance(java.io.OutputStream)}.
     */
    public static final int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * Returns the given size, capped at {@link #DEFAULT_BUFFER_SIZE}.
     */
    public static int clampToBufferSize(final int size) {
        // Caps a stream buffer sized from a known length: 100 stays 100, 10000 becomes 4096.
        return Math.min(size, DEFAULT_BUFFER_SIZE);
    }


    /**
     * Array mode: writes land in buffer from offset up to offset + length, and the caller reads
     * the result from its own array.
     */
    public BinaryEncoder(final byte[] buffer, final int offset, final int length) {
        out = null;
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    /**
     * Stream mode: the whole array is scratch space, drained to output from index 0 each time.
     */
    public BinaryEncoder(final OutputStream output, final byte[] buffer) {
        this.out = output;
        this.buffer = buffer;
        this.position = 0;
        this.limit = buffer.length;
    }


    public static final int FIXED32_SIZE = 4;
    public static final int FIXED64_SIZE = 8;
}
