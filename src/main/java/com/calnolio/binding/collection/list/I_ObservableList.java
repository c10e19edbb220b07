package com.calnolio.binding.collection.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.calnolio.base.collection.list.RList;

import org.jetbrains.annotations.NotNull;

/**
 * An observable list that never changes.
 */
public final class I_ObservableList<T> implements RList<T> {

	@NotNull
	private final List<T> elements;

	private I_ObservableList(@NotNull List<T> elements) {
		this.elements = Collections.unmodifiableList(elements);
	}

	@SafeVarargs
	@NotNull
	public static <T> I_ObservableList<T> of(@NotNull T... elements) {
		return new I_ObservableList<>(new ArrayList<>(Arrays.asList(elements)));
	}

	@NotNull
	public static <T> I_ObservableList<T> ofAll(@NotNull Iterable<? extends T> elements) {
		List<T> list = new ArrayList<>();
		elements.forEach(list::add);
		return new I_ObservableList<>(list);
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
		return elements;
	}
}
