/*
 * Builds list editors over plain mutable ArrayLists, so every edit made through the editor can be
 * checked directly in the list. The tests cover removing and clearing rows, where the empty row
 * ends up, passing the usable state from a multi-editor panel, and moving rows through the view
 * model and a column-based model. The last test shows an editor without the empty row and runs its
 * first toolbar action on the event thread.
 */
package com.calnolio.lisa.widgets.listeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Rows removed in the list editor leave its list, and the empty row for new entries stays below the last one.
 */
class ListEditorTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	/**
	 * The list is handed over by reference, so the tests see the editor's changes in it; true
	 * gives the editor its empty row for new entries.
	 */
	private static ListEditor accountsEditor(List<String> items) {
		return new ListEditor(
				new SimpleListEditorModel<>(items, UIText.DE("Konten"), null, LNTableCellType.createUnique()), true);
	}

	@Test
	void removedRowsLeaveTheListAndTheEmptyRowFollows() {
		// The list must be mutable because the editor removes items from it.
		List<String> items = new ArrayList<>(List.of("Kasse", "Bank", "Forderungen"));
		ListEditor editor = accountsEditor(items);
		editor.setUsable(true);
		// With three items the empty row follows them at index 3.
		assertEquals(3, editor.getEmptyRowIndex());

		// Removing indexes 0 and 2 leaves only "Bank", so the empty row moves up to index 1.
		editor.removeRows(List.of(0, 2));
		assertEquals(List.of("Bank"), items);
		assertEquals(1, editor.getEmptyRowIndex());

		editor.clearAllRows();
		assertEquals(List.of(), items);
		assertEquals(0, editor.getEmptyRowIndex());
	}

	@Test
	void clearingAllRowsAlsoRemovesTheRowsBelowAnInsertedEmptyRow() {
		List<String> items = new ArrayList<>(List.of("Kasse", "Bank", "Forderungen"));
		ListEditor editor = accountsEditor(items);
		editor.setUsable(true);
		// The empty row now stands above all three items.
		editor.insertEmptyRowAt(0);
		assertEquals(1, editor.getEmptyRowIndex());

		// Rows lying below the inserted empty row are cleared from the list too.
		editor.clearAllRows();
		assertEquals(List.of(), items);
	}

	@Test
	void editorsSetIntoAPanelMadeUnusableBeforeAreNotUsable() {
		ListEditor accounts = accountsEditor(new ArrayList<>(List.of("Kasse", "Bank")));
		MultiListEditorsPanel panel = new MultiListEditorsPanel();
		// The panel is made unusable before its editors are set, and each editor set later must
		// take over that state.
		panel.setUsable(false);
		panel.setListEditorList(List.of(accounts));
		assertFalse(accounts.isUsable());
	}

	@Test
	void aRowMovedUpTakesThePlaceOfTheOneAbove() {
		List<String> items = new ArrayList<>(List.of("Kasse", "Bank", "Forderungen"));
		ListEditor editor = accountsEditor(items);
		((ListEditorViewModel) editor.getLNTable().getModel()).moveRows(1, 1);
		assertEquals(List.of("Kasse", "Forderungen", "Bank"), items);
	}

	@Test
	void movingARowOfAColumnBasedModelTellsItsListeners() {
		List<String> items = new ArrayList<>(List.of("Kasse", "Bank", "Forderungen"));
		AbstractColumnBasedListEditorModel<String> model = new AbstractColumnBasedListEditorModel<>(0, null, List.of(), null, null) {
			@Override
			public List<String> getList() {
				return items;
			}

			@Override
			protected void setList(List<String> list) {
			}
		};
		// A one-element array lets the anonymous listener count calls, since a captured local
		// variable cannot be reassigned.
		int[] changes = { 0 };
		model.addModelListener(new ListEditorModelListener() {
			@Override
			public void modelChanged() {
				changes[0]++;
			}

			@Override
			public void columnValueChanged(int columnIndex) {
			}
		});

		// Swaps "Kasse" and "Bank" and must notify the listener exactly once.
		model.moveRow(0, 1);
		assertEquals(List.of("Bank", "Kasse", "Forderungen"), items);
		assertEquals(1, changes[0]);
	}

	/** An editor without the empty row has no toolbar buttons; print from its popup menu still shows the print menu. */
	@Test
	@Timeout(60)
	void printWithoutAToolbarButtonShowsThePrintMenu() throws Exception {
		JFrame frame = Shown.onEDT(() -> {
			JFrame f = new JFrame();
			f.add(new ListEditor(new SimpleListEditorModel<>(new ArrayList<>(List.of("Kasse")), UIText.DE("Konten"), null,
					LNTableCellType.createUnique()), false));
			f.pack();
			f.setVisible(true);
			return f;
		});
		try {
			Shown.onEDT(() -> {
				((ListEditor) frame.getContentPane().getComponent(0)).getToolbarActions().get(0).actionPerformed(null); // print comes first
				return null;
			});
			assertNotNull(Shown.find(JPopupMenu.class));
		} finally {
			// Disposing in finally closes the frame even when no popup is found.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
