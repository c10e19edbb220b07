package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.doc.html.TableDataBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The {@code HTMLEditorTableSelection} provides information about table
 * selections of a {@link HTMLEditorSelection HTMLEditorSelection} on an
 * {@link HTMLEditor HTMLEditor}.
 * 
 */
public class HTMLEditorTableSelection implements EditorConstants {

	/**
	 * Fixed at construction; every query below reads the current state of this selection.
	 */
	private HTMLEditorSelection selection;

	/**
	 * Each array is filled on first request and reused afterwards, so later changes to the
	 * selection are not reflected in them.
	 */
	private HTMLBlockElement[] selectedRowCells;
	private HTMLBlockElement[] selectedColumnCells;
	private HTMLBlockElement[] selectedCells;

	HTMLEditorTableSelection(HTMLEditorSelection selection) {
		this.selection = selection;
	}

	/**
	 * {@code true} if a single table is selected
	 */
	public boolean isSingleTableSelection() {
		return selection.getTopSelectedBlockElement(TABLE) != null;
	}

	/**
	 * {@code true} if a single cell is selected
	 */
	public boolean isSingleCellSelection() {
		// Needs both a top selected table and a top selected cell.
		return isSingleTableSelection()
				&& selection.getTopSelectedBlockElement(TD_TH) != null;
	}

	/**
	 * {@code true} if a single row is selected
	 */
	public boolean isSingleRowSelection() {
		return isSingleTableSelection()
				&& selection.getTopSelectedBlockElements(TR).length == 1;
	}

	/**
	 * {@code true} if a single column is selected.<br>
	 * 
	 * Note: this is the same check as {@link #isSingleCellSelection()}.
	 */
	public boolean isSingleColumnSelection() {
		return isSingleCellSelection();
	}

	/**
	 * {@code true} if the last cell is selected
	 */
	public boolean isLastCellSelected() {
		// Assumes a cell is selected; with no top selected cell the next line throws a
		// NullPointerException.
		HTMLBlockElement cell = selection.getTopSelectedBlockElement(TD_TH);
		HTMLBlockElement tr = cell.getAncestorOrThis(TR);
		HTMLBlockElement table = tr.getAncestorOrThis(TABLE);
		// The cell is last only if its row is the table's last row and it is that row's last cell.
		if (table.getLastHTMLBlockElement() != tr) {
			return false;
		}
		if (tr.getLastHTMLBlockElement() != cell) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the selected cells. Cells are included if they are partly
	 * included in the selection.<br>
	 * 
	 * Note: The returned data cells are the real data cells, no copies, operate
	 * only on the cell itself.
	 * 
	 * @return data cell array, never {@code null}
	 * @throws IllegalStateException
	 *             if this is not a single table selection
	 */
	public HTMLBlockElement[] getSelectedDatasByCellSelection() {
		if (!isSingleTableSelection()) {
			throw new IllegalStateException("call only if singleTableSelection!");
		}
		// The result is cached, so the selection check above still runs on every call but the scan
		// runs only once.
		if (selectedCells == null) {
			List<HTMLBlockElement> list = new ArrayList<HTMLBlockElement>();
			for (HTMLBlockElement tr : selection.getTopSelectedBlockElements(TR)) {
				for (int i = 0; i < tr.getChildCount(); i++) {
					HTMLBlockElement td = tr.getHTMLBlockElement(i);
					// Partial overlap is enough; a cell touched only at one end of the selection
					// still counts.
					if (td.intersectsSelection(selection)) {
						list.add(td);
					}
				}
			}
			selectedCells = list.toArray(new HTMLBlockElement[list.size()]);
		}
		return selectedCells;
	}

	/**
	 * Returns all cells of the selected rows.
	 */
	public HTMLBlockElement[] getSelectedDatasByRowSelection() {
		// Unlike the cell variant this does not check for a single table selection, and it takes
		// every child of each row without an intersection test.
		if (selectedRowCells == null) {
			HTMLBlockElement[] rows = selection.getTopSelectedBlockElements(TR);
			List<Object> list = new ArrayList<Object>();
			for (HTMLBlockElement row : rows) {
				for (int i = 0; i < row.getChildCount(); i++) {
					list.add(row.getChildAt(i));
				}
			}
			selectedRowCells = list.toArray(new HTMLBlockElement[list.size()]);
		}

		return selectedRowCells;
	}

	/**
	 * Returns all cells of the columns which contain a cell partly included in
	 * the selection.
	 */
	public HTMLBlockElement[] getSelectedDatasByColumnSelection() {
		if (selectedColumnCells == null) {
			// phase 1, select the data cells partly included by selection and
			// get their column offset
			Set<HTMLBlockElement> intersectedCells = new HashSet<HTMLBlockElement>(
					Arrays.asList(getSelectedDatasByCellSelection()));
			Set<Integer> selectedColumnOffsets = new HashSet<Integer>();
			HTMLBlockElement table = selection
					.getTopSelectedBlockElement(TABLE);
			// Offsets count grid columns, not child indexes: a cell spanning 2 moves the next
			// cell's offset by 2, so in a row of spans 2,1 the second cell sits at offset 2.
			for (int rcount = 0; rcount < table.getChildCount(); rcount++) {
				HTMLBlockElement row = table.getHTMLBlockElement(rcount);
				int offset = 0;
				for (int ccount = 0; ccount < row.getChildCount(); ccount++) {
					HTMLBlockElement cell = row.getHTMLBlockElement(ccount);
					// get horizontal span setting
					TableDataBlock db = (TableDataBlock) (cell.createHTMLBlock(false));

					if (intersectedCells.contains(cell)) {
						selectedColumnOffsets.add(offset);
					}

					// next offset, care for horizontal span
					offset += db.getHorizontalSpan();
				}
			}

			// phase 2, collect partly intersected cells by their column offsets
			intersectedCells.clear();
			for (int rcount = 0; rcount < table.getChildCount(); rcount++) {
				HTMLBlockElement row = table.getHTMLBlockElement(rcount);
				int offset = 0;
				for (int ccount = 0; ccount < row.getChildCount(); ccount++) {
					HTMLBlockElement cell = row.getHTMLBlockElement(ccount);
					// get horizontal span setting
					TableDataBlock db = (TableDataBlock) (cell.createHTMLBlock(false));

					// Only cells whose starting offset matches are collected; a spanning cell that
					// covers a selected offset without starting on it is left out.
					if (selectedColumnOffsets.contains(offset)) {
						intersectedCells.add(cell);
					}

					// next offset, care for horizontal span
					offset += db.getHorizontalSpan();
				}
			}

			// Built from a HashSet, so the result has no table order.
			selectedColumnCells = intersectedCells.toArray(new HTMLBlockElement[intersectedCells
					.size()]);
		}

		return selectedColumnCells;
	}

}
