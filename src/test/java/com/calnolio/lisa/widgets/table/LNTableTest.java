/*
 * Drives a shown LNTable on the Swing event thread. The table uses a three by three text model
 * whose first cell spans two columns, and one format supplies the editor for every cell. The tests
 * cover clipboard paste, cut and copy, search, mouse selection and type-to-edit. Each test builds
 * its model and frame through shownTable, acts inside invokeAndWait, checks the model afterwards
 * and disposes the frame. Steps that depend on focus or deferred editing poll with Shown.waitFor
 * instead of asserting at once.
 */
package com.calnolio.lisa.widgets.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.field.StringField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A shown table with a spanned cell takes pasted text at its selection and finds a cell by its text; a key typed at a
 * cell starts editing it with that key.
 */
class LNTableTest {

	@BeforeAll
	static void startInGerman() {
		// Runs once before all tests, ahead of building any table.
		Shown.startInGerman();
	}

	/** Three by three texts; the first cell spans two columns. */
	private static class Model extends DefaultLNTableModel {
		Model() {
			super(3, 3);
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					// Cell texts are "Zelle " followed by the row and column digits, so (1,2)
					// holds "Zelle 12". Assertions use these texts to see which cells a paste left
					// alone.
					data[r][c] = "Zelle " + r + c;
				}
			}
		}

		@Override
		public void getSpanning(int row, int col, Dimension ret) {
			if (row == 0 && col == 0) {
				ret.width = 2;
			}
		}

		@Override
		public LNTableCellType getCellType(int row, int col) {
			return LNTableCellType.STRING_CELL_TYPE;
		}

		@Override
		public int getRowLabelColumnCount() {
			return 0;
		}

		@Override
		public int getColumnLabelRowCount() {
			return 1;
		}
	}

	/** @return the table of the model, its cells edited by the field, shown in a frame */
	private static LNTable shownTable(Model model, StringField field) throws Exception {
		LNCellFormat editable = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
		editable.setCellEditor(field);
		LNTable table = new LNTable(model, new DefaultLNTableFormatModel() {
			@Override
			public LNCellFormat getCellFormat(int row, int col, boolean selected) {
				// Every cell gets the same format whether it is selected or not, so the one given
				// field edits any cell.
				return editable;
			}
		});
		// The frame is built and made visible on the event thread, and invokeAndWait returns only
		// after that, so the table is visible before the test acts on it.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(new JScrollPane(table));
			frame.setSize(400, 200);
			frame.setVisible(true);
		});
		return table;
	}

	@Test
	@Timeout(60)
	void spanPasteAndSearch() throws Exception {
		Model model = new Model();
		LNTable table = shownTable(model, new StringField());
		SwingUtilities.invokeAndWait(() -> {
			// The span of (0,0) hides (0,1), and asking for the hidden cell yields the spanning
			// cell. (1,1) has no span over it.
			assertTrue(table.isCellHiddenBySpannedCell(new LNTableCell(0, 1)));
			assertEquals(new LNTableCell(0, 0), table.adjustHiddenCellToSpanningCell(new LNTableCell(0, 1)));
			assertFalse(table.isCellHiddenBySpannedCell(new LNTableCell(1, 1)));

			// text copied in another program, pasted at the selected cell
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Miete\t1200\nStrom\t80"), null);
			// The paste goes to the selected cell (1,1). Tabs in the clipboard text split columns
			// and the newline splits rows, so two rows by two columns land on (1,1) to (2,2).
			table.getSelectionModel().setSelection(new LNTableSelection(1, 1), true, true);
			table.getClipboardHandler().pasteSelectionFromClipBoard();
		});
		assertEquals("Miete", model.getDataItem(1, 1));
		assertEquals("1200", model.getDataItem(1, 2));
		assertEquals("80", model.getDataItem(2, 2));
		assertEquals("Strom", model.getDataItem(2, 1));
		// Column 0 lies left of the paste origin and keeps its text.
		assertEquals("Zelle 10", model.getDataItem(1, 0));
		SwingUtilities.invokeAndWait(() -> {
			// While the table is not usable, pasting "Gas" at (0,2) must leave the model
			// unchanged. Usability is restored in the same task, before the search step needs it.
			table.setUsable(false);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Gas"), null);
			table.getSelectionModel().setSelection(new LNTableSelection(0, 2), true, true);
			table.getClipboardHandler().pasteSelectionFromClipBoard();
			table.setUsable(true);
		});
		assertEquals("Zelle 02", model.getDataItem(0, 2), "a read-only table takes no paste");

		SwingUtilities.invokeAndWait(() -> {
			// SEARCH_TOTAL walks the cells, and the loop selects the first cell whose search
			// object the matcher accepts for "strom". The stored text is "Strom", from the earlier
			// paste.
			SearchIterator cells = new TableSearchIteratorBuilder(table).createSearchIterator(SearchIterator.SEARCH_TOTAL);
			while (cells.hasNext()) {
				SearchableCell cell = cells.next();
				if (com.calnolio.lisa.widgets.util.DefaultSearchMatcher.INSTANCE.matches(cell.getSearchObject(), "strom", true)) {
					cell.select();
					break;
				}
			}
			// Selecting the found cell makes (2,1), where the pasted "Strom" sits, the focused
			// cell.
			assertEquals(new LNTableCell(2, 1), table.getSelectionModel().getSelection().getFocusedCell());
			SwingUtilities.getWindowAncestor(table).dispose();
		});
	}

	@Test
	@Timeout(60)
	void aCutCellPastedDownAColumnClearsOnlyItself() throws Exception {
		Model model = new Model();
		LNTable table = shownTable(model, new StringField());
		SwingUtilities.invokeAndWait(() -> {
			table.getSelectionModel().setSelection(new LNTableSelection(1, 1), true, true);
			// Cuts the single cell (1,1), then selects column 2 from row 0 to row 2, giving (0,2)
			// for all three cell arguments.
			table.getClipboardHandler().cutSelectionToClipBoard();
			LNTableCell first = new LNTableCell(0, 2);
			table.getSelectionModel().setSelection(
					new LNTableSelection(new LNTableCellRange(first, new LNTableCell(2, 2)), first, first, first), true, true);
			// One cut cell pasted into a three-cell column fills each of (0,2) to (2,2) with its
			// text.
			table.getClipboardHandler().pasteSelectionFromClipBoard();
		});
		assertEquals("Zelle 11", model.getDataItem(0, 2));
		assertEquals("Zelle 11", model.getDataItem(2, 2));
		// The cut clears only its source (1,1); the cell (2,1) below it keeps its text.
		assertFalse("Zelle 11".equals(model.getDataItem(1, 1)), "the cut cell is cleared");
		assertEquals("Zelle 21", model.getDataItem(2, 1), "a cell below the cut one is kept");
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(table).dispose());
	}

	@Test
	@Timeout(60)
	void anEmptyCopiedCellPastesAsEmpty() throws Exception {
		Model model = new Model();
		// Cell (2,0) is set to null before the table exists, so the copy puts an empty cell on the
		// clipboard.
		model.setDataItem(2, 0, null);
		LNTable table = shownTable(model, new StringField());
		SwingUtilities.invokeAndWait(() -> {
			table.getSelectionModel().setSelection(new LNTableSelection(2, 0), true, true);
			table.getClipboardHandler().copySelectionToClipBoard();
			table.getSelectionModel().setSelection(new LNTableSelection(1, 2), true, true);
			table.getClipboardHandler().pasteSelectionFromClipBoard();
			SwingUtilities.getWindowAncestor(table).dispose();
		});
		// Pasting the empty copy over "Zelle 12" replaces that text, so an empty value is pasted
		// and not skipped.
		assertFalse("Zelle 12".equals(model.getDataItem(1, 2)), "the empty cell is pasted");
	}

	@Test
	@Timeout(60)
	void aClickInATableThatGetsNoFocusSelectsTheCell() throws Exception {
		Model model = new Model();
		LNTable table = shownTable(model, new StringField());
		SwingUtilities.invokeAndWait(() -> {
			// The window refuses focus, so the press has to select the cell even though the table
			// cannot get keyboard focus.
			SwingUtilities.getWindowAncestor(table).setFocusableWindowState(false);
			table.getSelectionModel().setSelection(new LNTableSelection(1, 1), true, true);
			// Takes a copy of the bounds of (2,2); the press lands two pixels inside its top-left
			// corner with button 1.
			Rectangle cell = new Rectangle(table.getCellBounds(2, 2));
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
					cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
		});
		// The selection may change after the press is handled, so the test polls until (2,2) is
		// focused.
		Shown.waitFor(() -> new LNTableCell(2, 2).equals(table.getSelectionModel().getSelection().getFocusedCell()));
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(table).dispose());
	}

	@Test
	@Timeout(60)
	void aTypedWordIsTheNewText() throws Exception {
		Model model = new Model();
		StringField field = new StringField();
		LNTable table = shownTable(model, field);
		SwingUtilities.invokeAndWait(() -> {
			table.getSelectionModel().setSelection(new LNTableSelection(1, 1), true, true);
			// Typing 'V' at the selected cell (1,1) starts the editor with that character. The
			// field takes focus later, hence the wait.
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'V'));
		});
		Shown.waitFor(field::isFocusOwner);
		SwingUtilities.invokeAndWait(() -> {
			for (char c : "endor".toCharArray()) {
				// The remaining letters go straight to the field and Enter commits, so the cell
				// ends up as "Vendor" instead of "Zelle 11" with letters appended.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			}
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			SwingUtilities.getWindowAncestor(table).dispose();
		});
		assertEquals("Vendor", model.getDataItem(1, 1));
	}
}
