/*
 * Keeps an ordered list of tagged fields, at most one per tag when filled through addOrUpdate, and
 * encodes it with BinaryEncoder. Every size and write method picks its encoding from the value's
 * runtime type: Boolean, Integer, Long, String, nested TlvMessage, byte[], int[], long[], String[]
 * or TlvMessage[]; other types add nothing. computeSizeWithTags and writeTo handle fields with
 * their tags, computeSize and writeValues handle values alone, and typeAt supplies the type codes
 * that sizing a message array needs. serialize runs writeTo into a fresh in-memory stream.
 */
package com.sina.weibo.im;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 按照二进制格式来实现的“表”，一个字段由三个部分组成，
 * tag、type、value，tag相同则后加入的会覆盖之前的。
 */
public class TlvMessage {
    /**
     * Public, so entries added here directly skip the tag check in addOrUpdate; a duplicate tag is
     * then found first by find and contains but counted and written once per entry by the size and
     * write methods.
     */
    public List<ProtocolField<?>> items;

    public TlvMessage() {
        items = new ArrayList<ProtocolField<?>>();
    }

    /**
     * 添加一个新字段，和之前的tag相同则覆盖，否则直接在最后添加
     */
    public void addOrUpdate(ProtocolField<?> field) {
        // A null field is ignored without error.
        if(field == null) {
            return;
        }

        int tag = field.getTag();

        boolean update = false;
        for (ProtocolField<?> f : items) {
            // A match keeps its original slot and object: only its name and value are replaced, so
            // the passed field is not stored and the list order, which typeAt indexes and writeTo
            // follows, is unchanged.
            if(f.getTag() == tag) {
                f.setName(field.getName());
                f.setValue(field.getValue());
                update = true;
                break;
            }
        }

        if(!update) {
            // New tags go to the end, so fields are written in order of first insertion.
            items.add(field);
        }
    }

    /**
     * 返回指定标识的field，如果没找到返回NULL
     */
    public ProtocolField<?> find(int tag) {
        // Linear scan returning the first entry with this tag, or null when none matches.
        for (ProtocolField<?> f : items) {
            if(f.getTag() == tag) {
                return f;
            }
        }

        return null;
    }

    /**
     * 返回包含字段的数量。
     */
    public int size() {
        return items.size();
    }

    /**
     * 序列化(包含tag)
     */
    @SneakyThrows
    public ByteArrayOutputStream serialize() {
        // Writes the full tagged form via writeTo; flush runs before the stream is returned so
        // anything the encoder still holds reaches it, and @SneakyThrows lets checked exceptions
        // escape undeclared.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        BinaryEncoder e = BinaryEncoder.newInstance(stream);
        writeTo(e);
        e.flush();
        return stream;
    }

    /**
     * 清除所有的字段。
     */
    public void clear() {
        items.clear();
    }

    /**
     * 返回名称和值的字符串表示
     */
    @Override
    public String toString() {
        // items is public and may have been set to null; in that case the result is an empty
        // string without the class name.
        if(items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(TlvMessage.class.getSimpleName());
        sb.append(" : ");
        for (ProtocolField<?> field : items) {
            Object value = field.getValue();
            // byte[] fields are left out entirely, name included.
            if(value instanceof byte[]) {
                continue;
            }
            sb.append(field.getName());
            sb.append(" : ");
            sb.append(field.getValue());
            // The separator follows every entry, including the last.
            sb.append("  ,  ");
        }
        return sb.toString();
    }

    /**
     * 根据指定的索引(从0开始)判断其中的字段类型,自己内部的特殊处理，外部不要随便使用。
     */
    public int typeAt(int index) {
        // Out-of-range indexes return -1, the same result as an unsupported value type.
        if(index < 0 || index >= items.size()) {
            return -1;
        }

        ProtocolField<?> field = items.get(index);
        int tag = field.getTag();
        Object value = field.getValue();

        // The second makeTag argument is a type code: 0 for Boolean, Integer and Long, 1 for
        // String and byte[], 2 for a nested TlvMessage, and 3 for the four array types.
        if(value instanceof Boolean) {
            return IntUtils.makeTag(tag, 0);
        } else if(value instanceof Integer) {
            return IntUtils.makeTag(tag, 0);
        } else if (value instanceof Long) {
            return IntUtils.makeTag(tag, 0);
        } else if (value instanceof String) {
            return IntUtils.makeTag(tag, 1);
        } else if (value instanceof TlvMessage) {
            return IntUtils.makeTag(tag, 2);
        } else if (value instanceof byte[]) {
            return IntUtils.makeTag(tag, 1);
        } else if (value instanceof int[]) {
            return IntUtils.makeTag(tag, 3);
        } else if (value instanceof long[]) {
            return IntUtils.makeTag(tag, 3);
        } else if (value instanceof String[]) {
            return IntUtils.makeTag(tag, 3);
        } else if (value instanceof TlvMessage[]) {
            return IntUtils.makeTag(tag, 3);
        }

        return -1;
    }

    /**
     * 自计算自己包间的字节数量，不包含“容纳自己”的字节总数，另外只计算内容的字节(value)
     */
    public int computeSize() {
        // Sums value sizes without each field's own tag, except for TlvMessage[] fields, whose tag
        // size is added too; nested messages count their inner fields with tags.
        int size = 0;
        for (ProtocolField<?> field : items) {
            int tag = field.getTag();
            Object value = field.getValue();

            if(value instanceof Boolean) {
                size += BinaryEncoder.computeBoolSizeNoTag((Boolean) value);
            } else if(value instanceof Integer) {
                size += BinaryEncoder.computeInt32SizeNoTag((Integer) value);
            } else if (value instanceof Long) {
                size += BinaryEncoder.computeUInt64SizeNoTag((Long)value);
            } else if (value instanceof String) {
                size += BinaryEncoder.computeStringSizeNoTag((String) value);
            } else if (value instanceof TlvMessage) {
                int s = ((TlvMessage) value).computeSizeWithTags();
                // 加上长度前缀
                size += (s + BinaryEncoder.computeInt32SizeNoTag(s));
            } else if (value instanceof byte[]) {
                size += BinaryEncoder.computeBytesSizeNoTag((byte[])value);
            } else if (value instanceof int[]) {
                // Packed arrays add an int32 length prefix to their content size, so content of sz
                // bytes counts sz + computeInt32SizeNoTag(sz).
                int sz = BinaryEncoder.computeInt32ArraySizeNoTag((int[]) value);
                size += (sz + BinaryEncoder.computeInt32SizeNoTag(sz));
            } else if (value instanceof long[]) {
                int sz = BinaryEncoder.computeInt64ArraySizeNoTag((long[]) value);
                size += (sz + BinaryEncoder.computeInt32SizeNoTag(sz));
            } else if (value instanceof String[]) {
                int sz = BinaryEncoder.computeStringArraySizeNoTag((String[]) value);
                size += (sz + BinaryEncoder.computeInt32SizeNoTag(sz));
            } else if (value instanceof TlvMessage[]) {
                // tag 的大小
                TlvMessage[] tvs = (TlvMessage[]) value;
                // Layout counted here: tag, length prefix, then a body of the marker 2, the first
                // element's field count, one type code per field of that element, and every
                // element's values; an empty array throws ArrayIndexOutOfBoundsException when
                // tvs[0] is read.
                size += BinaryEncoder.computeTagSize(tag);

                // 数组标识
                int s = BinaryEncoder.computeInt32SizeNoTag(2);
                // 每个元素的字段数量
                int laSz = BinaryEncoder.computeInt32SizeNoTag(tvs[0].size());
                s += laSz;

                // Type codes come from the first element only, so every element must hold the same
                // field types in the same order.
                for(int i = 0; i < tvs[0].size(); ++i) {
                    // 每个字段的类型标识
                    int typeAt = tvs[0].typeAt(i);
                    int sz = BinaryEncoder.computeInt32SizeNoTag(typeAt);
                    s += sz;
                }

                // 各元素内容的大小
                for (TlvMessage msg : tvs) {
                    // Example: two elements with three fields each give s = size(2) + size(3) +
                    // three type-code sizes + both elements' value sizes, and the field then adds
                    // its tag size, s and size(s).
                    s += msg.computeSize();
                }

                // 加上长度前缀
                size += (s + BinaryEncoder.computeInt32SizeNoTag(s));
            }
        }

        return size;
    }

    public boolean contains(int tag) {
        // Same scan as find, reporting only whether a match exists.
        for (ProtocolField<?> field : items) {
            if(field.getTag() == tag) {
                return true;
            }
        }

        return false;
    }

    /**
     * 计算包含tag在内的字节数量
     */
    public int computeSizeWithTags() {
        // Sums each field's size including its tag, using the encoder's tag-inclusive helpers for
        // scalars, strings, bytes and packed or repeated arrays; only nested messages and message
        // arrays are assembled by hand.
        int size = 0;
        for (ProtocolField<?> field : items) {
            int tag = field.getTag();
            Object value = field.getValue();

            if(value instanceof Boolean) {
                size += BinaryEncoder.computeBoolSize(tag, (Boolean) value);
            } else if(value instanceof Integer) {
                size += BinaryEncoder.computeInt32Size(tag, (Integer) value);
            } else if (value instanceof Long) {
                size += BinaryEncoder.computeUInt64Size(tag, (Long) value);
            } else if (value instanceof String) {
                size += BinaryEncoder.computeStringSize(tag, (String) value);
            } else if (value instanceof TlvMessage) {
                TlvMessage msg = (TlvMessage) value;
                // A nested message counts as its tag, a length prefix and its own tagged size s:
                // computeTagSize(tag) + computeInt32SizeNoTag(s) + s.
                size += BinaryEncoder.computeTagSize(tag);
                int s = msg.computeSizeWithTags();
                // 加上长度前缀
                size += (s + BinaryEncoder.computeInt32SizeNoTag(s));
            } else if (value instanceof byte[]) {
                size += BinaryEncoder.computeBytesSize(tag, (byte[])value);
            } else if (value instanceof int[]) {
                size += BinaryEncoder.computePackedInt32Size(tag, (int[]) value);
            } else if (value instanceof long[]) {
                size += BinaryEncoder.computePackedInt64Size(tag, (long[]) value);
            } else if (value instanceof String[]) {
                size += BinaryEncoder.computeRepeatedStringSize(tag, (String[]) value);
            } else if (value instanceof TlvMessage[]) {
                // tag 的大小
                TlvMessage[] tvs = (TlvMessage[]) value;
                // Same array layout as in computeSize, but the elements are counted with their tags, as
                // writeRepeatedMessageNoTag writes them.
                size += BinaryEncoder.computeTagSize(tag);

                // 数组标识
                int s = BinaryEncoder.computeInt32SizeNoTag(2);
                // 每个元素的字段数量
                int laSz = BinaryEncoder.computeInt32SizeNoTag(tvs[0].size());
                s += laSz;

                for(int i = 0; i < tvs[0].size(); ++i) {
                    // 每个字段的类型标识
                    int typeAt = tvs[0].typeAt(i);
                    int sz = BinaryEncoder.computeInt32SizeNoTag(typeAt);
                    s += sz;
                }

                // 各元素内容的大小
                for (TlvMessage msg : tvs) {
                    s += msg.computeSizeWithTags();
                }

                // 加上长度前缀
                size += (s + BinaryEncoder.computeInt32SizeNoTag(s));
            }
        }

        return size;
    }

    @SneakyThrows
    public void writeValues(BinaryEncoder e) {
        // Writes values in list order with no tags; nested messages get a size prefix from
        // writeMessageNoTagWithSize, and unsupported value types are skipped.
        for (ProtocolField<?> field : items) {
            Object value = field.getValue();

            if(value instanceof Boolean) {
                e.writeBoolNoTag((Boolean) value);
            } else if(value instanceof Integer) {
                e.writeInt32NoTag((Integer) value);
            } else if (value instanceof Long) {
                e.writeUInt64NoTag((Long) value);
            } else if (value instanceof String) {
                e.writeStringNoTag((String) value);
            } else if (value instanceof TlvMessage) {
                TlvMessage msg = (TlvMessage) value;
                e.writeMessageNoTagWithSize(msg);
            } else if (value instanceof byte[]) {
                e.writeBytesNoTag((byte[])value);
            } else if (value instanceof int[]) {
                e.writePackedInt32NoTag((int[]) value);
            } else if (value instanceof long[]) {
                e.writePackedInt64NoTag((long[]) value);
            } else if (value instanceof String[]) {
                e.writeRepeatedStringNoTag((String[]) value);
            } else if (value instanceof TlvMessage[]) {
                e.writeRepeatedMessageNoTag((TlvMessage[]) value);
            }
        }
    }

    @SneakyThrows
    public void writeTo(BinaryEncoder e) {
        // Writes every supported field with its tag in list order, using the tagged encoder call
        // for each type; fields of other types produce no bytes.
        for (ProtocolField<?> field : items) {
            int tag = field.getTag();
            Object value = field.getValue();

            if(value instanceof Boolean) {
                e.writeBool(tag, (Boolean) value);
            } else if(value instanceof Integer) {
                e.writeInt32(tag, (Integer) value);
            } else if (value instanceof Long) {
                e.writeUInt64(tag, (Long) value);
            } else if (value instanceof String) {
                e.writeString(tag, (String) value);
            } else if (value instanceof TlvMessage) {
                TlvMessage msg = (TlvMessage) value;
                e.writeMessage(tag, msg);
            } else if (value instanceof byte[]) {
                e.writeBytes(tag, (byte[])value);
            } else if (value instanceof int[]) {
                e.writePackedInt32(tag, (int[]) value);
            } else if (value instanceof long[]) {
                e.writePackedInt64(tag, (long[]) value);
            } else if (value instanceof String[]) {
                e.writeRepeatedString(tag, (String[]) value);
            } else if (value instanceof TlvMessage[]) {
                e.writeRepeatedMessage(tag, (TlvMessage[]) value);
            }
        }
    }
}
