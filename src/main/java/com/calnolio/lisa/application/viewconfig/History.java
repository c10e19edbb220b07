package com.calnolio.lisa.application.viewconfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Back and forward navigation list that holds at most MAXIMUM_SIZE items, with currentIndex
 * pointing at the current one, or -1 while empty.
 */
public class History {

	public static final int MAXIMUM_SIZE = 20;

	private int currentIndex;
	private List items;
	private Set<Listener> listeners;

	public History() {
		items = new ArrayList();
		currentIndex = -1;
		listeners = new HashSet<>();
	}

	/**
	 * This method is called when a new item had become the current one, i.e. the
	 * user has selected a new place to which he wants to navigate back later.
	 */
	public void newItem(Object item) {
		try {
			// remove all items past the current one, if there are any of those
			for (int i = items.size() - 1; i > currentIndex; --i) {
				items.remove(i);
			}

			items.add(currentIndex + 1, item);

			// Only one item can be over the limit here because each call adds a single item.
			if (items.size() > MAXIMUM_SIZE) {
				items.remove(0);
			}

			currentIndex = items.size() - 1;
			notifyListeners();
		} finally {
		}
	}

	/**
	 * Previous item becomes current.
	 */
	public void backward() {
		try {
			// Callers should check isBackwardPossible first; calling anyway throws.
			if (!isBackwardPossible())
				throw new IllegalArgumentException("SNH");

			--currentIndex;

			notifyListeners();
		} finally {
		}
	}

	/**
	 * Next item becomes current.
	 */
	public void forward() {
		try {
			if (!isForwardPossible())
				throw new IllegalArgumentException("SNH");

			++currentIndex;

			notifyListeners();
		} finally {
		}
	}

	/**
	 * @return the current item
	 */
	public Object getCurrent() {
		try {
			// Throws on an empty history, where currentIndex is still -1.
			if (items.size() == 0)
				throw new IllegalArgumentException("SNH");

			return items.get(currentIndex);
		} finally {
		}
	}

	/**
	 * @return true if a backward operation is currently possible, i.e. the user can go back to some item.
	 */
	public boolean isBackwardPossible() {
		try {
			// Index 0 is the oldest item, so there is nothing left to go back to from it.
			return (currentIndex > 0);
		} finally {
		}
	}

	/**
	 * @return true if a forward operation is currently possible, i.e. the user can navigate forward.
	 * Ths is only the case after at least one backward navigation.
	 */
	public boolean isForwardPossible() {
		try {
			return (currentIndex < items.size() - 1);
		} finally {
		}
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(History.Listener listener) {
		listeners.remove(listener);
	}

	@SuppressWarnings("rawtypes")
	private void notifyListeners() {
		// Listeners are kept in a HashSet, so the order of notification is not fixed and adding
		// one twice has no effect.
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			Listener listener = (Listener)it.next();
			listener.historyChanged();
		}
	}

    public interface Listener {
        void historyChanged();
    }

	public boolean isEmpty() {
		return items.isEmpty();
	}

}
