/*
 * Shows the list dialog of TableDialogCreator in the running client's frame, then finds its table
 * by the first column label. An empty list shows a single row with a note. A list shows its items
 * with the first cell focused, and a double click on a row closes the dialog.
 */
package com.calnolio.lisa.panelwidgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class TableDialogCreatorTest {

	private static LNTable show(UIContainer frame, List<String> objects) throws Exception {
		// The dialog is opened on the event thread and waited for. The frame's window and UI
		// context are its owner and context.
		SwingUtilities.invokeAndWait(() -> TableDialogCreator.showDialog(frame.getXWindow(), frame.getUIContext(), UIText.DE("Offene Posten"),
				UIText.DE("Konto"), UIText.DE("Diese Konten sind betroffen:"), objects, false));
		// The table is found by its first column label. The null check keeps a table without a
		// label from counting as "null".
		return Shown.find(LNTable.class, t -> t.getModel().getColumnLabel(0, -1) != null
				&& "Konto".equals(String.valueOf(t.getModel().getColumnLabel(0, -1))));
	}

	/** The list dialog shows the items with the first selected; an empty list shows its note; a double click closes it. */
	@Test
	@Timeout(60)
	void listIsShownAndADoubleClickClosesIt() throws Exception {
		UIContainer frame = RunningClient.frame();
		LNTable none = show(frame, new ArrayList<>());
		SwingUtilities.invokeAndWait(() -> {
			// An empty list gives one row holding the note, not zero rows.
			assertEquals(1, none.getModel().getRowCount());
			assertEquals("Keine Elemente vorhanden.", String.valueOf(none.getModel().getDataItem(0, 0)));
		});
		// The note dialog is closed with OK before the second dialog is shown.
		Shown.click("OK");

		LNTable table = show(frame, List.of("Kasse", "Bank"));
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(2, table.getModel().getRowCount());
			assertEquals("Bank", table.getModel().getDataItem(1, 0));
			// Cell (0, 0) is focused, so the first item is selected.
			assertEquals(new LNTableCell(0, 0), table.getSelectionModel().getSelection().getFocusedCell());
			// The double-click event on the second row goes straight to the table, without mouse
			// events.
			table.userInteracted(LNTableUserInteractionEvent.POST_SELECT_DOUBLECLICK, new LNTableCell(1, 0));
		});
		// The 300 ms give the dialog time to close before the table is checked.
		Thread.sleep(300);
		assertFalse(table.isShowing());
	}
}
