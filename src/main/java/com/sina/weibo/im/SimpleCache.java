/*
 * A thin wrapper over a Map, backed by a HashMap by default or a ConcurrentHashMap on request,
 * with no eviction, so entries stay until they are removed or cleared.
 */
package com.sina.weibo.im;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleCache<KeyType, ValueType> {
    public Map<KeyType, ValueType> map;

    public SimpleCache() {
        this.map = new HashMap();
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so with concurrent set to true, putting a
     * null throws NullPointerException.
     */
    public SimpleCache(boolean concurrent) {
        if (concurrent) {
            this.map = new ConcurrentHashMap();
        } else {
            this.map = new HashMap();
        }

    }

    public ValueType put(KeyType key, ValueType value) {
        this.map.put(key, value);
        return value;
    }

    public void remove(KeyType key) {
        // Removing a key that is not present leaves the map unchanged.
        if (this.containsKey(key)) {
            this.map.remove(key);
        }

    }

    public ValueType get(KeyType key) {
        return this.map.get(key);
    }

    public boolean containsKey(KeyType key) {
        return this.map.containsKey(key);
    }

    public int size() {
        return this.map.entrySet().size();
    }

    public void clear() {
        this.map.clear();
    }

    /**
     * Returns a live iterator over the entries. With the HashMap backing, changing the map during
     * iteration can throw ConcurrentModificationException.
     */
    public Iterator entryIterator() {
        return this.map.entrySet().iterator();
    }
}
