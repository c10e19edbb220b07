package com.calnolio.base.collection.map;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * A map that can be changed.
 */
public interface WMap<K, V> extends RMap<K, V> {

	/**
	 * @return a new empty map (not ordered); safe for use from several threads
	 */
	@NotNull
	static <K, V> WMap<K, V> of() {
		return new HashBackedMap<>(new ConcurrentHashMap<>());
	}

	/**
	 * Sets the value of the key, replacing any value it had.
	 */
	void force(K key, V value);

	/**
	 * @return the value of the key; if it has none, the supplier's value, which the key gets
	 */
	V present(K key, @NotNull Supplier<? extends V> valueSupplier);

	void clear();
}
