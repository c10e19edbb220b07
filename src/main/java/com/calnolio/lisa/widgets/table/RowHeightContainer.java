package com.calnolio.lisa.widgets.table;

/**
 * Container object holding a row index and its height
 */
public class RowHeightContainer {

    /**
     * Both values are fixed at construction and are not range checked.
     */
    private final int row;
    private final int height;

    public RowHeightContainer(int row, int height) {
        this.row = row;
        this.height = height;
    }

    /**
     * @return The row index
     */
    public int getRow() {
        return row;
    }

    /**
     * @return The row's given height
     */
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "RowHeightContainer[row=" + row + ",height=" + height + "]";
    }
}
