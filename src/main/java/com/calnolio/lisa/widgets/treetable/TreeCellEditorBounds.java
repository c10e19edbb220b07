package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.CellEditorBoundsCalculator;

import java.awt.Rectangle;

import javax.swing.tree.TreePath;

import ln.base_data.IconService;
import ln.base_data.other.Symbol;

/**
 * Calculates proper cell bounds for the tree table. For the tree column (column -1), the
 * bounds are shifted by the node icon and the indentation of the row.
 */
class TreeCellEditorBounds implements CellEditorBoundsCalculator {

	private LNTreeTable table;

	private CellEditorBoundsCalculator delegate;

	TreeCellEditorBounds(LNTreeTable table, CellEditorBoundsCalculator delegate) {
		this.table = table;
		this.delegate = delegate;
	}

	@Override
	public Rectangle getEditorCellBounds(int row, int column) {
		Rectangle rect = this.delegate.getEditorCellBounds(row, column);

		// Only the tree column, index -1, is shifted; other columns keep the delegate's bounds.
		if (column != -1) {
			return rect;
		}

		int gap = 0;
		TreePath selected = this.table.getTreeCore().getPathForRow(row);
		Object node = selected.getLastPathComponent();
		Symbol nodeSymbol = this.table.getFormatModel().getSymbol(node);
		
		// A NIL symbol adds no symbol or gap, yet its icon width still sets the per-level
		// indentation below.
		if (!nodeSymbol.isNIL()) {
			gap += IconService.get().createIcon(nodeSymbol).getIconWidth() + this.table.getUIScaleContext().scaleValue(TreeTableCellRenderer.GAP);
		}
		// Indentation is one icon width per level below the root, e.g. path count 3 with 16-pixel
		// icons shifts by 32.
		gap += (selected.getPathCount() - 1) * IconService.get().createIcon(nodeSymbol).getIconWidth();
		rect.x += gap;
		rect.width -= gap;

		return rect;
	}
}
