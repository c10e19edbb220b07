package com.calnolio.base.collection.map;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the entries of an {@link ILinkedMap}, in order.
 */
public final class ILinkedMapBuilder<K, V> {

	@NotNull
	private Map<K, V> entries = new LinkedHashMap<>();

	private ILinkedMapBuilder() {
	}

	@NotNull
	public static <K, V> ILinkedMapBuilder<K, V> of() {
		return new ILinkedMapBuilder<>();
	}

	/**
	 * Adds a key that isn't there yet.
	 * @return this builder
	 * @throws IllegalArgumentException if the key is there already
	 */
	@NotNull
	public ILinkedMapBuilder<K, V> inject(K key, V value) {
		if (entries.containsKey(key)) {
			throw new IllegalArgumentException("Key added twice: " + key);
		}
		entries.put(key, value);
		return this;
	}

	/**
	 * Sets the value of the key, replacing any value it had (its place stays).
	 * @return this builder
	 */
	@NotNull
	public ILinkedMapBuilder<K, V> force(K key, V value) {
		entries.put(key, value);
		return this;
	}

	/**
	 * @return the map of the entries added so far; the builder starts anew
	 */
	@NotNull
	public ILinkedMap<K, V> build() {
		ILinkedMap<K, V> result = new HashBackedMap<>(entries);
		entries = new LinkedHashMap<>();
		return result;
	}
}
