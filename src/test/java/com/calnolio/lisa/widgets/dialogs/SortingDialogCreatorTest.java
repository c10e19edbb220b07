/*
 * Each test opens a sorting dialog over the client's frame with invokeLater, because show returns
 * only once the dialog closes. It finds the dialog as the Dialog that contains a SheetTable and
 * works on its table and buttons on the event thread. The test closes the dialog with OK or
 * Abbrechen and reads the result from a CompletableFuture, waiting up to 10 seconds. The tests
 * cover moving rows and the order returned, the placeholder row of empty lists, and the formatter
 * given to the builder.
 */
package com.calnolio.lisa.widgets.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.calnolio.lisa.widgets.Shown.button;
import static com.calnolio.lisa.widgets.Shown.in;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNTableSelection;

import ln.base_data.text.Text;
import ln.ui_x.dialog.result.ResultMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The sorting dialog over the client's frame: the chosen row moves down, the first row cannot move up, and OK gives
 * the new order.
 */
class SortingDialogCreatorTest {

	@Test
	@Timeout(60)
	void rowsMoveByTheButtonsAndOKGivesTheOrder() throws Exception {
		UIContainer frame = RunningClient.frame();
		CompletableFuture<ResultMap<String>> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(new SortingDialogCreator.Builder<String>().setUiContext(frame.getUIContext())
				.setElements(List.of("Kasse", "Bank", "Anlagen")).show()));
		// The dialog is recognised by the SheetTable it contains.
		Dialog dialog = Shown.find(Dialog.class, d -> in(d, SheetTable.class, t -> true) != null); // the sorting dialog
		// Carries a value out of the event-thread lambda. It starts at true, so the assertion
		// fails if the lambda never sets it.
		AtomicBoolean upUsable = new AtomicBoolean(true);
		SwingUtilities.invokeAndWait(() -> {
			SheetTable table = in(dialog, SheetTable.class, t -> true);
			// Selects row 0, which holds "Kasse".
			table.getSelectionModel().setSelection(new LNTableSelection(0, 0), true, true);
			// Read before the move, while the selected row is still the first.
			upUsable.set(button(dialog, "Nach oben").isEnabled());
			// Moves "Kasse" below "Bank", giving Bank, Kasse, Anlagen.
			button(dialog, "Nach unten").doClick();
		});
		assertFalse(upUsable.get(), "the first row cannot move up");
		// The click is queued, and the future completes once the dialog has closed.
		SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
		ResultMap<String> sorted = result.get(10, TimeUnit.SECONDS);
		assertFalse(sorted.wasDialogCanceled());
		// The new order comes under the key "sortedChildren".
		assertEquals(List.of("Bank", "Kasse", "Anlagen"), sorted.get("sortedChildren"));
		assertTrue(!dialog.isShowing());
	}

	/** With only empty lists the dialog shows a placeholder row, which cannot be moved. */
	@Test
	@Timeout(60)
	void thePlaceholderRowOfEmptyListsCannotMove() throws Exception {
		UIContainer frame = RunningClient.frame();
		@SuppressWarnings("unchecked")
		List<String>[] lists = new List[] { new ArrayList<String>(), new ArrayList<String>() };
		CompletableFuture<MultipleListSortingDialogCreator.Result> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(MultipleListSortingDialogCreator.showDialog(frame.getUIContext(),
				Text.NIL, null, false, null, lists)));
		Dialog dialog = Shown.find(Dialog.class, d -> in(d, SheetTable.class, t -> true) != null);
		AtomicBoolean moveUsable = new AtomicBoolean(true);
		SwingUtilities.invokeAndWait(() -> {
			in(dialog, SheetTable.class, t -> true).getSelectionModel().setSelection(new LNTableSelection(0, 0), true, true);
			// If either move button is enabled for the selected placeholder row, the flag becomes
			// true.
			moveUsable.set(button(dialog, "Nach oben").isEnabled() || button(dialog, "Nach unten").isEnabled());
		});
		SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
		// Waiting for the dialog to close before asserting means a failed check does not leave the
		// dialog open.
		result.get(10, TimeUnit.SECONDS);
		assertFalse(moveUsable.get());
	}

	/** A formatter given with the elements, without a sort mode, formats the rows from the start. */
	@Test
	@Timeout(60)
	void theGivenFormatterFormatsTheRowsFromTheStart() throws Exception {
		UIContainer frame = RunningClient.frame();
		LNCellContentFormatter formatter = new DefaultLNCellContentFormatter(false, false);
		SwingUtilities.invokeLater(() -> new SortingDialogCreator.Builder<String>().setUiContext(frame.getUIContext())
				.setElements(List.of("Kasse", "Bank")).setFormatter(formatter).show());
		Dialog dialog = Shown.find(Dialog.class, d -> in(d, SheetTable.class, t -> true) != null);
		// Reads the formatter that the table's first column uses, on the event thread.
		LNCellContentFormatter shown = Shown.onEDT(
				() -> in(dialog, SheetTable.class, t -> true).getSheet().getColumn(0).getFormat().getCellContentFormatter());
		// Cancels the dialog before the assertion so it does not stay open if the check fails.
		Shown.clickLater(dialog, "Abbrechen");
		// The column must use the very instance given to the builder.
		assertSame(formatter, shown);
	}
}
