package com.calnolio.lisa.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.util.LookAndFeel;

import ln.base_log.Logger;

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

	/** @return the showing button of the text inside the component, or null */
	public static AbstractButton button(Component c, String text) {
		return in(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks the button of the text in the window of the component, later, as the click may open a modal dialog. */
	public static void clickLater(Component inWindow, String text) {
		AbstractButton button = button(inWindow instanceof Window ? inWindow : SwingUtilities.getWindowAncestor(inWindow), text);
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Clicks the link as the mouse does, later, without waiting for what it opens. */
	public static void clickLink(LNHyperlink link) {
		SwingUtilities.invokeLater(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				link.dispatchEvent(new MouseEvent(link, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** @return what the call gives, called on the event thread; its exception is thrown here */
	public static <T> T onEDT(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Waits up to 10 s for the condition, checked on the event thread. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEDT(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in time");
	}

	/** Starts the logger and the German look and feel, for tests that build widgets without the started client. */
	public static void startInGerman() {
		Logger.start(DefaultLogEntryFactory.forTest());
		LookAndFeel.installLookAndFeel(UILocale.German);
	}
}
