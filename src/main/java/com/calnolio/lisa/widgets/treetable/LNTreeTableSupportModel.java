/*
 * Presents an LNTreeTableModel as a flat table model. Each row index is turned into the tree path
 * that TreeTableCore currently shows at that row, and the last component of that path is the node
 * passed to the tree model. Tree column 0 becomes the single row-label column and tree columns
 * 1..n become flat columns 0..n-1, so most calls add one to the column. DynamicModel calls are
 * forwarded only when the wrapped model implements DynamicModel, and fixed defaults are returned
 * otherwise. Several lookups log a warning and return a neutral value when a row has no path.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.AbstractLNTableModel;
import com.calnolio.lisa.widgets.table.DataItem;
import com.calnolio.lisa.widgets.table.DynamicModel;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.table.LNTableModelEvent;

import java.awt.Dimension;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**serves as a proxy between a LNTree and a LNTreeTableModel and supports all DynamicTableModels
 * functions.*/
public class LNTreeTableSupportModel extends AbstractLNTableModel implements DynamicModel{

   /**
    * Can be replaced through setModel, while the path source is fixed at construction.
    */
   private LNTreeTableModel model;
   private final TreeTableCore pathSource;

   public LNTreeTableSupportModel(LNTreeTableModel model, TreeTableCore pathSource) {
      super(false);
      setModel(model);
      this.pathSource = pathSource;
   }

   @Override
   public boolean isValid(Object dataItem) {
      try {
         if (model instanceof DynamicModel) {
            return ((DynamicModel) model).isValid(dataItem);
         }
         return true;
      } catch (UnsupportedOperationException e) {
         throw rethrowUnsupported(e);
      }
   }

   @Override
   public long getDelayTime() {
      try {
         if (model instanceof DynamicModel) {
            return ((DynamicModel) model).getDelayTime();
         }
         return -1;
      } catch (UnsupportedOperationException e) {
         throw rethrowUnsupported(e);
      }
   }

   @Override
   public void fireModelChanged(LNTableModelEvent e) {
      super.fireModelChanged(e);
   }

   public void setModel(LNTreeTableModel model){
      this.model = model;
   }

   @Override
   public void getSpanning(int row, int column, Dimension spanning) {
      try {
         if (column < 0) {
            return;
         }
      } catch (UnsupportedOperationException e) {
         throw rethrowUnsupported(e);
      }
      try {
         if (row < 0) {
            spanning.width= model.getColumnLabelSpanning(row, column);
            return;
         }
      } catch (UnsupportedOperationException e) {
         throw rethrowUnsupported(e);
      }
      spanning.width= model.getColumnSpanning(row, column+1);
   }

   @Override
   public boolean isBreakableAfterColumn(int column) {
      return model.isBreakableAfterColumn(column+1);
   }

   @Override
   public boolean isBreakableAfterRow(int row) {
      // A row with no path counts as breakable.
      TreePath path= pathSource.getPathForRow(row);
      if(path!=null) {
         Object node= path.getLastPathComponent();
         return model.isBreakableAfterRow(node);
      }
      return true;
   }

   @Override
   public LNTableCellType getCellType(int row, int column) {
      TreePath path= pathSource.getPathForRow(row);
      if(path!=null) {
         Object node =  path.getLastPathComponent();
         return model.getCellType(node, column+1);
      }
      return null;
   }

   @Override
   public int getRowLabelColumnCount() {
      try {
         if (model.getColumnCount() < 0) {
            Logger.fatal(Text.valueOf("This should not happen, LNTreeTableSupportModel.getRowLabelColumnCount()"));
            return 0;
         }
      } catch (UnsupportedOperationException e) {
         throw rethrowUnsupported(e);
      }
      try {
         if (model.getColumnCount() == 0) {
                  return 0;
               }
      } catch (UnsupportedOperationException e) {
         throw rethrowUnsupported(e);
      }
      return 1;
   }

   @Override
   public int getColumnLabelRowCount() {
      return model.getColumnLabelRowCount();
   }

   @Override
   public Object getDataItem(int row, int column) {
      TreePath path= pathSource.getPathForRow(row);
      if(path!=null) {
         Object node= path.getLastPathComponent();
         return model.getDataItem(node, column+1);
      } else {
         Logger.warning(Text.safeValueOf("path for " + row + " / " + column + " is null"));
         return "";
      }
   }

   @Override
   public String getCellComment(int row, int column, boolean focused) {
      TreePath path= pathSource.getPathForRow(row);
      if(path!=null) {
         LNTreeTableCell cell= new LNTreeTableCell(path, column+1);
         return model.getCellComment(cell, focused);
      } else {
         Logger.warning(Text.safeValueOf("path for " + row + " / " + column + " is null"));
         return null;
      }
   }

   @Override
   @NotNull
   public Data getToolTip(int row, int column, boolean focused) {
      TreePath path= pathSource.getPathForRow(row);
      if(path!=null) {
         LNTreeTableCell cell= new LNTreeTableCell(path, column+1);
         return model.getToolTip(cell, focused);
      } else {
         Logger.warning(Text.safeValueOf("path for " + row + " / " + column + " is null"));
         return Text.NIL;
      }
   }

   @Override
   @NotNull
   public Symbol getSymbol(int row, int column) {
      TreePath path= pathSource.getPathForRow(row);
      if(path!=null) {
         LNTreeTableCell cell= new LNTreeTableCell(path, column+1);
         return model.getSymbol(cell);
      } else {
         Logger.warning(Text.safeValueOf("path for " + row + " / " + column + " is null"));
         return Symbol.NIL;
      }
   }

   @Override
   public void setDataItems(DataItem[] dataItems) {
      TreeDataItem[] treeDataItems= toTreeDataItems(dataItems);
      model.setDataItems(treeDataItems);
   }

   @Override
   protected boolean setDataItem(int row, int column, Object val) {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getColumnCount() {
      final int cc= model.getColumnCount();
      try {
         if (cc > 0) {
            return model.getColumnCount()-1;
         }
      } catch (UnsupportedOperationException e) {
         throw rethrowUnsupported(e);
      }
      try {
         if (cc == 0) {
            return cc;
         }
      } catch (UnsupportedOperationException e) {
         throw rethrowUnsupported(e);
      }
      Logger.fatal(Text.valueOf("This should not happen: LNTreeTableSupportModel.getColumnCount, cc < 0 !"));
      return 0;
   }

   @Override
   public int getRowCount() {
      return pathSource.getRowCount();
   }

   @Override
   public Object getRowLabel(int row, int labelColumnNumber) {
      TreePath path= pathSource.getPathForRow(row);
      Object node= path.getLastPathComponent();
      return model.getDataItem(node, 0);
   }

   @Override
   public Object getColumnLabel(int columnRowNumber, int column)   {
      // The label row number is passed through unchanged, while the column is shifted by one.
      return model.getColumnLabel(columnRowNumber, column+1);
   }

   @Override
   public void localeChanged() {
      fireTableTotalReset();
   }

   private TreeDataItem[] toTreeDataItems(DataItem[] dataItems) {
      // Resolves each row to its current node, shifts the column and keeps the value; e.g. a
      // DataItem at row 2, column 0 becomes a TreeDataItem for the node at row 2 with column 1.
      TreeDataItem[] ret= new TreeDataItem[dataItems.length];
      for(int i= 0; i<dataItems.length; i++) {
         DataItem lnTableModelDataItem= dataItems[i];
         TreePath tp= this.pathSource.getPathForRow(lnTableModelDataItem.getRow());
         ret[i]= new TreeDataItem(tp.getLastPathComponent(), lnTableModelDataItem.getColumn()+1, lnTableModelDataItem.getValue());
      }
      return ret;
   }

   /**returns the given exception unchanged, so that callers can rethrow it*/
   private static UnsupportedOperationException rethrowUnsupported(UnsupportedOperationException e) {
      return e;
   }
   
}
