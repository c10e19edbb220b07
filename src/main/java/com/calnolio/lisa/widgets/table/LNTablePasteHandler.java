package com.calnolio.lisa.widgets.table;

/**
 * Interface for paste operations on Tables.
 */
public interface LNTablePasteHandler {
    /**
     * Pastes the data objects to the table
     */
    void pasteDataObjectsToLNTable();

    /**
     * Extend the model and write the data objects to the table
     *
     * @param selectionRange The selection range that the data objects will have after insertion.
     * @param dataObjects    The data objects that should be written into the model
     */
    void insertOuterSelectionRangeDataObjects(LNTableCellRange selectionRange, Object[][] dataObjects);

    /**
     * Set an identifier for the paste handler instance.
     *
     * @param id An identification String
     */
    void setClipboardHanderID(String id);
}
