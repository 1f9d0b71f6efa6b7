package com.sina.weibo.im;

// A set flag makes getSize and writeTo use the form without the field tag.
public interface WireField {
    
    /**
     * Implementations return a tag from IntUtils.makeTag that combines the field number.
     */
    public int getWireType();
    public int getSize(boolean writeTag);
    public void writeTo(BinaryEncoder output, boolean writeTag);

}
