/*
 * Wire field that groups nested sub-messages under one field number. It is counted and written
 * only after markPresent has been called; before that, getSize returns 0 and writeTo writes
 * nothing. Subclasses supply the children through getSubMessages.
 */
package com.sina.weibo.im;

public abstract class ProtoMessage
implements WireField
{
  public int fieldNumber;
  public String name;
  public boolean present;
  
  public ProtoMessage(int fieldNumber, String name)
  {
    this.fieldNumber = fieldNumber;
    this.name = name;
  }
  
  public abstract ProtoMessage[] getSubMessages();
  
  @Override
  public int getSize(boolean nested)
  {
    int sum = 0;
    if (this.present)
    {
      int tagSize = BinaryEncoder.computeTagSize(this.fieldNumber);
      ProtoMessage[] sub = getSubMessages();
      int length = sub.length;
      // The body counts an int32 for the constant 2, one for the child count, one for each child's
      // wire type, and then each child's full nested size. With two children, that is size(2) +
      // size(2) + size(w0) + size(w1) + child0 + child1.
      int sub_size = BinaryEncoder.computeInt32SizeNoTag(2) + BinaryEncoder.computeInt32SizeNoTag(length);
      for (int i = 0; i < length; i++) {
        sub_size += BinaryEncoder.computeInt32SizeNoTag(sub[i].getWireType());
      }
      for (ProtoMessage message : sub) {
        sub_size += message.getSize(true);
      }
      // the body is added together with the size of its length prefix
      sum = BinaryEncoder.computeInt32SizeNoTag(sub_size) + tagSize + sub_size;
    }
    return sum;
  }
  
  public void markPresent()
  {
    this.present = true;
  }
  
  @Override
  public void writeTo(BinaryEncoder output, boolean nested)
  {
    if (!this.present) {
      return;
    }
    // Children are written in the order getSubMessages returns them, and each is told it is
    // nested.
    for (ProtoMessage message : getSubMessages()) {
      message.writeTo(output, true);
    }
  }
}
