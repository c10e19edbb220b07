/*
 * Adapts an LNTreeTableFormatModel to the flat AbstractLNTableFormatModel interface. Flat column c
 * is passed on as tree column c+1. Flat rows are resolved to tree nodes through TreeTableCore,
 * whose current path for a row also tells whether the node is expanded. Negative rows stand for
 * column-label rows and go straight to the format model's label methods. The setters translate
 * indices in the same way before delegating.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.AbstractLNTableFormatModel;
import com.calnolio.lisa.widgets.table.ColumnWidthContainer;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.RowHeightContainer;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import javax.swing.tree.TreePath;

import org.jetbrains.annotations.Nullable;

public class LNTreeTableSupportFormatModel extends AbstractLNTableFormatModel {

   private LNTreeTableFormatModel formatModel;
   private TreeTableCore pathSource;

   public LNTreeTableSupportFormatModel(LNTreeTableFormatModel formatModel, TreeTableCore pathSource) {
      setFormatModel(formatModel);
      this.pathSource = pathSource;
   }

   public void setFormatModel(LNTreeTableFormatModel formatModel) {
      this.formatModel = formatModel;
   }

   @Override
   public int getResizeColumnIndex(int column) {
      // Maps in both directions: flat column c is sent as tree column c+1, and the returned tree
      // index is shifted back; e.g. flat 2 asks about tree 3, and a tree answer of 5 becomes flat
      // 4.
      return formatModel.getResizeColumnIndex(column+1)-1;
   }

   @Override
   public LNCellFormat getRowCellFormat(int row) {
      // The row must resolve to a path here; the format depends on the node's expanded state,
      // which is read from the same path source.
      TreePath path = pathSource.getPathForRow(row);
      boolean expanded = pathSource.isPathExpanded(path);
      return formatModel.getRowFormat(path.getLastPathComponent(), expanded);
   }

   @Override
   public LNCellFormat getColumnCellFormat(int column, boolean focused) {
      return formatModel.getColumnCellFormat(column+1, focused);
   }

   @Override
   @Nullable
   public LNCellFormat getCellFormat(int row, int column, boolean focused) {
      // Negative rows are column-label rows and are passed through unchanged; a non-negative row
      // with no path yields null.
      if(row >= 0) {
         TreePath path = pathSource.getPathForRow(row);
         if(path != null) {
            boolean expanded = pathSource.isPathExpanded(path);
            return formatModel.getCellFormat(path.getLastPathComponent(), column+1, expanded);
         } else {
            return null;
         }
      } else {
         return formatModel.getColumnLabelFormat(row, column+1, focused);
      }
   }

   @Override
   public int getColumnWidth(int column, UIScaleContext context) {
      return formatModel.getColumnWidth(column+1, context);
   }

   @Override
   public double getColumnAdjustingWeight(int column) {
      return formatModel.getColumnAdjustingWeight(column+1);
   }

   @Override
   public void setColumnAdjustingWidth(int column, double weight) {
      formatModel.setColumnAdjustingWeight(column+1, weight);
   }

   @Override
   public void setColumnWidth(int column, int width) {
      formatModel.setColumnWidth(column+1, width);
   }

   @Override
   public void setColumnWidth(ColumnWidthContainer[] columnWidthContainerArray) {
      // Builds new containers instead of changing the caller's array, shifting each column by one.
      ColumnWidthContainer[] columnWidthContainerArrayHelp = new ColumnWidthContainer[columnWidthContainerArray.length];
      for (int i = 0; i < columnWidthContainerArrayHelp.length; i++) {
         columnWidthContainerArrayHelp[i] = new ColumnWidthContainer(columnWidthContainerArray[i].getColumn()+1, columnWidthContainerArray[i].getWidth());
      }
      formatModel.setColumnWidth(columnWidthContainerArrayHelp);
   }

   @Override
   public int getRowHeight(int row, UIScaleContext context) {
      // Label rows use the label-row height; node rows look up the height by node and expanded
      // state, so the height stays with the node if it moves to another row.
      if(row < 0) {
         return formatModel.getColumnLabelRowHeight(row, context);
      } else {
         TreePath path = pathSource.getPathForRow(row);
         boolean expanded= pathSource.isPathExpanded(path);
         Object node= path.getLastPathComponent();
         return formatModel.getRowHeight(node, expanded, context);
      }
   }

   @Override
   public void setRowHeight(int row, int height) {
      // Row heights are stored per node rather than per row index, so the row must currently
      // resolve to a path.
      Object node = pathSource.getPathForRow(row).getLastPathComponent();
      formatModel.setRowHeight(node, height);
   }

   @Override
   public void setRowHeight(RowHeightContainer[] rowHeightContainerArray) {
      // Converts each row to its current node, then hands all heights to the format model in one
      // call.
      NodeHeightContainer[] nodeHeightContainerArray= new NodeHeightContainer[rowHeightContainerArray.length];
      for (int i=0; i<rowHeightContainerArray.length; i++) {
         int row= rowHeightContainerArray[i].getRow();
         Object node= pathSource.getPathForRow(row).getLastPathComponent();
         nodeHeightContainerArray[i]= new NodeHeightContainer(node, rowHeightContainerArray[i].getHeight());
      }
      formatModel.setRowHeight(nodeHeightContainerArray);
   }
}
