/*
 * Pastes clipboard content into the selected cells of an LNTable, either typed LNTable content
 * with data objects and cell types or tab and newline separated text. pasteDataObjectsToLNTable
 * turns off automatic preferred width and height, reads the clipboard, grows the selection to the
 * clipboard's size, passes the range through rangeMapper and writes each cell whose editor and
 * type accept the value, repeating the clipboard when the range is larger; a finally block
 * restores the flags. For cut content carrying the matching handler ID, source cells outside the
 * target are cleared afterwards.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_util.StringUtil;

/**
 * Default paste behavior of LNTable cells.<br>
 * Depending on a cell's {@link LNTableCellType} you get different results for paste into this cell.<br>
 * The clipboard either holds LNTable content (with data objects and cell types) or plain text
 * with rows separated by newlines and columns separated by tabs.
 */
public class DefaultLNTablePasteHandler implements LNTablePasteHandler
{
    private static final char newlineChar = '\n';
    private static final char tabChar = '\t';
    /**
     * Keys under which preparePasteValues stores the table's auto-calc flags so afterPasteValues
     * can put them back.
     */
    private static final String autoCalcColumnWidthKey = "IsAutoCalcPreferredColumnWidth";
    private static final String autoCalcRowHeightKey = "IsAutoCalcPreferredRowHeight";

    private final LNTable table;
    private String clipboardHandlerID;
    /**
     * Read anew at the start of each paste; null when the clipboard holds no LNTable content,
     * which makes the handler treat the data as plain string cells and skip cut clearing.
     */
    private LNTableClipboardContent clipboardContent;

    /**
     * Identity in the one-argument constructor; it receives the already expanded selection before
     * any cell is filled.
     */
    private final Function<LNTableCellRange, LNTableCellRange> rangeMapper;


    /**
     * @param table required
     */
    public DefaultLNTablePasteHandler(LNTable table) {
        this.table = table;
        rangeMapper = Function.identity();
    }

    /**
     * Override {@link #insertOuterSelectionRangeDataObjects(LNTableCellRange, Object[][])} to paste data that does not fit into the target range.
     *
     * @param rangeMapper required. provide a method to modify the to be pasted data's target range. This can be used to enable pasting data at a target position different from where the range is selected.
     */
    public DefaultLNTablePasteHandler(LNTable table, Function<LNTableCellRange, LNTableCellRange> rangeMapper) {
        this.table = table;
        this.rangeMapper = rangeMapper;
    }

    /**
     * Set an application specific ID.
     * Cut cells are only cleared if the clipboard content carries the same ID.
     *
     * @param clipboardHandlerID required id for clipboard to identify proper paste handler
     */
    public final void setClipboardHanderID(String clipboardHandlerID){
        this.clipboardHandlerID = clipboardHandlerID;
    }
    /**
     * This method does the paste functionality on/in a table.
     * 1) reads clipboard-text and its representing data-objects
     * 2) modifies the cell-data
     */
    public void pasteDataObjectsToLNTable() {
        // The flags are saved before the paste starts so the finally block can restore them even
        // if writing a cell throws.
        final BeforePasteConfiguration beforePasteConfiguration = new BeforePasteConfiguration();
        preparePasteValues(beforePasteConfiguration);
        try {
            pasteFromClipboard();
        } finally {
            afterPasteValues(beforePasteConfiguration);
        }
    }
    /**
     * Called if the clipboard holds more rows than the target range; does nothing by default.
     * @param range
     * @param objectsFromClip
     */
    public void insertOuterSelectionRangeDataObjects(LNTableCellRange range, Object[][] objectsFromClip) {
    }
    /**
     * Overwrite this method to change set table cell behaviors before the paste action is executed and to change the cell behaviors afterwards again.
     * @param beforePasteConfiguration required storage table cell behaviors when modifies prior to a paste action
     */
    protected void preparePasteValues(BeforePasteConfiguration beforePasteConfiguration) {
        // Stored as Boolean objects that afterPasteValues unboxes, so an override that skips this
        // method must still put both keys or the restore fails on null.
        beforePasteConfiguration.put(autoCalcColumnWidthKey,table.isAutoCalcPreferredColumnWidth());
        beforePasteConfiguration.put(autoCalcRowHeightKey,table.isAutoCalcPreferredRowHeight());
        // Both are switched off so preferred sizes are not recomputed while cells are written one
        // by one.
        table.setAutoCalcPreferredColumnWidth(false);
        table.setAutoCalcPreferredRowHeight(false);
    }
    /**
     * Overwrite this method to change set table cell behaviors after the paste action is executed.
     * @param beforePasteConfiguration
     */
    protected void afterPasteValues(BeforePasteConfiguration beforePasteConfiguration) {
        table.setAutoCalcPreferredColumnWidth((Boolean) beforePasteConfiguration.get(autoCalcColumnWidthKey));
        table.setAutoCalcPreferredRowHeight((Boolean) beforePasteConfiguration.get(autoCalcRowHeightKey));
    }
    protected LNTableModelHandler getTableModelHandler(){
        return table.getModelHandler();
    }
    protected boolean isCellTypeAndCellEditorValid(int row, int dataRow, int column, int dataColumn) {
        // Rows past the model's data rows, for example after expansion or mapping, are skipped.
        if (row >= getTableModelHandler().getRowCount()) {
            return false;
        }
        boolean cellEditorValid = false;
        LNCellEditor<?> cellEditor = getLNTableCellEditor(row, column);
        // A cell with no editor or with a complex data editor is never pasted into.
        if (cellEditor != null && !ComplexDataCellEditor.isComplexDataCellEditor(cellEditor, table.isUsable())){
            cellEditorValid = true;
        }
        LNTableCellType cellType = getTableModelHandler().getCellType(row, column);
        // dataRow and dataColumn are offsets into the clipboard, used to look up the source cell
        // type.
        return cellEditorValid && isPasteCompatible(cellType, dataRow, dataColumn);
    }
    protected LNCellEditor<?> getLNTableCellEditor(int row, int col) {
        LNTableModelHandler modelHandler =  getTableModelHandler();
        // Label rows and columns sit at negative indices down to minus their counts, so their
        // editors are looked up as well; any position outside yields null.
        if (row >= -modelHandler.getColumnLabelRowCount() && col >= -modelHandler.getRowLabelColumnCount() && row < modelHandler.getRowCount() && col < modelHandler.getColumnCount()){
            return modelHandler.getCellFormat(row, col).getCellEditor();
        }
        return null;
    }
    private void pasteFromClipboard() {
        //1 initialize
        String clipboardValue = LNTableClipboardContent.stringFromClipboard();
        clipboardContent = LNTableClipboardContent.fromClipboard();
        if (StringUtil.isEmpty(clipboardValue) && clipboardContent == null) {
            return;
        }
        // Null when nothing is selected or separate ranges cannot be united; building this range
        // also changes the table's selection.
        LNTableCellRange enhancedSelectedCellRange = createEnhancedSelectedCellRange(clipboardValue);
        if (enhancedSelectedCellRange == null){
            return;
         }
        enhancedSelectedCellRange = rangeMapper.apply(enhancedSelectedCellRange);
        Object[][] objectsFromClip = getClipboardDataObjects(clipboardValue);
        //2.0 table filling
        for (int row = enhancedSelectedCellRange.getFirstPosition().getRow(); row <= enhancedSelectedCellRange.getLastPosition().getRow(); row++) {
            // Offset of this row from the range start, e.g. range rows 5 to 7 give dataRow 0 to 2.
            int dataRow = row - enhancedSelectedCellRange.getFirstPosition().getRow();
            for (int column = enhancedSelectedCellRange.getFirstPosition().getColumn(); column <= enhancedSelectedCellRange.getLastPosition().getColumn(); column++) {
                pasteCell(enhancedSelectedCellRange, objectsFromClip, row, dataRow, column);
            }
        }
        // Compares the range's last-minus-first row with the clipboard's row count: a 2-row range
        // (difference 1) and a 4-row clipboard give 1 < 4, so the hook receives the range and all
        // rows.
        boolean clipboardIsLonger = enhancedSelectedCellRange.getLastPosition().getRow() - enhancedSelectedCellRange.getFirstPosition().getRow() < objectsFromClip.length;
        if (clipboardIsLonger){
        	//the clipboard holds more rows than the selected range
        	insertOuterSelectionRangeDataObjects(enhancedSelectedCellRange,objectsFromClip);
        }
    }
    protected void updateContent() {
        // Refreshes the shared clipboardContent outside a paste, just as pasteFromClipboard does
        // at its start.
        clipboardContent = LNTableClipboardContent.fromClipboard();
    }
    protected LNTableCellRange createEnhancedSelectedCellRange(String clipboardValue) {
        LNTableCellRange selectedCellRange = getSelectedRange();
        if (selectedCellRange == null){
            return null;
        }
        // expandSelection changes the table's selection, not the passed range, so the selection is
        // read again to get the new bounds.
        expandSelection(selectedCellRange, clipboardValue);//expand range by the clipboard's row and column count
        selectedCellRange = getSelectedRange();
        return selectedCellRange;
    }
    private Object[][] getClipboardDataObjects(String clipboardValue) {
        final Object[][] objectsFromClip;
        if (clipboardContent != null) {
            objectsFromClip = clipboardContent.getDataObjects();
            // For cut content stringToClipboard runs once per paste, before any cell is written.
            if (clipboardContent.isCut()) {
                clipboardContent.stringToClipboard();
            }
        } else {
            // Only reached with non-empty text, since the paste stopped earlier if both text and
            // typed content were missing.
            objectsFromClip = parseClipboardText(clipboardValue);
        }
        return objectsFromClip;
    }
    private void pasteCell(LNTableCellRange enhancedSelectedCellRange, Object[][] objectsFromClip, int row, int dataRow, int column) {
        int dataColumn = column - enhancedSelectedCellRange.getFirstPosition().getColumn();
        boolean cellValid = isCellTypeAndCellEditorValid(row, dataRow, column, dataColumn);
        if (cellValid){
            // The value is taken modulo the clipboard's size, so a 1x1 clipboard fills the whole
            // range.
            Object clipboardValue = getClipboardValue(objectsFromClip, dataRow, dataColumn);
            setDataItem(getTableModelHandler().getModel(), clipboardValue, row, column);
            if (clipboardContent != null) {
                // Clearing runs after each target cell is written, so a source is nulled only once
                // its value has been placed.
                clearCutSourceCell(enhancedSelectedCellRange, dataRow, dataColumn);
            }
        }
    }
    private boolean isPasteCompatible(LNTableCellType destCellType, int row, int col) {
        LNTableCellType clipboardCellType;
        if (clipboardContent != null) {
            clipboardCellType = getClipboardCellType(row, col);
        }
        else{// plain clipboard value expected
            // Plain text counts as string type, so only destinations equal to STRING_CELL_TYPE or
            // whose converter accepts it take the value.
            clipboardCellType = LNTableCellType.STRING_CELL_TYPE;
        }

        return isTypeCompatible(destCellType, clipboardCellType);
    }

    /**
     *
     * @param destCellType
     * @param clipboardCellType
     * @return true if a value of the clipboard cell type can be pasted into the destination cell type
     */
    private boolean isTypeCompatible(LNTableCellType destCellType, LNTableCellType clipboardCellType) {
        // A null destination type or either side marked NO_COPY_PASTE_SUPPORTED rejects the cell.
        if (destCellType == null || destCellType == LNTableCellType.NO_COPY_PASTE_SUPPORTED || clipboardCellType == LNTableCellType.NO_COPY_PASTE_SUPPORTED){
            return false;
        }
        return destCellType.equals(clipboardCellType) || destCellType.getValueConverter().isCompatibleWith(clipboardCellType);
    }
    private void clearCutSourceCell(LNTableCellRange enhancedSelectedCellRange, int dataRow, int dataColumn) {
        if (clipboardContent.isCut() && clipboardContent.getClipboardHandlerID().equals(clipboardHandlerID)) {
            LNTableCellRange cutRange = clipboardContent.getCutRange();
            // The clipboard offset wraps into the cut range; % binds before +, so cut rows 10 to
            // 11 (height 2) with dataRow 3 give source row 10 + 1 = 11.
            int sourceRow = cutRange.getFirstPosition().getRow() + dataRow % cutRange.getHeight();
            int sourceColumn = cutRange.getFirstPosition().getColumn() + dataColumn % cutRange.getWidth();
            boolean sourceCellExists = sourceRow < getTableModelHandler().getRowCount() && sourceColumn < getTableModelHandler().getColumnCount();
            // A source cell lying inside the paste target is kept so that an overlapping paste
            // does not erase values it has just written.
            boolean isSelectedCell = enhancedSelectedCellRange.contains(new LNTableCell(sourceRow, sourceColumn));
            
            if (sourceCellExists && !isSelectedCell) {
                setDataItem(getTableModelHandler().getModel(), null, sourceRow, sourceColumn);
            }
        }
    }
    /** automatically converts clipboard/desired String value to data object according to destCellType value converter
     */
    protected void setDataItem(LNTableModel tableModel, Object desiredContent, int r, int c) {
        // Cells without a type stay unchanged, for pasting and for clearing cut sources alike.
        LNTableCellType destCellType = tableModel.getCellType(r, c);//the cell type may be null
        if (destCellType != null) {
            DataItem dataItem = createDataItem(desiredContent, r, c, destCellType);
            // Each cell is written as its own one-item batch through the model handler.
            getTableModelHandler().setDataItems(new DataItem[]{dataItem});
        }
    }
    private DataItem createDataItem(Object desiredContent, int r, int c, LNTableCellType destCellType) {
        // The destination type's converter turns the clipboard value, a string for plain text or
        // null when clearing, into the object stored.
        Object dataObj = destCellType.getValueConverter().convertValue(desiredContent);
        return new DataItem(r, c, dataObj);
    }
    private LNTableCellRange getSelectedRange() {
        LNTableSelection selection = table.getSelectionModel().getSelection();
        LNTableCellRange cellRange = null;
        if (selection==null){
            return cellRange;
        }
        LNTableCellRange[] cellRanges = new LNTableCellRange[selection.getRangeCount()]; 
        for (int i = 0; i < cellRanges.length; i++) {
            cellRanges[i] = selection.getRangeAt(i);
        }
        
       
        if (cellRanges.length > 1) {
            // Several ranges are merged into one; when unite yields null the user gets an
            // information message and nothing is pasted.
            cellRange = uniteRanges(cellRanges);
            if (cellRange == null) {
                LNOptionPane.showInformationMessage(table, (Data) UIText.DE("Hinweis"),
                        (Data) UIText.DE("Das Einf\u00fcgen ist bei der Selektion von nicht-angrenzenden Zellen nicht m\u00f6glich!"));
                return null;
            }
        } else {
            cellRange = cellRanges[0];
        }
        
        return cellRange;
    }
    private LNTableCellRange uniteRanges(LNTableCellRange[] ranges) {
        LNTableCellRange result = ranges[0];
        for (int i = 1; i < ranges.length; i++){
            // Each further range is united with the result so far, so one null from unite ends as
            // null only if later unions keep it so.
            result = LNTableCellRange.unite(ranges[i], result);
        }
        return result; 
    }
    private void expandSelection(LNTableCellRange range, String clipboardValue) {
        LNTableCell startTableCell = range.getFirstPosition();
        LNTableCell endTableCell = range.getLastPosition();
        // Typed content without a text form leaves the selection as it is.
        if (StringUtil.isEmpty(clipboardValue)) {
            return;
        }
        List<String> clipRows = splitString(clipboardValue, newlineChar);
        // A tab is appended so a trailing empty cell on the first line still counts: "a\t" becomes
        // "a\t\t", split into "a" and "", giving 2 columns.
        List<String> clipColumns = splitString(clipRows.get(0) + tabChar, tabChar);
        final int clipRowCount = clipRows.size();
        final int clipColumnCount = clipColumns.size();
        LNTableModelHandler modelHandler = getTableModelHandler();
        // A single cell grows down and right to the clipboard size, clipped to the last model row
        // and column: start (3,2) with 4 rows and 2 columns in a 5-row, 10-column model ends at
        // (4,3).
        if (startTableCell.equals(endTableCell)) {
            //has to extend text row here:
            endTableCell = new LNTableCell(startTableCell.getRow() + clipRowCount - 1, endTableCell.getColumn());
            if (endTableCell.getRow() > modelHandler.getRowCount() - 1) {
                endTableCell = new LNTableCell(modelHandler.getRowCount() - 1, endTableCell.getColumn());
            }
            endTableCell = new LNTableCell(endTableCell.getRow(), startTableCell.getColumn() + clipColumnCount-1);
            if (endTableCell.getColumn() > modelHandler.getColumnCount() - 1) {
                endTableCell = new LNTableCell(endTableCell.getRow(), modelHandler.getColumnCount() - 1);
            }
            selectRange(startTableCell, endTableCell);
        } else if (range.getWidth() == 1 ) {
            // A one-column selection keeps its rows and only widens to the clipboard's column
            // count.
            endTableCell = new LNTableCell(endTableCell.getRow(), startTableCell.getColumn() + clipColumnCount - 1);
            if (endTableCell.getColumn() > modelHandler.getColumnCount() - 1) {
                endTableCell = new LNTableCell(endTableCell.getRow(), modelHandler.getColumnCount() - 1);
            }
            selectRange(startTableCell, endTableCell);

        } else if (range.getHeight() == 1) {
            // A one-row selection keeps its columns and only grows to the clipboard's row count;
            // any larger selection stays as is and the clipboard repeats over it.
            endTableCell = new LNTableCell(startTableCell.getRow() + clipRowCount - 1, endTableCell.getColumn());
            
            if (endTableCell.getRow() > modelHandler.getRowCount() - 1) {
                endTableCell = new LNTableCell(modelHandler.getRowCount() - 1, endTableCell.getColumn());
            }
            selectRange(startTableCell, endTableCell);
        }
    }
    private void selectRange(LNTableCell start, LNTableCell res) {
        LNTableCellRange range = new LNTableCellRange(start,res);
        // Focus and virtual keyboard cells are carried over from the current selection so only the
        // range changes.
        table.getSelectionModel().setSelection(new LNTableSelection(range,
                table.getSelectionModel().getSelection().getFocusedCell(),
                table.getSelectionModel().getSelection().getVirtualKeyboardTraverseCell(),
                table.getSelectionModel().getSelection().getVirtualKeyboardSelectCell()),true, false);
    }
    private Object[][] parseClipboardText(String clipboardValue) {
        List<String> clipRows = splitString(clipboardValue, newlineChar);
        List<String> clipColumns = splitString(clipRows.get(0) + tabChar, tabChar);
        // The first line fixes the matrix width.
        Object clipboardRowData[][] = new Object[clipRows.size()][clipColumns.size()];
        for (int i = 0; i < clipRows.size(); i++) {
            List<String> clipColRows = splitString(clipRows.get(i) + tabChar, tabChar);
            // Lines with more cells than the first are cut to its width, and shorter lines leave
            // null entries.
            for (int j = 0; j < clipColRows.size() && j < clipboardRowData[i].length; j++) {
                Object parsedValue = clipColRows.get(j);
                clipboardRowData[i][j] = parsedValue;
            }
        }
        return clipboardRowData;
    }

    /**
     * Splits at each separator without a trailing empty piece: "a\nb\n" gives [a, b], "a\n\nb"
     * gives [a, "", b] and an empty string gives an empty list.
     */
    private List<String> splitString(String string, char separator) {
        ArrayList<String> guts = new ArrayList<String>();
        for (int i = 0; i < string.length(); i++) {
            String str = string.substring(i);
            int listIndex = str.indexOf(separator);
            listIndex = listIndex == -1 ? str.length() : listIndex;
            guts.add(str.substring(0, listIndex));
            // Jumps to the separator; the loop's own increment then steps past it.
            i += listIndex;
        }
        return guts;
    }
    // the clipboard content is repeated if the target range is larger
    private LNTableCellType getClipboardCellType(int startRow, int startColumn) {
        LNTableCellType[][] cellTypes = clipboardContent.getCellTypes();
        // Wraps the offset into the clipboard's type matrix; the column wraps with that row's own
        // length.
        int row = startRow % cellTypes.length;
        int column = startColumn % cellTypes[row].length;
        return cellTypes[row][column];
    }
    private Object getClipboardValue(Object objectsFromClip[][], int startRow, int startColumn) {
        // Same wrapping as for cell types, so values and types come from the same clipboard cell.
        int row = startRow % objectsFromClip.length;
        int column = startColumn % objectsFromClip[row].length;
        return objectsFromClip[row][column];
    }

    /**
     * Key-value store carried from preparePasteValues to afterPasteValues for a single paste;
     * overrides can add their own keys.
     */
    protected static class BeforePasteConfiguration {
        private final Map<String, Object> valueMap = new HashMap<>();
        protected void put(String property, Object value) {
            valueMap.put(property, value);
        }

        protected Object get(String property) {
            return valueMap.get(property);
        }
    }
}
