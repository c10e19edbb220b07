/*
 * Derives size, emptiness, membership and iteration of a readable set from the one view asJdkSet
 * that implementations supply.
 */
package com.calnolio.base.collection.set;

import java.util.Set;

import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.iterate.ObjectIterator;

import org.jetbrains.annotations.NotNull;

/**
 * A set that can be read.
 */
public interface RSet<T> extends ObjectIterable<T> {

	/**
	 * @return an unmodifiable view as a JDK set
	 */
	@NotNull
	Set<T> asJdkSet();

	default int size() {
		return asJdkSet().size();
	}

	default boolean isEmpty() {
		return asJdkSet().isEmpty();
	}

	default boolean contains(Object object) {
		return asJdkSet().contains(object);
	}

	@NotNull
	@Override
	default ObjectIterator<T> iterator() {
		// A new iterator of the view per call; the order is whatever the underlying set gives.
		return JdkCollectionBridge.asYdkObjectIterator(asJdkSet().iterator());
	}
}
