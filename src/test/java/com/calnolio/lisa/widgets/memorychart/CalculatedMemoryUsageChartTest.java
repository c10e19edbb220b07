/*
 * Builds a memory usage chart inside the running client from a provider with a total size and two
 * databases with generated histories, one loaded and one not. It then checks the table's row
 * labels and the user actions each row offers. Choosing the history action on a database row must
 * open a dialog, which the test finds by its title and disposes.
 */
package com.calnolio.lisa.widgets.memorychart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.log.DatabaseMemoryData;
import com.calnolio.lisa.log.DatabaseMemoryHistory;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableSelection;

import java.awt.Dialog;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class CalculatedMemoryUsageChartTest {

	/**
	 * Bytes in a mebibyte: 1024 × 1024 = 1,048,576, which fits in the int product before it is
	 * widened to long.
	 */
	private static final long MB = 1024 * 1024;

	/**
	 * Adds one entry per value, spaced one day apart and ending one day before now. For
	 * history(300, 512), the 300 MB entry is two days old and the 512 MB entry is one day old.
	 */
	private static DatabaseMemoryHistory history(long... mbs) {
		DatabaseMemoryHistory history = new DatabaseMemoryHistory(new java.util.ArrayList<>());
		long day = 86400000L;
		for (int i = 0; i < mbs.length; i++) {
			history.addMemoryData(new DatabaseMemoryData(System.currentTimeMillis() - (mbs.length - i) * day, mbs[i] * MB));
		}
		return history;
	}

	private static LNTableContext selected(LNTable table, int row) {
		// Selects the given row in the table's own selection model, then wraps that selection and
		// a cell in the same row at index -2 as the context used to ask which actions apply.
		LNTableSelection selection = new LNTableSelection(row, -2);
		table.getSelectionModel().setSelection(selection, false, false);
		return new LNTableContext(true, table.getSelectionModel().getSelection(), new LNTableCell(row, -2));
	}

	/** The chart lists the databases with their sizes; a database row opens its history, a header row offers nothing. */
	@Test
	@Timeout(60)
	void databaseRowsShowSizesAndOpenTheirHistory() throws Exception {
		UIContainer frame = RunningClient.frame();
		assertNotNull(frame, "no main frame");
		// A total of 8192 MB; the label check below expects it as "8.192 MB", grouped with a dot.
		DefaultMemoryUsageProvider provider = new DefaultMemoryUsageProvider(8192 * MB);
		provider.setNoDatabaseObject("keine Datenbank");
		provider.addLoadedDatabase("Mandant A", history(300, 512));
		// A history with a single 0 MB entry; its size label is expected to be "< 1 MB".
		provider.addUnloadedDatabase("Mandant B", history(0));
		CalculatedMemoryUsageChart chart = new CalculatedMemoryUsageChart(frame.getUIContext(), provider);
		LNTable table = (LNTable) chart.getComponent(0);

		SwingUtilities.invokeAndWait(() -> {
			// Seven rows in all: row 5 is the loaded database showing its latest size of 512 MB,
			// and row 6 the unloaded one.
			assertEquals(7, table.getModel().getRowCount());
			assertEquals("8.192 MB", table.getModel().getRowLabel(0, -1));
			assertEquals("Mandant A", table.getModel().getRowLabel(5, -2));
			assertEquals("512 MB", table.getModel().getRowLabel(5, -1));
			assertEquals("< 1 MB", table.getModel().getRowLabel(6, -1));
			assertEquals("512 MB", table.getModel().getRowLabel(4, -1));
			// Row 1 yields an empty action list, while the popup for row 5 starts with the history
			// item.
			assertTrue(table.getControlModel().getUserActionList(selected(table, 1)).isEmpty());
			JMenuItem show = (JMenuItem) table.getControlModel().getUserActionList(selected(table, 5)).createPopupMenu(table).getComponent(0);
			assertEquals("Verlauf des Speicherbedarfs anzeigen", show.getText());
			// Queued with invokeLater so that this block returns before the dialog opens; the test
			// thread then finds the dialog.
			SwingUtilities.invokeLater(show::doClick);
		});
		Dialog dialog = Shown.find(Dialog.class, d -> "Verlauf des Speicherbedarfs".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
