/*
 * Decodes a tagged binary wire format into nested HashMaps keyed by field number. parseValue picks
 * a reader by wire type and recurses for maps (type 2) and repeated arrays (type 3). A body is
 * read as a length-prefixed map, or, when the header says zipped, as gzip data parsed field by
 * field to the end of the stream. A field number seen twice keeps its last value. Any throwable is
 * rethrown unchanged through sneakyThrow.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class ResponseParser {
	public static final String TAG = "ResponseParser";

	/**解析数组**/
    public static Object[] parseRepeated(PacketReader r, int length)
    {
        ArrayList<Object> repeated = new ArrayList<Object>();
        // startPos is taken before the element-type varint, so length counts that varint as well
        // as every element after it.
        int startPos = r.position();
        int firstWireType = r.readVarint();
        // Not packed: every element has the one wire type read first, and elements are parsed
        // until length bytes are consumed.
        if (firstWireType != 2)
        {
            while (r.position() < startPos + length)
            {
                repeated.add(parseValue(r, firstWireType));
            }
        }
        else // packed
        {
            // Packed: a count and that many tags give a row schema, and each row is then read as a
            // map in that field order; e.g. tags for a field 1 varint and a field 2 map give rows
            // like {1: number, 2: map}.
            int count = r.readVarint();
            List<Integer> wireTypes = new ArrayList<Integer>();
            List<Integer> fields = new ArrayList<Integer>();          
            for (int i = 0; i < count; ++ i)
            {
                int tag = r.readTag();
                int wireType = IntUtils.getWireType(tag);
                int field = IntUtils.getFieldNumber(tag);
                wireTypes.add(wireType);
                fields.add(field);
            }
            while (r.position() < startPos + length)
            {
               repeated.add(parsePacked(r, wireTypes, fields));
            }
        }
        return repeated.toArray();
    }
    
    /**根据类型解析数据**/
    public static Object parseValue(PacketReader r, int wireType)
    {
        try
        {
            switch (wireType)
            {
                case 0:
                    return r.readVarint64();

                case 1:
                    return r.readFixed64();

                case 2:
                    return parseMap(r);

                case 3:
                    return parseRepeated(r, r.readVarint());

                case 4:
                    return r.readGroup();

                case 5:
                    return r.readFixed32();

                case 6:
                    return r.readRawBytes();

                default:
                    throw new ProtocolBufferException("invalid proto buffer, invalid wire type " + wireType);
            }
        }
        catch (Throwable t)
        {
            // Throws the same throwable, including the ProtocolBufferException from the default
            // case, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    /**gzip 解压缩后解析**/
	public static HashMap<Integer, Object> parseZipped(PacketReader r) {
		try {
			HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
			int dataLength = r.readVarint();
			byte[] data = r.readBytes(dataLength);
			MyLog.d(TAG, "parseData, size:" + dataLength + ", zipped:"
					+ ImUtils.toDecimalList(data));
			GZIPInputStream gzipInput = new GZIPInputStream(
					new ByteArrayInputStream(data));
			PacketReader r2 = PacketReader.newInstance(gzipInput);
			// The unzipped data has no length prefix of its own, so fields are read until the
			// stream ends.
			while (!r2.isAtEnd()) {
				int tag = r2.readTag();
				int wireType = IntUtils.getWireType(tag);
				int field = IntUtils.getFieldNumber(tag);
				Object value = parseValue(r2, wireType);
				hashMap.put(field, value);
			}
			return hashMap;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**解析消息体**/
	public static HashMap<Integer, Object> parseMessage(PacketReader r,
			ResponseHeader header) {
		// In both branches only isZipped decides between gzip and plain map parsing.
		if (header.isValid()) {
			if (header.isZipped()) {
				return parseZipped(r);
			} else {
				return parseMap(r);
			}
		} else {
			if (header.isZipped()) {
				return parseZipped(r);
			} else {
				return parseMap(r);
			}
		}
	}

	/**解析 map 类型消息体**/
	public static HashMap<Integer, Object> parseMap(PacketReader r) {
		HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
		int messageLength = r.readVarint();
		int startPos = r.position();
		// Reads fields until the position reaches the byte length given by the leading varint; the
		// loop stops once that bound is reached or passed.
		while (r.position() < startPos + messageLength) {
			int tag = r.readTag();
			int wireType = IntUtils.getWireType(tag);
			int field = IntUtils.getFieldNumber(tag);
			Object value = parseValue(r, wireType);
			hashMap.put(field, value);
		}
		return hashMap;
	}

	public static HashMap<Integer, Object> parsePacked(PacketReader r,
			List<Integer> wireTypes, List<Integer> fields) {
		HashMap<Integer, Object> map = new HashMap<Integer, Object>();
		for (int i = 0; i < wireTypes.size(); ++i) {
			int wiretype = wireTypes.get(i);
			int field = fields.get(i);
			Object value = parseValue(r, wiretype);
			map.put(field, value);
		}
		return map;
	}

	/**解析header**/
	public static ResponseHeader parseHeader(PacketReader pr) {
		// The header is itself a length-prefixed map, read before the body whose parsing depends
		// on it.
		HashMap<Integer, Object> hm = ResponseParser.parseMap(pr);
		ResponseHeader header = new ResponseHeader(hm);
		return header;
	}
	
	/**解析纯字符串数据**/
	public static String parseString(PacketReader pr, ResponseHeader header) {
		try {
			if (header.isZipped()) {
			    int len = pr.readVarint();
			    byte[] zipData = pr.readBytes(len);
			    MyLog.d(TAG, "parseData, size:" + len + ", zipped:" + ImUtils.toDecimalList(zipData));
	            GZIPInputStream gzipInput = new GZIPInputStream(new ByteArrayInputStream(zipData));
			    String msgStr = NetUtils.readStream(gzipInput);
			    return msgStr;
			} else {
			    String msgStr = pr.readString();
			    return msgStr;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable propagates as it is. The
		// RuntimeException return type lets callers write throw sneakyThrow(t) where the compiler
		// needs an exit.
		throw (T) thrown;
	}
}
