package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.LNTableContext;

/**
 * Receives user interaction on a cell; the boolean methods return true when the controller has
 * consumed the event.
 */
public interface CellController {

    /**
     * @param cell cell
     * @param tableContext context of table for modification
     * @return a user action list specific to this cell
     */
    UserActionList getUserActionList(Cell cell, LNTableContext tableContext);

    /**
     * @param cell cell
     * @return true if pre selection click is enabled
     */
    boolean isPreSelectionClickEnabled(Cell cell);

    /**
     * Single click on a cell.
     * @param cell cell
     * @return the specified cell is consumed by the controller
     */
    boolean preSelectionClicked(Cell cell);

    /**
     * Double click on a cell.
     * @param cell cell
     * @return the specified cell is consumed by the controller
     */
    boolean preSelectionDoubleClicked(Cell cell);

    /**
     * Single-click on a cell after it has been selected.
     * @param cell cell
     * @return the specified cell is consumed by the controller
     */
    boolean postSelectionClicked(Cell cell);

    /**
     * Double click on a cell after it has been selected.
     * @param cell cell
     * @return the specified cell is consumed by the controller
     */
    boolean postSelectionDoubleClicked(Cell cell);

    /**
     * Space pressed in a cell.
     * @param cell cell
     * @return the specified cell is consumed by the controller
     */
    boolean spacePressed(Cell cell);

    /**
     * @param cell cell that is related to an append tag
     */
    void rowAppend(Cell cell);
}
