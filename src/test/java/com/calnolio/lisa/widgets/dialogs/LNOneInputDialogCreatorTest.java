package com.calnolio.lisa.widgets.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The one-line input dialog over the client's frame: an empty input is refused with an error message and the dialog
 * stays open; a typed name closes it with OK.
 */
class LNOneInputDialogCreatorTest {

	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Dialog dialog(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			Dialog[] found = new Dialog[1];
			SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing())
					.filter(w -> find(w, Component.class, c -> c.toString().contains(text)) != null).findFirst().ifPresent(w -> found[0] = (Dialog) w));
			if (found[0] != null) {
				return found[0];
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void click(Container dialog, String text) {
		SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class, b -> text.equals(b.getText())).doClick());
	}

	@Test
	@Timeout(60)
	void emptyNameIsRefusedAndATypedNameIsTaken() throws Exception {
		UIContainer frame = RunningClient.frame();
		LNOneInputDialogCreator.InputValidator notEmpty = new LNOneInputDialogCreator.InputValidator() {
			@Override
			public Data validate(String input) {
				return input.isBlank() ? UIText.DE("Bitte einen Namen eingeben.") : Text.NIL;
			}

			@Override
			public Data getTitle() {
				return UIText.DE("Name fehlt");
			}
		};
		CompletableFuture<LNOneInputDialogCreator.Result> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(LNOneInputDialogCreator.showDialog(frame.getUIContext(), notEmpty,
				UIText.DE("Neues Konto"), UIText.DE("Name"), Text.NIL, 300, 0)));
		Dialog input = dialog("Name");
		assertNotNull(input, "the input dialog is shown");
		click(input, "OK");
		Dialog error = dialog("Bitte einen Namen eingeben.");
		assertNotNull(error, "an empty name is refused");
		click(error, "OK");
		assertFalse(result.isDone());
		assertTrue(input.isShowing());

		SwingUtilities.invokeAndWait(() -> find(input, JTextComponent.class, t -> true).setText("Kasse"));
		click(input, "OK");
		LNOneInputDialogCreator.Result taken = result.get(10, TimeUnit.SECONDS);
		assertFalse(taken.wasDialogCanceled());
		assertEquals("Kasse", taken.getString());
	}
}
