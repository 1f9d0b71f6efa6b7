package com.sina.weibo.im;

/**
 * Tags of the binary format: the field number shifted left by 3, or'ed with the wire type.
 */
public class IntUtils {

    public static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }

    public static int getWireType(int tag) {
        return tag & 7;
    }

    public static int getFieldNumber(int tag) {
        return tag >>> 3;
    }
}
