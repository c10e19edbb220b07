package com.calnolio.binding.collection.set;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.calnolio.base.collection.set.RSet;

import org.jetbrains.annotations.NotNull;

/**
 * An observable set that can be changed; it keeps the order in which elements were added.
 */
public final class W_ObservableSet<T> implements RSet<T> {

	/**
	 * Synchronized so inject may be called from several threads. LinkedHashSet keeps the order of
	 * first insertion.
	 */
	private final Set<T> elements = Collections.synchronizedSet(new LinkedHashSet<>());

	private W_ObservableSet() {
	}

	@NotNull
	public static <T> W_ObservableSet<T> of() {
		return new W_ObservableSet<>();
	}

	/**
	 * Adds the element.
	 * @return whether it was not in the set before
	 */
	public boolean inject(T element) {
		// Adding an element that is already there changes neither the set nor its order.
		return elements.add(element);
	}

	@NotNull
	@Override
	public Set<T> asJdkSet() {
		return Collections.unmodifiableSet(elements);
	}
}
