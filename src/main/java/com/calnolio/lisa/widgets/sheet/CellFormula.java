package com.calnolio.lisa.widgets.sheet;

/**
 * Replaces stored values for cells it is attached to; both reads and writes go through it.
 */
public interface CellFormula {

    /**
     * Gets the value of the specified cell.
     * @param cell cell
     * @return the value of the specified cell.
     */
    Object getValue(Cell cell);

    /**
     * Sets the value of the specified cell.
     * @param cell cell
     * @param value value
     * @return true if the value has been set
     */
    boolean setValue(Cell cell, Object value);

}
