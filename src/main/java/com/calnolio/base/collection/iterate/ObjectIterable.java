package com.calnolio.base.collection.iterate;

import java.util.Arrays;
import java.util.function.Function;

import com.calnolio.base.collection.JdkCollectionBridge;

import org.jetbrains.annotations.NotNull;

/**
 * Objects that can be iterated, the root of the program's collections.
 */
public interface ObjectIterable<T> extends Iterable<T> {

	@NotNull
	@Override
	ObjectIterator<T> iterator();

	/**
	 * @return the given objects, in their order
	 */
	@SafeVarargs
	@NotNull
	static <T> ObjectIterable<T> of(@NotNull T... objects) {
		// The array is cloned, so later changes to the caller's array do not show. Arrays.asList
		// has a fixed size, so remove through the iterator fails.
		return JdkCollectionBridge.asYdkObjectIterable(Arrays.asList(objects.clone()));
	}

	/**
	 * @return a view of these objects converted by the function (converted on each iteration)
	 */
	@NotNull
	default <R> ObjectIterable<R> map(@NotNull Function<? super T, ? extends R> function) {
		// The function runs on each next call, again on every iteration, and never ahead of time.
		// The mapped iterator has no remove.
		ObjectIterable<T> source = this;
		return () -> {
			ObjectIterator<T> it = source.iterator();
			return new ObjectIterator<R>() {
				@Override
				public boolean hasNext() {
					return it.hasNext();
				}

				@Override
				public R next() {
					return function.apply(it.next());
				}
			};
		};
	}
}
