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
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.LNTableSelection;

import ln.ui_x.dialog.result.ResultMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The sorting dialog over the client's frame: the chosen row moves down, the first row cannot move up, and OK gives
 * the new order.
 */
class SortingDialogCreatorTest {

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

	private static AbstractButton button(Container dialog, String text) {
		return find(dialog, AbstractButton.class, b -> text.equals(b.getText()));
	}

	@Test
	@Timeout(60)
	void rowsMoveByTheButtonsAndOKGivesTheOrder() throws Exception {
		UIContainer frame = RunningClient.frame();
		CompletableFuture<ResultMap<String>> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(new SortingDialogCreator.Builder<String>().setUiContext(frame.getUIContext())
				.setElements(List.of("Kasse", "Bank", "Anlagen")).show()));
		Dialog[] dialog = new Dialog[1];
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing())
					.filter(w -> find(w, SheetTable.class, t -> true) != null).findFirst().ifPresent(w -> dialog[0] = (Dialog) w));
		}
		assertNotNull(dialog[0], "the sorting dialog is shown");
		AtomicBoolean upUsable = new AtomicBoolean(true);
		SwingUtilities.invokeAndWait(() -> {
			SheetTable table = find(dialog[0], SheetTable.class, t -> true);
			table.getSelectionModel().setSelection(new LNTableSelection(0, 0), true, true);
			upUsable.set(button(dialog[0], "Nach oben").isEnabled());
			button(dialog[0], "Nach unten").doClick();
		});
		assertFalse(upUsable.get(), "the first row cannot move up");
		SwingUtilities.invokeLater(() -> button(dialog[0], "OK").doClick());
		ResultMap<String> sorted = result.get(10, TimeUnit.SECONDS);
		assertFalse(sorted.wasDialogCanceled());
		assertEquals(List.of("Bank", "Kasse", "Anlagen"), sorted.get("sortedChildren"));
		assertTrue(!dialog[0].isShowing());
	}
}
