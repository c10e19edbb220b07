/*
 * Adapts one tree-table cell for searching. The searched value is read from the table's current
 * model by the cell's node and column, and selecting a match replaces the table selection with
 * that single cell.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.SearchableCell;

public class LNTreeTableSearchableCell implements SearchableCell {

   private LNTreeTable table;
   private LNTreeTableCell cell;

   public LNTreeTableSearchableCell(LNTreeTable table, LNTreeTableCell cell) {
      this.table = table;
      this.cell = cell;
   }

   @Override
   public Object getSearchObject() {
      LNTreeTableModel model = table.getModel();
      return model.getDataItem(cell.getNode(), cell.getColumn());
   }

   @Override
   public void select() {
      LNTreeTableSelection sel = new LNTreeTableSelection(cell);
      // The cell becomes the only range and also the focused, traverse and select cell.
      table.getSelectionModel().setSelection(sel, true, false);
   }
}
