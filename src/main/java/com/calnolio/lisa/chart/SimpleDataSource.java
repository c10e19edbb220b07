package com.calnolio.lisa.chart;

import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.SelectionVetoException;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionEvent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionListener;
import com.calnolio.lisa.widgets.treetable.TreeDataItem;
import com.calnolio.lisa.widgets.treetable.TreePathRange;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * A simple data source which reads its data items from an {@link LNTreeTable} component.
 * Additional styling can be controlled using several methods provided.
 *
 */
public class SimpleDataSource {

    private LNTreeTable table;
    private NullListener listener = new NullListener();
    private boolean editable = false;
    private LNCellBackground[] backgrounds = new LNCellBackground[13];
    private boolean[] verticalLineAfter = new boolean[13];


    /**
     * Creates a new SimpleDataSource which uses the given LNTreeTable as the data source to get data items.
     *
     */
    public SimpleDataSource(LNTreeTable table) {
        this.table = table;
    }

    /**
     * Is called when the corresponding LNTreeTable is active (displayed) and should initiate listening for updates.
     *
     */
    protected void activate() {
        table.getSelectionModel().addSelectionListener(listener);
    }

    /**
     * Is called when the corresponding LNTreeTable is no longer active (displayed).
     *
     */
    protected void deactivate() {
        table.getSelectionModel().addSelectionListener(listener);
    }

    /**
     * Should return the unit, e.g. EUR. This string is for informational purposes only.
     *
     */
    public String getUnitString() {
        return "k EUR";
    }

    /**
     * Returns an object which will denote the title of the corresponding {@link LNPieChart}.  If <code>null</code> is returned, no title will be set.
     *
     */
    public Object getPieChartTitle() {
        return null;
    }

    /**
     * Should return <code>true</code> if the corresponding {@link LNChart} should be in comparison mode.
     *
     */
    public boolean isCompare() {
        return false;
    }

    /**
     * Returns <code>true</code> if the row associated with the given node is visible.
     *
     */
    public boolean isRowVisible(Object node) {
        return true;
    }

    /**
     * Returns <code>true</code> if the column with the given <code>column</code> index is visible.
     *
     */
    public boolean isColumnVisible(int column) {
        return true;
    }

    /**
     * Returns <code>true</code> if and only if the given cell shall be highlighted.
     *
     */
    public boolean isHighlighted(Object node, int column) {
        // The chart counts columns from 0 while the tree table's column 0 is taken, so chart
        // column c is table column c + 1. A cell is highlighted only while the table itself holds
        // keyboard focus.
        final LNTreeTableCell focusedCell = table.getSelectionModel().getSelection().getFocusedCell();
        return focusedCell.getNode() == node && column + 1 == focusedCell.getColumn() && table.hasFocus();
    }

    /**
     * Set the focused cell of the corresponding LNTreeTable component to the specified cell.
     *
     */
    public void setNewFocus(Object node, int column) {
        final LNTreeTableSelection selection = table.getSelectionModel().getSelection();
        // Shifts by one column, as in isHighlighted, so chart column 0 focuses table column 1.
        LNTreeTableCell cell = new LNTreeTableCell(table.getTreePath(node), column + 1);
        LNTreeTableSelection newSelection;
        // A single-cell selection is replaced outright, so the focus moves and nothing else stays
        // selected.
        if(selection.isSingleCellSelection()) {
            newSelection = new LNTreeTableSelection(cell);
        }
        else if(!selection.contains(cell)) {
            LNTreeTableSelection.RangeIterator iterator = selection.rangeIterator();
            // One slot more than the current range count, so the last slot is left for the new
            // single-cell range.
            TreePathRange[] ranges = new TreePathRange[selection.rangeSize()+1];
            int index = 0;
            while(iterator.hasNext()) {
                TreePathRange range = iterator.next();
                ranges[index++] = range;
            }
            // After the loop, index equals the number of copied ranges, which is the spare last
            // slot.
            ranges[index] = new TreePathRange(cell);
            newSelection = new LNTreeTableSelection(ranges, cell, cell, cell);
        }
        else {
            // The cell already lies inside the selection, so only the focus moves and the selected
            // ranges stay as they are.
            newSelection = selection.createClone(cell);
        }
        table.getSelectionModel().setSelection(newSelection, true, false);
        // Pulls keyboard focus to the table, which isHighlighted needs before it reports the new
        // cell.
        table.requestFocus();
    }

    /**
     * Returns the <code>LNCellBackground</code> instance used to display the column with the given <code>column</code> index.
     *
     */
    public LNCellBackground getBackground(int column) {
        // Indexes run from 0 to 12. Slots never set through setLNCellBackground return null, and
        // an index outside that range throws ArrayIndexOutOfBoundsException.
        return backgrounds[column];
    }

    /**
     * Returns <code>true</code> if a vertical line shall be drawn after the column with the given <code>column</code> index.
     *
     */
    public boolean drawVerticalLineAfter(int column) {
        // Indexes run from 0 to 12, and unset slots are false.
        return verticalLineAfter[column];
    }

    /**
     * Returns the last visible column.
     *
     */
    public int getLastColumn() {
        // Together with getFirstColumn this gives 12 chart columns, 0 to 11, which are table
        // columns 1 to 12.
        return 11;
    }

    /**
     * Returns the first visible column.
     *
     */
    public int getFirstColumn() {
        return 0;
    }
    
    /**
     * Returns the data item for the given node and column.
     *
     */
    public Object getDataItem(Object node, int column) {
        // Same one-column shift as the other cell accessors: chart column 0 reads table column 1.
        return table.getModel().getDataItem(node, column+1);
    }

    /**
     * Updates the data item for the column with the given column index and the row associated with the given node
     * to the given <code>value</code>.
     *
     */
    public void setValueAt(Object node, int column, double value) {
        // Writes one item through the model in a one-element batch, using the same shifted column.
        table.getModel().setDataItems(new TreeDataItem[]{new TreeDataItem(node, column+1, value)});
    }

    /**
     * Returns <code>true</code> if and only if this data source is editable.
     *
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Returns <code>true</code> if and only if the given cell should be editable.
     *
     */
    public boolean isCellEditable(Object node, int column) {
        return true;
    }

    /**
     * Returns the current selection of this data source's LNTreeTable table.
     *
     */
    public LNTreeTableSelection getSelection() {
        return table.getSelectionModel().getSelection();
    }

    /**
     * Returns <code>true</code> if the column with the given column index should be drawn as a compare column.
     *
     */
    public boolean isCompareColumn(int column) {
        return false;
    }

    /**
     * Returns an object that will be used as a label object for the column with the given column index.
     *
     */
    public Object getColumnLabel(int column) {
        // The column is turned into a month number, so column 0 labels month 1 and column 11
        // labels month 12.
        return Month.create(2005, column+1);
    }

    /**
     * Returns an object that will be used as a label object for the row associated with the given node.
     *
     */
    public Object getRowLabel(Object node) {
        // Throws NullPointerException if node is null.
        return node.toString();
    }

    /**
     * Returns an object that will be used as the master column label if this data source is in compare mode.
     *
     */
    public Object getMasterColumnLabel() {
        return null;
    }

    /**
     * Returns an object that will be used as the compare column label if this data source is in compare mode.
     *
     */
    public Object getCompareColumnLabel() {
        return null;
    }

    /**
     * Returns <code>true</code> if and only if the legend of the corresponding LNChart shall be displayed.
     * <p>
     * By default, <code>true</code> is returned.
     *
     */
    public boolean isShowLegend() {
        return true;
    }


    /**
     * Returns the {@link Color} to be used for highlighting cells
     * <p>
     * By default, {@link Color#YELLOW} is returned
     *
     */
    public Color getHighlightColor() {
        return Color.YELLOW;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setLNCellBackground(int columnNumber, LNCellBackground background) {
        // Same 0 to 12 index range as getBackground.
        this.backgrounds[columnNumber] = background;
    }

    public void setDrawVerticalLineAfter(int columnNumber, boolean render) {
        // Same 0 to 12 index range as drawVerticalLineAfter.
        this.verticalLineAfter[columnNumber] = render;
    }

    /**
     * Implements every listener callback with an empty body and never vetoes a selection change.
     * It can be registered anywhere a listener is needed without reacting to events.
     */
    private static class NullListener implements LNTreeTableSelectionListener, LNTreeTableModelListener, FocusListener {

        @Override
        public void selectionChanged(LNTreeTableSelectionEvent evt) {
            // do nothing
        }

        @Override
        public void modelChanged(LNTreeTableModelEvent evt) {
            // do nothing
        }

        @Override
        public void selectionWillChange(LNTreeTableSelectionEvent evt)
                throws SelectionVetoException {
            // do nothing
        }

        @Override
        public void focusGained(FocusEvent e) {
            // do nothing
        }

        @Override
        public void focusLost(FocusEvent e) {
            // do nothing
        }
        
    }
}
