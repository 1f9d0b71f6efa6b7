/*
 * Field holders that serialize single values into a tagged binary stream through BinaryEncoder.
 * Each field carries its number, a name and a present flag; setValue stores the value and updates
 * the flag, and while the flag is clear getSize returns 0 and writeTo writes nothing. Callers size
 * a field with getSize and then emit it with writeTo, passing the same flag to both so that the
 * tag is either counted and written or left out of both. MessageField adds abstract access to a
 * composite's child fields and nested messages.
 */
package com.sina.weibo.im;

import lombok.SneakyThrows;

import java.util.List;

public class ProtoFields {
    
    public static abstract class MessageField extends BaseField {
        
        public MessageField(int fieldNumber, String fieldName) {
            super(fieldNumber, fieldName);
        }
        
        public abstract List<BaseField> getFields();
        public abstract List<MessageField> getNestedFields();
    }

    /**
     * present starts false, so a field that was never set takes no space and emits nothing.
     */
    public static abstract class BaseField implements WireField {
        
        public int fieldNumber;
        public boolean present; 
        public String fieldName;
        
        public BaseField(int fieldNumber) {
            this.fieldNumber = fieldNumber;
        }
        
        public BaseField(int fieldNumber, String fieldName) {
            this.fieldNumber = fieldNumber;
            this.fieldName = fieldName;
        }
        
        public void markPresent() {
            this.present = true;
        }
    }
    
    public static class IntField extends BaseField {
        
        public IntField(int fieldNumber, String fieldName) {
            super(fieldNumber, fieldName);
        }

        public int intValue;
        
        public void setValue(int value) {
            this.intValue = value;
            markPresent();
        }

        /**
         * With useTag set, the size covers the value alone; otherwise it also counts the tag built
         * from fieldNumber. This matches the branch writeTo takes for the same flag.
         */
        @Override
        public int getSize(boolean useTag) {
            if (!present) {
                return 0;
            }
            if (useTag) {
                return BinaryEncoder.computeInt32SizeNoTag(intValue);
            }
            return BinaryEncoder.computeInt32Size(fieldNumber, intValue);
        }

        @Override
        @SneakyThrows
        public void writeTo(BinaryEncoder output, boolean useTag) {
            if (!present) {
                return;
            }
            if (!useTag) {
                output.writeInt32(fieldNumber, intValue);
            } else {
                output.writeInt32NoTag(intValue);
            }
        }

        /**
         * Combines fieldNumber with type code 0 through IntUtils.makeTag; LongField passes the
         * same code.
         */
        @Override
        public int getWireType() {
            return IntUtils.makeTag(fieldNumber, 0);
        }
    }
    
    public static class LongField extends BaseField {
        
        public LongField(int fieldNumber, String fieldName) {
            super(fieldNumber, fieldName);
        }

        public long longValue;
        
        /**
         * Any value marks the field present, including 0, so a zero is still written.
         */
        public void setValue(long value) {
            this.longValue = value;
            markPresent();
        }

        /**
         * Sized as an unsigned 64-bit value, to match writeUInt64 in writeTo.
         */
        @Override
        public int getSize(boolean useTag) {
            if (!present) {
                return 0;
            }
            if (useTag) {
                return BinaryEncoder.computeUInt64SizeNoTag(longValue);
            }
            
            return BinaryEncoder.computeUInt64Size(fieldNumber, longValue);
        }

        @Override
        @SneakyThrows
        public void writeTo(BinaryEncoder output, boolean useTag) {
            if (!present) {
                return;
            }
            if (!useTag) {
                output.writeUInt64(fieldNumber, this.longValue);
            } else {
                output.writeUInt64NoTag(this.longValue);
            }
        }

        @Override
        public int getWireType() {
            return IntUtils.makeTag(fieldNumber, 0);
        }
        
    }
    
    public static class IntArrayField extends BaseField {
        
        public int[] intValues;
        
        public IntArrayField(int fieldNumber, String fieldName) {
            super(fieldNumber, fieldName);
        }

        /**
         * Unlike StringField, this marks the field present even for a null array; the array is
         * then handed to the encoder as it is.
         */
        public void setValue(int[] value) {
            this.intValues = value;
            markPresent();
        }

        @Override
        public int getSize(boolean writeTag) {
            if (!present) {
                return 0;
            }
            // The tagless form is a length prefix followed by the packed body. The body size is
            // computed first and the encoded size of that length is added to it; for example, a
            // 3-byte body whose length takes one byte totals 4.
            if (writeTag) {
                int bodyLength = BinaryEncoder.computeInt32ArraySizeNoTag(intValues);
                return BinaryEncoder.computeInt32SizeNoTag(bodyLength) + bodyLength;
            } else {
                // The tagged form delegates to computePackedInt32Size, which gets the field number
                // so it can count the tag.
                return BinaryEncoder.computePackedInt32Size(fieldNumber, intValues);
            }
        }

        @Override
        @SneakyThrows
        public void writeTo(BinaryEncoder output, boolean writeTag) {
            if (!present) {
                return;
            }
            if (!writeTag) {
                output.writePackedInt32(fieldNumber, intValues);
            } else {
                output.writePackedInt32NoTag(intValues);
            }
        }

        @Override
        public int getWireType() {
            // Passes type code 3 for the packed array.
            return IntUtils.makeTag(fieldNumber, 3);
        }
        
    }
    
    public static class StringField extends BaseField {
        
        public String stringValue;
        
        public StringField(int fieldNumber, String fieldName) {
            super(fieldNumber, fieldName);
        }
        
        /**
         * Presence follows nullness, so setting null clears an earlier value and the field is then
         * skipped.
         */
        public void setValue(String value) {
            this.stringValue = value;
            this.present = value != null;
        }
        
        @Override
        public int getSize(boolean writeTag) {
            if (!present) {
                return 0;
            }
            if (writeTag) {
                return BinaryEncoder.computeStringSizeNoTag(stringValue);
            }
            return BinaryEncoder.computeStringSize(fieldNumber, stringValue);
        }

        @Override
        @SneakyThrows
        public void writeTo(BinaryEncoder output, boolean writeTag) {
            if (!present) {
                return;
            }
            if (!writeTag) {
                output.writeString(fieldNumber, stringValue);
            } else {
                output.writeStringNoTag(stringValue);
            }
        }
        
        @Override
        public int getWireType() {
            // Passes type code 1, as BytesField does.
            return IntUtils.makeTag(fieldNumber, 1);
        }

    }
    
    public static class BytesField extends BaseField {
        
        public byte[] bytesValue;
        
        public BytesField(int fieldNumber, String fieldName) {
            super(fieldNumber, fieldName);
        }
        
        /**
         * As in StringField, a null array clears presence.
         */
        public void setValue(byte[] value) {
            this.bytesValue = value;
            this.present = value != null;
        }
        
        @Override
        public int getSize(boolean writeTag) {
            if (!present) {
                return 0;
            }
            if (writeTag) {
                return BinaryEncoder.computeBytesSizeNoTag(bytesValue);
            }
            return BinaryEncoder.computeBytesSize(fieldNumber, bytesValue);
        }

        @Override
        @SneakyThrows
        public void writeTo(BinaryEncoder output, boolean writeTag) {
            if (!present) {
                return;
            }
            if (!writeTag) {
                output.writeBytes(fieldNumber, bytesValue);
            } else {
                output.writeBytesNoTag(bytesValue);
            }
        }
        
        @Override
        public int getWireType() {
            return IntUtils.makeTag(fieldNumber, 1);
        }

    }
    

}
