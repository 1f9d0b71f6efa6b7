package com.sina.weibo.im;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Reads the response format from a byte array: varints, little-endian fixed-width numbers and
 * length-prefixed bytes. Running past the end throws ProtocolBufferException, unchecked here so
 * the parsers need no throws clause; readBytes declares it.
 */
public class PacketReader {

    public final byte[] buffer;
    public final int limit;
    public int pos;

    public PacketReader(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
        this.pos = 0;
    }

    public static PacketReader wrap(byte[] data) {
        return new PacketReader(data);
    }

    public static PacketReader fromBytes(byte[] data) {
        return new PacketReader(data);
    }

    /**
     * Reads the whole stream first, so the stream can be closed right after.
     */
    public static PacketReader newInstance(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = input.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return new PacketReader(out.toByteArray());
    }

    public int position() {
        return pos;
    }

    /**
     * Moves back by length bytes, so they can be read again.
     */
    public void rewind(int length) {
        pos -= length;
    }

    public boolean isEnd() {
        return pos >= limit;
    }

    public boolean isAtEnd() {
        return isEnd();
    }

    public int readTag() {
        return readVarint();
    }

    public int readVarint() {
        return (int) readVarint64();
    }

    public long readVarint64() {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw sneakyThrow(ProtocolBufferException.malformedVarint());
    }

    public int readFixed32() {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result |= (readByte() & 0xFF) << (i * 8);
        }
        return result;
    }

    public long readFixed64() {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result |= (long) (readByte() & 0xFF) << (i * 8);
        }
        return result;
    }

    /**
     * A group is a nested tagged message, read like a wire-type-2 value.
     */
    public HashMap<Integer, Object> readGroup() {
        return ResponseParser.parseMap(this);
    }

    /**
     * A varint length followed by that many bytes.
     */
    public byte[] readRawBytes() {
        return take(readVarint());
    }

    public byte[] readBytes(int length) throws IOException {
        if (length < 0 || length > limit - pos) {
            throw ProtocolBufferException.truncatedInput();
        }
        return take(length);
    }

    public String readString() {
        try {
            return new String(readRawBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    private byte readByte() {
        if (pos >= limit) {
            throw sneakyThrow(ProtocolBufferException.truncatedInput());
        }
        return buffer[pos++];
    }

    private byte[] take(int length) {
        if (length < 0) {
            throw sneakyThrow(ProtocolBufferException.negativeEmbeddedSize());
        }
        if (length > limit - pos) {
            throw sneakyThrow(ProtocolBufferException.truncatedInput());
        }
        byte[] bytes = new byte[length];
        System.arraycopy(buffer, pos, bytes, 0, length);
        pos += length;
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
