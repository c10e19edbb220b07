/*
 * Keeps a tree-path view of the selection held by a bound LNTableSelectionModel. setSelection
 * validates and adjusts a requested selection, runs the veto listeners, then hands a converted
 * copy to the table model. The table model's events come back through ModelSelectionListener,
 * which converts them, runs vetoes and updates the cached selection before firing change events.
 * bindTableSelectionModel must come before the policy and selectAll methods, which use the table
 * model without a null check.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;
import com.calnolio.lisa.widgets.table.SelectionVetoException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

public class DefaultLNTreeTableSelectionModel extends AbstractLNTreeTableSelectionModel {
	private static final byte STATE_IDLE = 1;
	private static final byte STATE_UPDATING = 2;
	
	public DefaultLNTreeTableSelectionModel(LNTreeTable table) {
		this.table = table;
	}
	
	/**
	 * Converts each part of a tree selection into table coordinates through the table, keeping
	 * ranges in iterator order and copying the visibility position; forcing is passed to every
	 * conversion.
	 */
	public static LNTableSelection toLNTableSelection(
		LNTreeTable table,
		LNTreeTableSelection from, 
		boolean forcing)
	{
		LNTableCell focusedCell = table.toLNTableCell(from.getFocusedCell(), forcing);
		LNTableCell vfTravCell = table.toLNTableCell(from.getVirtualKeyboardTraverseCell(), forcing);
		LNTableCell vfSelCell = table.toLNTableCell(from.getVirtualKeyboardSelectCell(), forcing);
		
		List cellRanges = new ArrayList();
		
		LNTreeTableSelection.RangeIterator rit = from.rangeIterator();
		while(rit.hasNext()) {
			TreePathRange range = rit.next();
			LNTableCellRange cellRange = table.toLNTableCellRange(range, forcing);
			cellRanges.add(cellRange);
		}
		
		LNTableCellRange[] ranges = (LNTableCellRange[])cellRanges.toArray(new LNTableCellRange[cellRanges.size()]);
		LNTableSelection result = new LNTableSelection(
			ranges,
			focusedCell,
			vfTravCell,
			vfSelCell
		);
		result.setVisibilityPosition(from.getVisibilityPosition());
		return result;
	} 
	
	private LNTreeTable table;
	private LNTableSelectionModel tableSelectionModel;
	private ModelSelectionListener listener = new ModelSelectionListener();
	private byte state = STATE_IDLE;
	private LNTreeTableSelection selection = LNTreeTableSelection.EMPTY;  //The current selection as in the treetable

	/**
	 * Moves the listener from the previous table model to the new one, so only one model's events
	 * update this selection; null just unbinds.
	 */
	void bindTableSelectionModel(LNTableSelectionModel tableSelectionModel) {
		if(this.tableSelectionModel != null)
			this.tableSelectionModel.removeSelectionListener(listener);
		this.tableSelectionModel = tableSelectionModel;	
		if(this.tableSelectionModel != null)
			this.tableSelectionModel.addSelectionListener(listener);
		
	}
	
	public void setSelectionPolicy(int policy) {
		tableSelectionModel.setSelectionPolicy(policy);
	}
	
	public int getSelectionPolicy() {
		return tableSelectionModel.getSelectionPolicy();
	}
	
	public LNTreeTableSelection getSelection() {
		return selection;
	}
	
	public void selectAll(boolean forcing) {
		tableSelectionModel.selectAll(forcing);
	}

	public void clearSelection(boolean forcing) {
		if (tableSelectionModel != null) {
			tableSelectionModel.clearSelection(forcing);
		}
	}
	
	public void setSelection(LNTreeTableSelection s, boolean prepare, boolean forcing) {
		boolean refreshTreeNeededButTableSelectionCleared = false;
		
		LNTreeTableCell focusedCell = s.getFocusedCell();
		if(focusedCell != null) {
			TreePath path = focusedCell.getTreePath();
			TreePath validPath = table.validatePath(path);
			// A changed path replaces the whole request with a single-cell selection at the
			// validated path, so any other ranges are dropped.
			if(!validPath.equals(focusedCell.getTreePath())) {
				focusedCell = new LNTreeTableCell(validPath, focusedCell.getColumn());
				s = new LNTreeTableSelection(focusedCell);
			}
			
			//ensure visibility of node by expanding the respective parent node. 
			if(focusedCell.getTreePath().getParentPath() != null) {
				 if(!table.getTreeState().isExpanded(focusedCell.getTreePath().getParentPath())) {
					table.getTreeState().makeVisible(focusedCell.getTreePath());
					// Remembered so the table model's selection is cleared before the new one is
					// applied below.
					refreshTreeNeededButTableSelectionCleared = true;
				   }
			}	
		}
		
		LNTreeTableSelection adjusted = table.getTreeState().adjustSelection(s);
				
		// Vetoes run only for a real change, with state set to UPDATING so the listener skips its
		// own veto pass until the end of this call. A veto stops the call unless forcing is set,
		// in which case the change goes ahead anyway.
		if(!selection.equals(adjusted)) {
			state = STATE_UPDATING;
			if(!fireVetoNow(selection, adjusted, forcing))
				if(!forcing) {
					state = STATE_IDLE;
					return;
				}
		}
		
		if(tableSelectionModel != null) {
			if (refreshTreeNeededButTableSelectionCleared){
				tableSelectionModel.clearSelection(false);
			}
			// Conversion always forces; the table model's resulting events then update the cached
			// selection through the listener.
			tableSelectionModel.setSelection(toLNTableSelection(table, adjusted, true), prepare, forcing);
		}
		state = STATE_IDLE;
	}

	public boolean fireVetoNow(LNTreeTableSelection oldSel, LNTreeTableSelection newSelection, boolean forcing) {
		return fireVetoSelection(new LNTreeTableSelectionEvent(this, oldSel, newSelection, forcing));
	}
	
	private class ModelSelectionListener implements LNTableSelectionListener {
		/**
		 * Compared by identity, so the will-change and changed phases of one table event share a
		 * single converted pendingEvent.
		 */
		private LNTableSelectionEvent lastEvent = null;
		
		public void selectionWillChange(LNTableSelectionEvent event) throws SelectionVetoException {
			//ignore own events
			if(state == STATE_UPDATING) return;
			
			//only process each event once
			if(lastEvent != event) {
				LNTreeTableSelection newSel = table.toLNTreeTableSelection(event.getNewSelection());
				pendingEvent = new LNTreeTableSelectionEvent(this, selection, newSel, event.isForcing());
				lastEvent = event;
			}
			
			boolean result = fireVetoSelection(pendingEvent);
			// A rejection becomes a SelectionVetoException only for non-forcing events.
			if(!result && !event.isForcing())
				throw new SelectionVetoException();
		}
	
		private LNTreeTableSelectionEvent pendingEvent = null;
		
		/**
		 * Unlike selectionWillChange, this has no state check, so it also runs for changes started
		 * by setSelection; that is how the cached selection follows them.
		 */
		public void selectionChanged(LNTableSelectionEvent event) {
			//only process each event once
			if(lastEvent != event) {
				LNTreeTableSelection newSel = table.toLNTreeTableSelection(event.getNewSelection());
				pendingEvent = new LNTreeTableSelectionEvent(this, selection, newSel, event.isForcing());
				lastEvent = event;
			}
			
			if(selection.equals(pendingEvent.getNewSelection()))
				return;
			
			// Stored before firing, so listeners that call getSelection see the new value.
			selection = pendingEvent.getNewSelection();
			fireSelectionEvent(pendingEvent);
		}
		
	} //end private class ModelSelectionListener 
}
