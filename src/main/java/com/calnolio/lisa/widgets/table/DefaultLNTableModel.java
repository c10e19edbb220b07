package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.FormattedNumber;

import java.awt.Dimension;

/**
 * The default table model. By default returns dimension of (10 x 10).
 * <p/>
 * You can derive from this class overriding {@link #getRowCount()},
 * {@link #getColumnCount()} and {@link #getDataItem(int, int)}.
 * If you handle the values yourself, don't override {@link #setDataItem(int, int, Object)}.
 */
public class DefaultLNTableModel extends AbstractLNTableModel
{

    /** Row count. See {@link #getRowCount()}.
     */
    protected int rowCount;
    /** Col count. See {@link #getColumnCount()}.
     */
    protected int columnCount;

    /** Holds the data for this model.
     */
    protected Object[][] data;

    public DefaultLNTableModel()
    {
        this(10, 10);
    }

    /**
     * Creates a new instance of class <code>DefaultLNTableModel</code>.
     */
    public DefaultLNTableModel(int rows, int columns)
    {
        // The counts are fixed here; changing the fields later does not resize the data array.
        rowCount = rows;
        columnCount = columns;

        data = new Object[rowCount][columnCount];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Sample values encode position; row 3, column 7 holds 30007 with two decimals.
                data[i][j] = new FormattedNumber(i * 10000 + j, 2, true);
            }
        }
    }

          public void getSpanning(int row, int col, Dimension ret)
    {
        // test begin
        if (row==-2 && col==1)
            ret.width=2;
        // test end
    }

    public LNTableCellType getCellType(int row, int col)
    {
        return null;
    }


    public int getRowLabelColumnCount()
    {
        return 2;
    }

    public int getColumnLabelRowCount()
    {
        return 2;
    }

        /** Returns <code>DefaultLNTableModel#data</code> at <code>[row][col]</code>.
         * 'negative' indices return defined strings.
         */
    public Object getDataItem(int row, int col)
    {
        // Negative indices denote label areas, which hold no data here; indices past the counts
        // still throw.
        if (row>=0 && col>=0)
            return data[row][col];
        return "error in defmod";
    }

        /** Sets the new data item to <code>DefaultLNTableModel#data</code> at
         * <code>[row][col]</code>.
         */
        protected boolean setDataItem(int row, int col, Object obj) {
            // No bounds check; indices outside the array throw, and no change event is fired.
            data[row][col] = obj;
            return true;
        }

    public int getColumnCount()
    {
        return columnCount;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public Object getColumnLabel(int row, int col)
    {
        return "+CL("+row+","+col+")";
    }

    public Object getRowLabel(int row, int col)
    {
        return "+RL("+row+","+col+")";
    }

}
