package com.calnolio.base.collection.set;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A set that can be changed; it keeps the order in which elements were added.
 */
public interface WSet<T> extends RSet<T> {

	@NotNull
	static <T> WSet<T> of() {
		Set<T> elements = new LinkedHashSet<>();
		return new WSet<T>() {
			@NotNull
			@Override
			public Set<T> asJdkSet() {
				return Collections.unmodifiableSet(elements);
			}

			@Override
			public boolean inject(T element) {
				return elements.add(element);
			}

			@Override
			public String toString() {
				return elements.toString();
			}
		};
	}

	/**
	 * Adds the element.
	 * @return whether it was not in the set before
	 */
	boolean inject(T element);
}
