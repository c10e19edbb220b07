/*
 * Serves WMap, IMap and ILinkedMap with one JDK map held without copying, whose kind decides order
 * and thread behaviour. Reads go through an unmodifiable view, while force, present and clear
 * change the map directly.
 */
package com.calnolio.base.collection.map;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The maps of this package, on a JDK map.
 */
final class HashBackedMap<K, V> implements WMap<K, V>, IMap<K, V>, ILinkedMap<K, V> {

	@NotNull
	private final Map<K, V> entries;

	HashBackedMap(@NotNull Map<K, V> entries) {
		this.entries = entries;
	}

	@NotNull
	@Override
	public Map<K, V> asJdkMap() {
		return Collections.unmodifiableMap(entries);
	}

	@Override
	public void force(K key, V value) {
		entries.put(key, value);
	}

	@Override
	public V present(K key, @NotNull Supplier<? extends V> valueSupplier) {
		// computeIfAbsent calls the supplier only when the key is absent or maps to null; if the
		// supplier gives null, nothing is stored and null is returned.
		return entries.computeIfAbsent(key, k -> valueSupplier.get());
	}

	@Override
	public void clear() {
		entries.clear();
	}

	@Override
	public boolean equals(Object obj) {
		// Equal to any RMap with the same entries in any order, as JDK map equality ignores order.
		return obj instanceof RMap && entries.equals(((RMap<?, ?>) obj).asJdkMap());
	}

	@Override
	public int hashCode() {
		return entries.hashCode();
	}

	@Override
	public String toString() {
		return entries.toString();
	}
}
