package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.LNFont;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for managing row heights of a table and provide default height values if needed.
 */
public class RowHeightSupport {
    private Map<Integer, Integer> rowHeights;

    public RowHeightSupport() {
        rowHeights = new HashMap<Integer, Integer>();
    }

    /**
     * Clears all stored row heights
     */
    public void clear() {
        rowHeights.clear();
    }

    /**
     * Sets the row heights in cache
     * 
     * @param heights row heights
     * @return true if any of the row heights was changed, false if same as in cache
     */
    public boolean setRowHeight(RowHeightContainer[] heights) {
        boolean modified = false;
        for (RowHeightContainer height : heights) {
            if (setRowHeight(height.getRow(), height.getHeight())) {
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Sets the row height for a specific row in cache
     * 
     * @param row index of row
     * @param height row height
     * @return true if row height was changed, false if same as in cache
     */
    public boolean setRowHeight(int row, int height) {
        // put returns the previous value, so a single lookup both stores the height and yields the
        // old one for comparison.
        Integer oldHeight = rowHeights.put(row, height);
        if (oldHeight == null) {
            // A row with no cached height is treated as having the default content height, so
            // storing the default for a new row does not count as a change.
            return height != LNFont.getDefaultContentHeigth();
        }
        return height != oldHeight;
    }

    /**
     * Gets the row height for a specific row
     * 
     * @param row index of row
     * @return row height
     */
    public int getRowHeight(int row) {
        Integer height = rowHeights.get(row);
        if (height != null) {
            return height;
        }
        // Rows never set, or cleared by clear(), fall back to the current default font content
        // height.
        return LNFont.getDefaultContentHeigth();
    }

}
