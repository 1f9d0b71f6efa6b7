/*
 * Turns response data into readable debug text: an optional header line plus either a JSON string
 * or an indexed map body. Values that are arrays, collections or maps are flattened recursively by
 * formatObject, and byte arrays are shown as UTF-8 text. One shared instance comes from
 * getInstance, created lazily under a class lock.
 */
package com.sina.weibo.im;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class DefaultMessageFormatter implements UrlBuilder {

    public static DefaultMessageFormatter instance;

    public static DefaultMessageFormatter getInstance() {
        if (instance == null) {
            synchronized (DefaultMessageFormatter.class) {
                // Checked again inside the lock so a thread that waited for it does not replace an
                // instance created meanwhile.
                if (instance == null) {
                    instance = new DefaultMessageFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * Null becomes "". byte[] must be tested before the array branch so that it is decoded as
     * text rather than listed element by element.
     */
    private String formatObject(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof byte[]) {
            return decodeUtf8((byte[]) o);
        }
        StringBuilder sb = new StringBuilder();
        if (o.getClass().isArray()) {
            int length = Array.getLength(o);
            for (int i = 0; i < length; i++) {
                Object value = Array.get(o, i);
                if (isContainer(value)) {
                    sb.append(formatObject(value));
                } else {
                    sb.append(value);
                }
                sb.append(" , ");
            }
        } else if (o instanceof Collection) {
            Collection<?> collection = (Collection<?>) o;
            for (Object value : collection) {
                if (isContainer(value)) {
                    sb.append(formatObject(value));
                } else {
                    sb.append(value);
                }
                sb.append(" , ");
            }
        } else if (o instanceof Map) {
            Map map = (Map) o;
            // Raw Map, so each entry is cast; container values are formatted recursively, others
            // by their toString, as "key : value , ".
            for (Object entry : map.entrySet()) {
                Map.Entry entry1 = (Map.Entry) entry;
                if (isContainer(entry1.getValue())) {
                    sb.append(entry1.getKey()).append(" : ").append(formatObject(
                            entry1.getValue())).append(" , ");
                } else {
                    sb.append(entry1.getKey()).append(" : ").append(entry1.getValue()).append(" , ");
                }
            }
        } else {
            // Any other object, e.g. a String or Integer, is returned as its own string and not
            // split.
            return String.valueOf(o);
        }
        // Cuts only the final space of the last " , ", so a list of 1 and 2 becomes "1 , 2 ," with
        // the comma kept; an empty container gives "".
        if (sb.length() > 1) {
            return sb.subSequence(0, sb.length() - 1).toString();
        } else {
            return sb.toString();
        }
    }


    @Override
    public String build(String data, ResponseHeader header) {
        StringBuilder sb = new StringBuilder();
        // A null header is left out; data that EmptyChecks reports empty is written as the text
        // null.
        if (header != null) {
            sb.append("ResponseHeader :: ").append(header.toString()).append("\n");
        }
        if (EmptyChecks.isNotEmpty(data)) {
            sb.append("JsonString :: ").append(data);
        } else {
            sb.append("JsonString :: ").append("null");
        }
        return sb.toString();
    }


    @Override
    public String build(Map<Integer, Object> mapBody, ResponseHeader responseHeader) {
        StringBuilder sb = new StringBuilder();
        if (EmptyChecks.isNotEmpty(responseHeader)) {
            sb.append("ResponseHeader :: ").append(responseHeader.toString()).append("\n");
        }
        sb.append("MapBody :: ");
        // With an empty body the text ends at "MapBody :: ".
        if (!EmptyChecks.isNotEmpty(mapBody)) {
            return sb.toString();
        }
        for (Map.Entry<Integer, Object> entry : mapBody.entrySet()) {
            // Each entry reads like " index : 3 value : abc  ; " with its key and formatted value.
            sb.append(" index : ").append(entry.getKey()).append(" value : ");
            // Tested before isContainer, which would also accept byte[], so raw bytes go straight
            // to text.
            if (entry.getValue() instanceof byte[]) {
                sb.append(decodeUtf8((byte[]) entry.getValue()));
            } else if (isContainer(entry.getValue())) {
                sb.append(formatObject(entry.getValue()));
            } else {
                sb.append(entry.getValue());
            }
            sb.append("  ; ");
        }
        return sb.toString();
    }

    private boolean isContainer(Object o) {
        if (o == null) {
            return false;
        }
        if (o.getClass().isArray()) {
            return true;
        } else if (o instanceof Collection) {
            return true;
        } else if (o instanceof Map) {
            return true;
        } else {
            return false;
        }
    }

    private String decodeUtf8(byte[] content) {
        try {
            // Every Java platform must support UTF-8, so the catch that returns "" is not expected
            // to run.
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
