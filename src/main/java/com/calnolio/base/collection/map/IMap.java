package com.calnolio.base.collection.map;

/**
 * A map that never changes; made by {@link IMapBuilder}.
 */
public interface IMap<K, V> extends RMap<K, V> {
}
