package com.calnolio.base.collection.map;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the entries of an {@link IMap}.
 */
public final class IMapBuilder<K, V> {

	@NotNull
	private Map<K, V> entries = new HashMap<>();

	private IMapBuilder() {
	}

	@NotNull
	public static <K, V> IMapBuilder<K, V> of() {
		return new IMapBuilder<>();
	}

	/**
	 * Adds a key that isn't there yet.
	 * @return this builder
	 * @throws IllegalArgumentException if the key is there already
	 */
	@NotNull
	public IMapBuilder<K, V> inject(K key, V value) {
		if (entries.containsKey(key)) {
			throw new IllegalArgumentException("Key added twice: " + key);
		}
		entries.put(key, value);
		return this;
	}

	/**
	 * @return the map of the entries added so far; the builder starts anew
	 */
	@NotNull
	public IMap<K, V> build() {
		IMap<K, V> result = new HashBackedMap<>(entries);
		entries = new HashMap<>();
		return result;
	}
}
