package com.calnolio.base.collection.map;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.iterate.ObjectIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A map that can be read.
 */
public interface RMap<K, V> {

	/** A key with its value. */
	final class Entry<K, V> {
		private final K key;
		private final V value;

		private Entry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@NotNull
		public static <K, V> Entry<K, V> of(K key, V value) {
			return new Entry<>(key, value);
		}

		public K getKey() {
			return key;
		}

		public V getValue() {
			return value;
		}

		public K key() {
			return key;
		}

		public V value() {
			return value;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Entry && Objects.equals(key, ((Entry<?, ?>) obj).key) && Objects.equals(value, ((Entry<?, ?>) obj).value);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(key) ^ Objects.hashCode(value);
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}
	}

	/**
	 * @return an unmodifiable view as a JDK map
	 */
	@NotNull
	Map<K, V> asJdkMap();

	default int size() {
		return asJdkMap().size();
	}

	default boolean isEmpty() {
		return asJdkMap().isEmpty();
	}

	default boolean containsKey(Object key) {
		return asJdkMap().containsKey(key);
	}

	/**
	 * @return the value of the key, or null if there is none
	 */
	@Nullable
	default V get(Object key) {
		return asJdkMap().get(key);
	}

	/**
	 * @return the value of the key, or null if there is none
	 */
	@Nullable
	default V getOrNull(Object key) {
		return asJdkMap().get(key);
	}

	@NotNull
	default Optional<V> getAsOptional(Object key) {
		return Optional.ofNullable(asJdkMap().get(key));
	}

	/**
	 * @return the keys with their values, in the map's order
	 */
	@NotNull
	default ObjectIterable<Entry<K, V>> entries() {
		return JdkCollectionBridge.asYdkObjectIterable(asJdkMap().entrySet()).map(e -> Entry.of(e.getKey(), e.getValue()));
	}
}
