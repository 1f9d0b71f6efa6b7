/*
 * A String-to-String map backed by a HashMap in which only get and containsKey ignore case. put
 * and remove use the key exactly as given, so keys that differ only in case can be stored side by
 * side.
 */
package com.sina.weibo.im;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CaseInsensitiveMap2 implements Map<String, String> {

	public Map<String, String> m = new HashMap<String, String>();

	public static final long serialVersionUID = 1L;

	public CaseInsensitiveMap2() {
	}

	public CaseInsensitiveMap2(Map<String, String> map) {
		if (map != null) {
			// The given map itself becomes the backing store, so later changes to it show through
			// both.
			m = map;
		}
	}

	public String put(String key, String value) {
		return m.put(key, value);
	}

	public void clear() {
		m.clear();
	}

	public boolean containsKey(Object key) {
		key = resolveKey(key);
		return m.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return m.containsValue(value);
	}

	public Set<Entry<String, String>> entrySet() {
		return m.entrySet();
	}

	public boolean isEmpty() {
		return m.isEmpty();
	}

	public Set<String> keySet() {
		return m.keySet();
	}

	public void putAll(Map<? extends String, ? extends String> map) {
		m.putAll(map);
	}

	public int size() {
		return m.size();
	}

	public Collection<String> values() {
		return m.values();
	}

	/** Returns the stored key that equals the given one ignoring case, otherwise the given key. */
	private String resolveKey(Object key) {
		if (key == null) {
			return null;
		}
		// A linear scan on each lookup; the first stored key equal ignoring case wins, e.g.
		// get("content-type") finds "Content-Type". A non-String key fails the cast below.
		Set<String> keys = keySet();
		String rval = (String) key;
		if (keys != null) {
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String k = iterator.next();
				if (k != null && rval.toLowerCase().equals(k.toLowerCase())) {
					rval = k;
					break;
				}
			}
		}
		return rval;
	}

	public String get(Object key) {
		key = resolveKey(key);
		return m.get(key);
	}

	public String remove(Object key) {
		return m.remove(key);
	}
}
