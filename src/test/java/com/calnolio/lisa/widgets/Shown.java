package com.calnolio.lisa.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Finds components in the windows the tests open, waiting for them to be shown; for tests that must not block on modal dialogs.
 */
public final class Shown {

	private Shown() {
	}

	/** @return the first showing component of the type that passes the test, waiting up to 10 s */
	public static <T> T find(Class<T> type, Predicate<T> test) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		for (int i = 0; i < 200 && found.get() == null; i++) {
			SwingUtilities.invokeAndWait(() -> {
				Window[] windows = Window.getWindows();
				for (int w = windows.length - 1; w >= 0 && found.get() == null; w--) { // the newest window first
					if (windows[w].isShowing()) {
						found.set(in(windows[w], type, test));
					}
				}
			});
			if (found.get() == null) {
				Thread.sleep(50);
			}
		}
		if (found.get() == null) {
			throw new AssertionError("no " + type.getSimpleName() + " is shown");
		}
		return found.get();
	}

	public static <T> T find(Class<T> type) throws Exception {
		return find(type, t -> true);
	}

	/** @return the first showing component of the type inside the container that passes the test, or null */
	public static <T> T in(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = in(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the showing button of the text on the event thread. */
	public static void click(String text) throws Exception {
		AbstractButton button = find(AbstractButton.class, b -> text.equals(b.getText()));
		SwingUtilities.invokeAndWait(button::doClick);
	}
}
