/*
 * Adapts JDK iterables and iterators to ObjectIterable and ObjectIterator by delegation, without
 * copying.
 */
package com.calnolio.base.collection;

import java.util.Iterator;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.iterate.ObjectIterator;

import org.jetbrains.annotations.NotNull;

/**
 * Views of the JDK's iterables and iterators as the program's own.
 */
public final class JdkCollectionBridge {

	private JdkCollectionBridge() {
	}

	@NotNull
	public static <T> ObjectIterable<T> asYdkObjectIterable(@NotNull Iterable<? extends T> iterable) {
		// Each call of iterator() wraps a new iterator of the source, so the view can be walked
		// again and sees later changes to the source.
		return () -> asYdkObjectIterator(iterable.iterator());
	}

	@NotNull
	public static <T> ObjectIterator<T> asYdkObjectIterator(@NotNull Iterator<? extends T> iterator) {
		return new ObjectIterator<T>() {
			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public T next() {
				return iterator.next();
			}

			@Override
			public void remove() {
				// Removal reaches the source collection, and fails however the source iterator's
				// remove fails.
				iterator.remove();
			}
		};
	}
}
