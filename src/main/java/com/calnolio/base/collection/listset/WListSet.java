package com.calnolio.base.collection.listset;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import com.calnolio.base.collection.list.RList;

import org.jetbrains.annotations.NotNull;

/**
 * A list without repetitions: an element is added only once, at its first place.
 */
public final class WListSet<T> implements RList<T> {

	private final LinkedHashSet<T> elements = new LinkedHashSet<>();

	private WListSet() {
	}

	@SafeVarargs
	@NotNull
	public static <T> WListSet<T> of(@NotNull T... elements) {
		WListSet<T> result = new WListSet<>();
		for (T element : elements) {
			result.inject(element);
		}
		return result;
	}

	/**
	 * Appends the element unless it is in the list already.
	 * @return whether it was added
	 */
	public boolean inject(T element) {
		return elements.add(element);
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public T get(int index) {
		return asJdkList().get(index);
	}

	@NotNull
	@Override
	public List<T> asJdkList() {
		return java.util.Collections.unmodifiableList(new ArrayList<>(elements));
	}
}
