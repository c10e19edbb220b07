/*
 * Describes a tree-table selection as an insertion-ordered set of TreePathRanges plus a focused
 * cell, two cells for virtual keyboard traversal and selection, and a settable visibility
 * position. The constructor normalizes the cells: a missing traverse or select cell falls back to
 * the focused cell, and a focus outside the ranges is moved to the first cell of the first range.
 * Without a focused cell, or with no ranges, all three cells stay null and the range set stays
 * empty. Query methods walk the ranges in insertion order to collect paths, nodes and columns, and
 * createClone keeps the ranges while refocusing.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.LNTableCellSelectionPosition;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.tree.TreePath;

import ln.base_util.Util;

public class LNTreeTableSelection {

   /**
    * Built from a null cell, so it has no ranges and its focus, traverse and select cells are all
    * null.
    */
   public static final LNTreeTableSelection EMPTY = new LNTreeTableSelection(null); 
   
   /**
    * Becomes an insertion-ordered LinkedHashSet when ranges are given together with a focused
    * cell, and otherwise stays the shared empty set; equal ranges collapse into one entry.
    */
   private Set<TreePathRange> ranges = Collections.emptySet();
   private LNTreeTableCell focusedCell = null;
   private LNTreeTableCell virtualKeyboardTraverseCell = null;
   private LNTreeTableCell virtualKeyboardSelectCell = null;
   
   /**
    * Not a constructor argument; it starts as DEFAULT and is copied by createClone.
    */
   private LNTableCellSelectionPosition visibilityPosition;
   
   public LNTreeTableSelection(TreePath treePath, int column) {
      this(new LNTreeTableCell(treePath, column));
   }
   
   public LNTreeTableSelection(LNTreeTableCell focusedCell) {
      // A non-null cell yields one range that covers just that cell and fills all three cell
      // roles; a null cell yields an empty selection.
      this(focusedCell != null ? new TreePathRange[]{new TreePathRange(focusedCell)} : null, focusedCell, focusedCell, focusedCell);
   }

   public LNTreeTableSelection(TreePathRange[] ranges, LNTreeTableCell focusedCell, LNTreeTableCell virtualKeyboardTraverseCell, LNTreeTableCell virtualKeyboardSelectCell) {
      
      this.visibilityPosition= LNTableCellSelectionPosition.DEFAULT;
      
      // Fallback chain: a missing traverse cell takes the focused cell, then a missing select cell
      // takes the traverse cell, which may itself be the substituted value.
      if(virtualKeyboardTraverseCell==null) {
         virtualKeyboardTraverseCell= focusedCell;
      }
      if(virtualKeyboardSelectCell==null) {
         virtualKeyboardSelectCell= virtualKeyboardTraverseCell;
      }
      //if there is no focused cell, those three must be null
      if(focusedCell!=null) {
         if (ranges != null) {
            this.ranges = new LinkedHashSet<TreePathRange>(Arrays.asList(ranges));
         }
         
         if(isSelected()) {
            // If the focus lies in no range, the given traverse and select cells are discarded as
            // well, and all three become the first cell of the first range in insertion order.
            if(contains(focusedCell)) {
               this.focusedCell = focusedCell;
               this.virtualKeyboardTraverseCell = virtualKeyboardTraverseCell;
               this.virtualKeyboardSelectCell = virtualKeyboardSelectCell;
            } else {
               this.focusedCell = rangeIterator().next().getFirstCell();
               this.virtualKeyboardTraverseCell = this.focusedCell;
               this.virtualKeyboardSelectCell = this.focusedCell;
            }
         }
      }
   }

   public LNTreeTableCell getFocusedCell(){
      return focusedCell;
   }

   public LNTreeTableCell getVirtualKeyboardTraverseCell(){
      return virtualKeyboardTraverseCell;
   }

   public LNTreeTableCell getVirtualKeyboardSelectCell(){
      return virtualKeyboardSelectCell;
   }

   /** Returns true if some cells are selected. */
   public boolean isSelected() {
      return !ranges.isEmpty();
   }

   /**
    * Linear scan over all ranges that returns true as soon as any range contains the cell.
    */
   public boolean contains(LNTreeTableCell cell) {
      RangeIterator i = rangeIterator();
      while (i.hasNext()) {
         if (i.next().contains(cell)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Each path appears once even when several ranges share it, placed in the order of the first
    * range that uses it.
    */
   public TreePath[] getSelectedPathes() {
      /* use a LinkedHashSet to preserve order */
      Set<TreePath> treePathes = new LinkedHashSet<TreePath>();
      RangeIterator i = rangeIterator();
      while (i.hasNext()) {
         treePathes.add(i.next().getTreePath());
      }
      return treePathes.toArray(new TreePath[treePathes.size()]);
   }

   /**
    * Returns the last path component of each distinct selected path, in the same order as
    * getSelectedPathes.
    */
   public Object[] getSelectedNodes() {
      TreePath[] paths = getSelectedPathes();
      Object[] nodes = new Object[paths.length];
      for (int i = 0; i < paths.length; i++) {
         nodes[i] = paths[i].getLastPathComponent();
      }
      return nodes;
   }

   /**
    * Collects every column from each range's inclusive start-to-end span into a sorted set, so the
    * result is ascending and has no duplicates; e.g. ranges over columns 3..4 and 1..3 give [1, 2,
    * 3, 4].
    */
   public int[] getSelectedColums() {
      Set<Integer> columns = new TreeSet<Integer>();
      RangeIterator i = rangeIterator();
      while (i.hasNext()) {
         ColumnRange secCols = i.next().getColumnRange();
         for (int col = secCols.getStartColumn(); col <= secCols.getEndColumn(); col++) {
            columns.add(col);
         }
      }
      int cols[] = new int[columns.size()];
      int idx = 0;
      for (Integer col : columns) {
         cols[idx++] = col;
      }
      return cols;
   }

   public int rangeSize() {
      return ranges.size();
   }

   /**
    * Iterates the live range set in insertion order.
    */
   public RangeIterator rangeIterator() {
      return new RangeIterator(ranges.iterator());
   }

   /**
    * Read-only view of the range set.
    */
   public Set<TreePathRange> getSelectedRanges() {
      return Collections.unmodifiableSet(ranges);
   }

   /**
    * Typed wrapper over a raw iterator that casts each element to TreePathRange.
    */
   public static class RangeIterator {

      private Iterator i;

      public RangeIterator(Iterator i) {
         this.i = i;
      }

      public boolean hasNext() {
         return i.hasNext();
      }

      public TreePathRange next() {
         return (TreePathRange) i.next();
      }
   }

   /**
    * Keeps the current ranges but rebuilds the focus through the main constructor, so a newFocus
    * outside the ranges is replaced by the first range's first cell, and a null newFocus produces
    * an empty selection.
    */
   public LNTreeTableSelection createClone(LNTreeTableCell newFocus) {
      TreePathRange[] ranges = null;
      if(isSelected()) {
         ranges = this.ranges.toArray(new TreePathRange[this.ranges.size()]);
      }
      LNTreeTableSelection clone = new LNTreeTableSelection(ranges, newFocus, newFocus, newFocus);
      clone.setVisibilityPosition(getVisibilityPosition());
      return clone;
   }

   /**
    * True only when there is exactly one range and that range covers a single cell.
    */
   public boolean isSingleCellSelection(){
      if (rangeSize() != 1) {
         return false;
      }
      return rangeIterator().next().isSingleCell();
   }

   @Override
   public String toString(){
      StringBuilder sb =  new StringBuilder("LNTreeTableSelection:");
      sb.append("\nfocusedCell: ").append(focusedCell);
      sb.append("\nvirtualKeyBoardSelectCell: ").append(virtualKeyboardSelectCell);
      sb.append("\nvirtualKeyBoardTraverseCell: ").append(virtualKeyboardTraverseCell);
      RangeIterator ri = rangeIterator();
      while (ri.hasNext()) {
         TreePathRange range = ri.next();
         sb.append("\nTreePathRange: ").append(range);
      }
      return sb.toString();
   }

   @Override
   public boolean equals(Object o)  {
      if(this==o) {
         return true;
      }
      if(!(o instanceof LNTreeTableSelection)) {
         return false;
      }
      LNTreeTableSelection oSel= (LNTreeTableSelection) o;
      if(!Util.equals(this.focusedCell, oSel.focusedCell)) {
         return false;
      }
      if(!Util.equals(this.virtualKeyboardTraverseCell, oSel.virtualKeyboardTraverseCell)) {
         return false;
      }
      if(!Util.equals(this.virtualKeyboardSelectCell, oSel.virtualKeyboardSelectCell)) {
         return false;
      }
      if(!Util.equals(this.visibilityPosition, oSel.visibilityPosition)) {
         return false;
      }
      if(!Util.equals(this.visibilityPosition, oSel.visibilityPosition)) {
         return false;
      }
      if(!this.ranges.equals(oSel.ranges)) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode()  {
      // constant hash code, consistent with equals
      return 0;
   }

   public LNTableCellSelectionPosition getVisibilityPosition() {
      return visibilityPosition;
   }

   public void setVisibilityPosition(LNTableCellSelectionPosition visibilityPosition) {
      this.visibilityPosition = visibilityPosition;
   }

}
