package com.calnolio.binding.collection.list;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.calnolio.base.collection.list.RList;

import org.jetbrains.annotations.NotNull;

/**
 * An observable list that can be changed; it can be iterated while it changes.
 */
public final class W_ObservableList<T> implements RList<T> {

	private final List<T> elements = new CopyOnWriteArrayList<>();
	private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

	private W_ObservableList() {
	}

	@NotNull
	public static <T> W_ObservableList<T> of() {
		return new W_ObservableList<>();
	}

	/**
	 * Appends the element.
	 */
	public void inject(T element) {
		elements.add(element);
		changeListeners.forEach(Runnable::run);
	}

	/**
	 * Removes the first element equal to the given one.
	 * @return whether there was one
	 */
	public boolean extract(T element) {
		boolean removed = elements.remove(element);
		if (removed) {
			changeListeners.forEach(Runnable::run);
		}
		return removed;
	}

	/**
	 * Adds a listener that is run after each change of the elements.
	 */
	public void addChangeListener(@NotNull Runnable listener) {
		changeListeners.add(listener);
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
}
