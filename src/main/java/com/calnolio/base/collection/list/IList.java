/*
 * Creates IList values over new ArrayLists filled from the given elements, so later changes to the
 * caller's array or iterable don't reach the list.
 */
package com.calnolio.base.collection.list;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * A list that never changes.
 */
public interface IList<T> extends RList<T> {

	@SafeVarargs
	@NotNull
	static <T> IList<T> of(@NotNull T... elements) {
		// Arrays.asList only wraps the array, so copying it into a new ArrayList keeps the
		// caller's array out.
		return new ArrayBackedList<>(new ArrayList<>(Arrays.asList(elements)));
	}

	@NotNull
	static <T> IList<T> ofAll(@NotNull Iterable<? extends T> elements) {
		ArrayList<T> list = new ArrayList<>();
		// Walks the source once, in its order; duplicates and nulls are kept.
		elements.forEach(list::add);
		return new ArrayBackedList<>(list);
	}
}
