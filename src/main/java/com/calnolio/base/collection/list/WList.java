package com.calnolio.base.collection.list;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * A list that can be changed.
 */
public interface WList<T> extends RList<T> {

	/**
	 * @return a new empty list
	 */
	@NotNull
	static <T> WList<T> of() {
		return new ArrayBackedList<>(new ArrayList<>());
	}

	/**
	 * Appends the element.
	 * @return this list
	 */
	@NotNull
	WList<T> inject(T element);
}
