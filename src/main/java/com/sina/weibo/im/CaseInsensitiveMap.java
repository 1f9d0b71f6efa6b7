/*
 * Wraps a String-to-list map so that get and containsKey match keys regardless of letter case.
 * They scan the stored keys for one whose lowercase form equals the request's and then look up
 * with that stored key. put, remove and the view methods pass keys straight to the backing map,
 * which keeps whatever case the caller used.
 */
package com.sina.weibo.im;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaseInsensitiveMap implements Map<String, List<String>> {

	public Map<String, List<String>> map = new HashMap<String, List<String>>();

	public CaseInsensitiveMap() {
	}

	/**
	 * Adopts the passed map itself as the backing store, so later writes through either reference
	 * affect both; a null argument keeps the fresh empty HashMap.
	 */
	public CaseInsensitiveMap(Map<String, List<String>> map) {
		if (map != null) {
			this.map = map;
		}
	}

	@Override
	public List<String> put(String key, List<String> value) {
		return this.map.put(key, value);
	}

	@Override
	public void clear() {
		this.map.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		key = this.findKey(key);
		return this.map.containsKey((String) key);
	}

	@Override
	public boolean containsValue(Object value) {
		return this.map.containsValue(value);
	}

	@Override
	public Set<java.util.Map.Entry<String, List<String>>> entrySet() {
		return this.map.entrySet();
	}

	@Override
	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	@Override
	public Set<String> keySet() {
		return this.map.keySet();
	}

	@Override
	public void putAll(Map<? extends String, ? extends List<String>> map) {
		this.map.putAll(map);
	}

	@Override
	public int size() {
		return this.map.size();
	}

	@Override
	public Collection<List<String>> values() {
		return this.map.values();
	}

	/**
	 * Scans every key in turn and returns the first match, or the request unchanged when none
	 * matches; with "Content-Type" stored, "content-type" resolves to "Content-Type". A non-String
	 * key throws ClassCastException at the cast.
	 */
	private String findKey(Object request) {
		if (request == null) {
			return null;
		}
		Set<String> keys = this.keySet();
		String requestStr = (String) request;
		if (keys != null) {
			for (String each : keys) {
				if (each != null && requestStr.toLowerCase().equals(each.toLowerCase())) {
					requestStr = each;
					break;
				}
			}
		}
		return requestStr;
	}

	@Override
	public List<String> get(Object key) {
		key = this.findKey(key);
		List<String> v = this.map.get(key);
		return v;
	}

	@Override
	public List<String> remove(Object key) {
		return this.map.remove(key);
	}

	public static final long serialVersionUID = 1L;

}
