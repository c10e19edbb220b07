/*
 * Declares a map addressed by a pair of keys and grouped under the first key. It offers lookups by
 * both keys or by either key alone, bulk copying, and views of the first-level keys and entries.
 */
package com.calnolio.lisa.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface Map2D extends Serializable {

    Object get(Object key1, Object key2);

    Object put(Object key1, Object key2, Object value);

    Object remove(Object key1, Object key2);

    Map removeByFirstKey(Object key1);

    boolean containsKey(Object key1, Object key2);

    boolean containsKey1(Object key1);

    boolean containsKey2(Object key2);

    void clear();

    Set firstKeySet();

    Set entrySet();

    void addAll(Map2D other);

    boolean isEmpty();

    int firstMapSize();

    Collection values();
}
