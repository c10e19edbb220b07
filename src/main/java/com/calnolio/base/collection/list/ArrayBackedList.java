/*
 * Backs both the changeable WList and the IList with one JDK list that it keeps without copying,
 * so whoever handed in that list can still change it. Equality and hashing follow JDK list rules.
 */
package com.calnolio.base.collection.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The lists of this package, on an {@link ArrayList}.
 */
final class ArrayBackedList<T> implements WList<T>, IList<T> {

	@NotNull
	private final List<T> elements;

	ArrayBackedList(@NotNull List<T> elements) {
		this.elements = elements;
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public T get(int index) {
		return elements.get(index);
	}

	@NotNull
	@Override
	public List<T> asJdkList() {
		return Collections.unmodifiableList(elements);
	}

	@NotNull
	@Override
	public WList<T> inject(T element) {
		// Appends even on an object typed as IList, as the same class serves both.
		elements.add(element);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal to any RList whose JDK view holds the same elements in the same order, such as a
		// WListSet.
		return obj instanceof RList && elements.equals(((RList<?>) obj).asJdkList());
	}

	@Override
	public int hashCode() {
		return elements.hashCode();
	}

	@Override
	public String toString() {
		return elements.toString();
	}
}
