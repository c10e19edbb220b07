package com.calnolio.lisa.widgets.table;

import java.util.List;

/**
 * Interface representing table selection.
 * 
 * A table selection consists of the focused (current, lead) cell and an array of all selected
 * cells. The focused cell may just be one of the cells in the selection. Some implementations may
 * require that all the cells in the selection have negative coordinates.
 * 
 */
public interface TableSelection {

    /**
     * @return the cell that has the focus (if any)
     */
    public TableCell getFocusedCell();

    /**
     * @return a list of the currently selected cells
     */
    public List<TableCell> getSelectedCells();

}
