package com.calnolio.base.collection.map;

import java.util.LinkedHashMap;
import java.util.function.Function;
import java.util.stream.Collector;

import org.jetbrains.annotations.NotNull;

/**
 * A map that never changes and keeps the order in which its keys were given.
 */
public interface ILinkedMap<K, V> extends IMap<K, V> {

	/**
	 * @return the map of the entries; a later entry of a key replaces an earlier one
	 */
	@NotNull
	static <K, V> ILinkedMap<K, V> ofAll(@NotNull Iterable<? extends RMap.Entry<? extends K, ? extends V>> entries) {
		LinkedHashMap<K, V> map = new LinkedHashMap<>();
		for (RMap.Entry<? extends K, ? extends V> entry : entries) {
			map.put(entry.getKey(), entry.getValue());
		}
		return new HashBackedMap<>(map);
	}

	/**
	 * @return a collector into a linked map of the keys and values the functions give for the elements
	 */
	@NotNull
	static <T, K, V> Collector<T, ?, ILinkedMap<K, V>> collector(@NotNull Function<? super T, ? extends K> keyFunction,
			@NotNull Function<? super T, ? extends V> valueFunction) {
		return Collector.of(LinkedHashMap<K, V>::new,
				(map, element) -> map.put(keyFunction.apply(element), valueFunction.apply(element)),
				(left, right) -> {
					left.putAll(right);
					return left;
				},
				map -> new HashBackedMap<>(map));
	}
}
