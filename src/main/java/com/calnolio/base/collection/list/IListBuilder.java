package com.calnolio.base.collection.list;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the elements of an {@link IList}.
 */
public final class IListBuilder<T> {

	@NotNull
	private List<T> elements;

	private IListBuilder(int initialCapacity) {
		this.elements = new ArrayList<>(initialCapacity);
	}

	@NotNull
	public static <T> IListBuilder<T> of() {
		// 10 is only the starting capacity. The builder grows past it.
		return new IListBuilder<>(10);
	}

	@NotNull
	public static <T> IListBuilder<T> ofInitialCapacity(int initialCapacity) {
		return new IListBuilder<>(initialCapacity);
	}

	/**
	 * Appends the element.
	 * @return this builder
	 */
	@NotNull
	public IListBuilder<T> inject(T element) {
		elements.add(element);
		return this;
	}

	/**
	 * @return the list of the elements appended so far; the builder starts anew
	 */
	@NotNull
	public IList<T> build() {
		IList<T> result = new ArrayBackedList<>(elements);
		// The built list keeps the old ArrayList. Without a fresh one here, later inject calls
		// would change a list that was already built.
		elements = new ArrayList<>();
		return result;
	}
}
