/*
 * Implements the two-key map as a HashMap from the first key to an inner HashMap from the second
 * key to the value. put creates an inner map on first use, and remove drops an inner map once it
 * becomes empty. firstKeySet and entrySet return the live outer-map views, while values copies
 * everything into a new list.
 */
package com.calnolio.lisa.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class Map2DImpl implements Map2D {

    private Map<Object, Map<Object, Object>> maps = new HashMap();

    @Override
    public Object get(Object key1, Object key2) {
        Map map = maps.get(key1);
        if (map == null) {
            return null;
        }
        return map.get(key2);
    }

    @Override
    public Object put(Object key1, Object key2, Object value) {
        return maps.computeIfAbsent(key1, c -> new HashMap<>()).put(key2, value);
    }

    @Override
    public Object remove(Object key1, Object key2) {
        Map map = maps.get(key1);
        if (map == null) {
            return null;
        }
        Object removedValue = map.remove(key2);
        if (map.isEmpty()) {
            maps.remove(key1);
        }
        return removedValue;
    }

    @Override
    public Map removeByFirstKey(Object key1) {
        return this.maps.remove(key1);
    }

    @Override
    public boolean containsKey(Object key1, Object key2) {
        Map map = maps.get(key1);
        return map != null && map.containsKey(key2);
    }

    @Override
    public boolean containsKey1(Object key1) {
        return maps.containsKey(key1);
    }

    @Override
    public boolean containsKey2(Object key2) {
        // Scans every inner map, so the cost grows with the number of first keys.
        for (Map map : maps.values()) {
            if (map.containsKey(key2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        maps.clear();
    }

    @Override
    public Set<Object> firstKeySet() {
        return maps.keySet();
    }

    @Override
    public Set<Map.Entry<Object, Map<Object, Object>>> entrySet() {
        return maps.entrySet();
    }

    @Override
    public void addAll(Map2D other) {
        // The cast expects other's entries to hold inner maps as values, as this class's entrySet
        // does. Putting each pair separately merges into existing inner maps instead of replacing
        // them, and the copied value wins when a key pair already exists.
        for (final Map.Entry<Object, Map<Object, Object>> fStack : (Set<Map.Entry<Object, Map<Object, Object>>>) other.entrySet()) {
            final Object fromStackKey = fStack.getKey();
            Map<Object, Object> fromStackMap = fStack.getValue();
            for (final Map.Entry<Object, Object> fEntry : fromStackMap.entrySet()) {
                this.put(fromStackKey, fEntry.getKey(), fEntry.getValue());
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return maps.isEmpty();
    }

    @Override
    public int firstMapSize() {
        return maps.size();
    }

    @Override
    public Collection values() {
        // Builds a fresh list on each call, so changing the list leaves the map untouched; the
        // order follows HashMap iteration.
        List values = new Vector<>();
        for (Map map : maps.values()) {
            values.addAll(map.values());
        }
        return values;
    }
}
