/*
 * The dialog is shown from the event thread with its result caught in a future. The test thread
 * finds dialogs by a component's text and clicks OK on them. A refused input must leave the future
 * incomplete and the input dialog open, while an accepted input completes the future.
 */
package com.calnolio.lisa.widgets.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.calnolio.lisa.widgets.Shown.clickLater;

import java.awt.Component;
import java.awt.Dialog;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;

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

	/** @return the shown dialog holding a component that names the text */
	private static Dialog dialog(String text) throws Exception {
		// Excluding the dialog itself keeps its own toString, which carries its title, from
		// matching; only a component inside the dialog counts.
		return Shown.find(Dialog.class, d -> Shown.in(d, Component.class, c -> c != d && c.toString().contains(text)) != null);
	}

	@Test
	@Timeout(60)
	void emptyNameIsRefusedAndATypedNameIsTaken() throws Exception {
		UIContainer frame = RunningClient.frame();
		// The validator returns a message for blank input, including whitespace-only input, and
		// Text.NIL otherwise. The second OK shows that NIL is treated as acceptance.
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
		clickLater(input, "OK");
		// The error dialog is found by the validator's message, which proves the empty name
		// reached the validator.
		Dialog error = dialog("Bitte einen Namen eingeben."); // an empty name is refused
		clickLater(error, "OK");
		// With the error confirmed, the future is still incomplete and the input dialog is still
		// shown, so a refusal returns nothing.
		assertFalse(result.isDone());
		assertTrue(input.isShowing());

		// The first text component in the input dialog receives the name, set on the event thread.
		SwingUtilities.invokeAndWait(() -> Shown.in(input, JTextComponent.class, t -> true).setText("Kasse"));
		clickLater(input, "OK");
		LNOneInputDialogCreator.Result taken = result.get(10, TimeUnit.SECONDS);
		assertFalse(taken.wasDialogCanceled());
		assertEquals("Kasse", taken.getString());
	}
}
