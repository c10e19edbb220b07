package com.calnolio.lisa.widgets.table;

/**
 * Interface representing a table cell
 * 
 */
public interface TableCell {

    /**
     * @return the row of the cell
     */
    public int getRow();

    /**
     * @return the column of the cell
     */
    public int getColumn();

}
