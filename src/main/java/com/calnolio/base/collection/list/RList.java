package com.calnolio.base.collection.list;

import java.util.List;
import java.util.stream.Stream;

import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.iterate.ObjectIterator;

import org.jetbrains.annotations.NotNull;

/**
 * A list that can be read.
 */
public interface RList<T> extends ObjectIterable<T> {

	int size();

	default boolean isEmpty() {
		// isEmpty and isPresent are always each other's negation.
		return size() == 0;
	}

	/**
	 * @return whether the list holds anything
	 */
	default boolean isPresent() {
		return size() > 0;
	}

	T get(int index);

	default boolean contains(Object object) {
		// Membership is decided by equals on the JDK view.
		return asJdkList().contains(object);
	}

	/**
	 * @return an unmodifiable view as a JDK list
	 */
	@NotNull
	List<T> asJdkList();

	@NotNull
	default Stream<T> stream() {
		return asJdkList().stream();
	}

	/**
	 * @return the elements in an array of the given component type
	 */
	@NotNull
	default Object[] toArray(@NotNull Class<?> componentType) {
		// The zero-length array lets the JDK size the result. The component type must fit every
		// element, or the JDK throws an ArrayStoreException.
		return asJdkList().toArray((Object[]) java.lang.reflect.Array.newInstance(componentType, 0));
	}

	@NotNull
	@Override
	default ObjectIterator<T> iterator() {
		// The iterator runs over the JDK view. For ArrayBackedList that view is unmodifiable, so
		// remove fails.
		return JdkCollectionBridge.asYdkObjectIterator(asJdkList().iterator());
	}
}
