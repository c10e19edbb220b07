/*
 * Lets the user reorder a list of elements in an OK/Cancel dialog that shows them as a copy of the
 * rows of a given sheet. showDialog builds a creator, whose constructor lays out an inner sheet
 * table and a button bar. setElements pairs each element with the cell values of the matching
 * source row, and rebuildSheet redraws the inner sheet from that list. The move and sort actions
 * reorder the shared rows list and then rebuild the sheet, and a selection listener enables the
 * move actions only where a move is possible. When the dialog closes, the elements are read back
 * in their new order.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.sheet.Cell;
import com.calnolio.lisa.widgets.sheet.CellControllerAdapter;
import com.calnolio.lisa.widgets.sheet.Column;
import com.calnolio.lisa.widgets.sheet.ColumnLabels;
import com.calnolio.lisa.widgets.sheet.Row;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

/**
 * T is bounded by Comparable, but the order always comes from the copied cell values of the
 * focused column; the elements themselves only travel with their rows.
 */
public final class SortingMultipleColumnSheetDialogCreator<T extends Comparable<T>> {

    private static final UIText TITLE = UIText.DE("Reihenfolge festlegen");
    /**
     * Each creator has its own clone of the traversable left-aligned format, used for the
     * placeholder column and for any column index the formats map lacks.
     */
    private final LNCellFormat defaultFormat = LNCellFormatFactory
        .FORMAT_TRAVERSABLE_LEFT
        .cloneFormat();

    /**
     * Copies the rows of sheet, pairing them index by index with elements, then shows the dialog
     * and returns the cancel flag with the elements in their final order; the list is built from
     * the reordered rows whether or not the dialog was canceled.
     */
    public static <T extends Comparable<T>> SheetDialogResult<T> showDialog(
        @NotNull final XWindow window,
        @NotNull final UIContext uiContext,
        @NotNull final List<T> elements,
        @NotNull final Sheet sheet,
        @NotNull final Map<Integer, LNCellFormat> formats) {

        final SortingMultipleColumnSheetDialogCreator<T> creator = new SortingMultipleColumnSheetDialogCreator<>(uiContext);
        creator.setElements(elements, sheet, formats);

        final XOKCancelDialog dialog =
            DialogBuilder
                .forOKCancel(uiContext)
                .owner(window)
                .title(TITLE)
                .content(creator.formPanel)
                .create();
        dialog.show();

        return new SheetDialogResult<>(dialog.isCanceled(), creator.getSortedChildren());
    }

    /**
     * Root content handed to the dialog; initComponents puts the sheet table in column 0 and the
     * button bar in column 1.
     */
    private final FormPanel formPanel = new FormPanel(true);

    //================================================================================
    //region actions
    //================================================================================

    /**
     * Holds the up action which can be triggered by its button (ARROW_UP_16) or a key stroke.
     * The up action is enabled when the selected range does not include the first row of the sheet.
     */
    private UserAction moveUpAction;

    /**
     * Holds the down action which can be triggered by its button (ARROW_DOWN_16) or a key stroke.
     * The down action is enabled when the selected range does not include the last row of the sheet.
     */
    private UserAction moveDownAction;

    /**
     * Holds the sorting action which can be triggered by its button (SORT_A_TO_Z_16) or a key stroke.
     */
    private SortAction sortAction;

    /**
     * Inner sheet, rebuilt from rows after every change; the caller's sheet is only read, in
     * setElements.
     */
    private final Sheet sheet = new Sheet();
    private final SheetTable sheetTable = new SheetTable();
    private final UIContext uiContext;
    private Map<Integer, LNCellFormat> formats;
    /**
     * Working order of element/cell pairs; the move and sort actions reorder it and
     * getSortedChildren reads it.
     */
    private List<SortableRow<T>> rows = new ArrayList<>();
    /**
     * Values of each source label row that has cells, re-added on every rebuild.
     */
    private List<Object[]> labelRows = new ArrayList<>();
    private int columnCount = 0;
    /**
     * Reacts only to a completed change, re-evaluating which move actions apply to the newly
     * selected rows.
     */
    private LNTableSelectionListener selectionListener = new LNTableSelectionListener() {
        @Override
        public void selectionWillChange(final LNTableSelectionEvent e) {}
        @Override
        public void selectionChanged(final LNTableSelectionEvent e) {
            updateButtonStates();
        }
    };

    /**
     * Field initializers run before this body, so sheet, sheetTable and formPanel already exist
     * when initComponents wires them.
     */
    private SortingMultipleColumnSheetDialogCreator(final UIContext uiContext) {
        this.uiContext = uiContext;
        initComponents();
    }

    /**
     * Sets the values to be re-sorted in this dialog.
     * @param elements list of sortable objects representing the entities within this sheet
     * @param sheet the sheet for which the elements should be collected
     * @param formats the formats matching to the sheets columns to be recreated within the inner sheet table
     */
    public void setElements(final List<T> elements, final Sheet sheet, final Map<Integer, LNCellFormat> formats) {
        this.formats = formats;
        this.rows.clear();
        // Element i is paired with source row i, and the shorter of the two limits the count; with
        // 5 elements and a 3-row sheet only the first 3 elements are kept, and getSortedChildren
        // later returns just those 3.
        this.rows = collectRows(elements, sheet);
        this.labelRows = collectColumnLabels(sheet);
        this.columnCount = sheet.getColumnCount();
        rebuildSheet();
        this.sheetTable.requestFocus();
    }

    public void setElements(final List<T> elements, final Sheet sheet) {
        setElements(elements, sheet, Collections.emptyMap());
    }

    /**
     * Reads the elements in the current order of rows; an empty rows list gives an empty result.
     */
    public List<T> getSortedChildren() {
        final List<T> children = new ArrayList<>(rows.size());
        for (SortableRow<T> row : rows) {
            children.add(row.value);
        }
        return children;
    }

    /**
     * Rebuilds from scratch: clear, then either the placeholder or the columns, data rows and
     * label rows, then a change notification so the table redraws.
     */
    private void rebuildSheet() {
        this.sheet.clear();
        // The placeholder is then the only row, so both move actions stay disabled for it.
        if (rows == null || rows.isEmpty()) {
            addEmptyPlaceholder();
        } else {
            addColumns();
            addDataRows();
            addColumnLabelRows();
        }
        sheetTable.setAutoCalcPreferredColumnWidth(true);
        sheet.fireSheetChanged();
    }

    /**
     * Recreates each copied label row cell by cell at its original column positions.
     */
    private void addColumnLabelRows() {
        for (Object[] labelRow : labelRows) {
            final ColumnLabels columnLabel = this.sheet.addColumnLabels();
            for (int i = 0; i < labelRow.length; i++) {
                columnLabel.getLabelCell(i).setValue(labelRow[i]);
            }
        }
    }

    /**
     * Writes one sheet row per entry of rows in list order, so the list order is the order the
     * user sees.
     */
    private void addDataRows() {
        for (SortableRow<T> sortableRow : rows) {
            final Object[] data = sortableRow.cells;
            final Row sheetRow = this.sheet.addRow();
            for (int i = 0; i < data.length; i++) {
                sheetRow.getCell(i).setValue(data[i]);
            }
        }
    }

    private void addColumns() {
        for (int i = 0; i < columnCount; i++) {
            final Column column = this.sheet.addColumn();
            // For example, formats {1: f} gives column 1 the format f and columns 0 and 2
            // defaultFormat.
            column.setFormat(this.formats.getOrDefault(i, defaultFormat));
        }
    }

    /**
     * Used when there is nothing to sort: one column with full adjusting weight holding a single
     * text row.
     */
    private void addEmptyPlaceholder() {
        final Column firstColumn = this.sheet.addColumn();
        firstColumn.setFormat(defaultFormat);
        firstColumn.setColumnAdjustingWeight(1.0);
        this.sheet.addRow().setValue(UIText.DE("Keine Kinder vorhanden."));
    }

    /**
     * Collects every row covered by any selected range, each once, in ascending order; ranges over
     * rows 1–2 and 2–4 give [1, 2, 3, 4]. The move actions rely on this order to move blocks as a
     * unit.
     */
    private static Integer[] selectedRowIndices(LNTableSelection selection) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < selection.getRangeCount(); i++) {
            LNTableCellRange range = selection.getRangeAt(i);
            final int bottomRow = range.getFirstPosition().getRow();
            final int topRow = range.getLastPosition().getRow();
            // Covers the first through the last position's row inclusive; a range whose first row
            // is greater than its last adds nothing.
            for (int row = bottomRow; row <= topRow; row++) {
                if (!rows.contains(row)) {
                    rows.add(row);
                }
            }
        }
        Collections.sort(rows);
        return rows.toArray(new Integer[0]);
    }

    /**
     * Builds a copy of selection with every row coordinate moved by offset and the columns
     * unchanged: the focus, both virtual keyboard cells and each range. The selection then follows
     * rows moved by one.
     */
    private void shiftSelection(final LNTableSelection selection, final int offset) {
        final LNTableCell focusedCell =
            new LNTableCell(selection.getFocusedCell().getRow() + offset,
                            selection.getFocusedCell().getColumn());
        final LNTableCell boardSelectCell =
            new LNTableCell(selection.getVirtualKeyboardSelectCell().getRow() + offset,
                            selection.getVirtualKeyboardSelectCell().getColumn());
        final LNTableCell boardTraverseCell =
            new LNTableCell(selection.getVirtualKeyboardTraverseCell().getRow() + offset,
                            selection.getVirtualKeyboardTraverseCell().getColumn());
        final LNTableCellRange[] ranges = new LNTableCellRange[selection.getRangeCount()];
        for (int i = 0; i < selection.getRangeCount(); i++) {
            final LNTableCellRange range = selection.getRangeAt(i);
            final LNTableCell firstCell =
                new LNTableCell(range.getFirstPosition().getRow() + offset,
                                range.getFirstPosition().getColumn());
            final LNTableCell lastCell =
                new LNTableCell(range.getLastPosition().getRow() + offset,
                                range.getLastPosition().getColumn());
            ranges[i] = new LNTableCellRange(firstCell, lastCell);
        }
        final LNTableSelection newSelection = new LNTableSelection(ranges, focusedCell,
                                                                   boardTraverseCell,
                                                                   boardSelectCell);
        sheetTable.getSelectionModel().setSelection(newSelection, true, false);
    }

    /**
     * Called once from the constructor, before any elements are set.
     */
    private void initComponents() {

        sortAction = new SortAction(uiContext);

        // -----------------------------------------------------------------
        // Actions
        // -----------------------------------------------------------------

        moveUpAction = new MoveUpAction(uiContext);
        moveUpAction.setEnabled(false);
        moveDownAction = new MoveDownAction(uiContext);
        moveDownAction.setEnabled(false);

        // -----------------------------------------------------------------
        // Right Hand Component
        // (Button Bar)
        // -----------------------------------------------------------------

        final InnerFormPanel buttonBar = new InnerFormPanel();
        final VerticalFormFlowLayout buttonBarLayout =
            VerticalFormFlowLayout.createEmbeddedDefault(buttonBar);

        buttonBarLayout.addRow(sortAction.createButton(false));
        buttonBarLayout.addRow(moveUpAction.createButton(false));
        buttonBarLayout.addRow(moveDownAction.createButton(false));

        // -----------------------------------------------------------------
        // PopUp Menu Setup
        // -----------------------------------------------------------------

        sheet.setController(new CellControllerAdapter() {
            @Override
            public UserActionList getUserActionList(Cell cell, LNTableContext context) {
                final UserActionList menu = new UserActionList();
                menu.add(moveUpAction);
                menu.add(moveDownAction);
                return menu;
            }
        });

        // -----------------------------------------------------------------
        // Sheet Content Panel
        // -----------------------------------------------------------------

        sheetTable.setSheet(sheet);
        sheetTable.getSelectionModel().setSelectionPolicy(LNTableSelectionModel.SELECT_MULTIRANGE);
        sheetTable.getSelectionModel().addSelectionListener(selectionListener);

        // -----------------------------------------------------------------
        // Main Content
        // -----------------------------------------------------------------

        final InnerFormPanel mainContentPanel = new InnerFormPanel();
        VerticalFormFlowLayout.createEmbeddedDefault(mainContentPanel).addRow(sheetTable);

        // Column 0, which holds the table, fills and takes spare space; the button bar sits at the
        // top left of column 1.
        formPanel.add(0, 0, mainContentPanel, FormPanel.BOTH_FILL);
        formPanel.add(1, 0, buttonBar, FormPanel.NORTHWEST);
        formPanel.addColToFillIfSpaceAvailable(0);
        formPanel.addRowToFillIfSpaceAvailable(0);
        formPanel.setColToCrunchIfNecessary(0, 30);
    }

    /**
     * Falls back to 0 whenever the selection model, the selection or the focused cell is missing;
     * sorting and row comparison both use this column.
     */
    private int getFocusedColumn() {
        LNTableSelectionModel selectionModel = sheetTable.getSelectionModel();
        if (selectionModel == null) {
            return 0;
        }
        LNTableSelection selection = selectionModel.getSelection();
        if (selection == null) {
            return 0;
        }
        LNTableCell focusedCell = selection.getFocusedCell();
        if (focusedCell == null) {
            return 0;
        }
        return focusedCell.getColumn();
    }

    /**
     * When opening the dialog, we need to create a sortable copy of each row.
     * A sortable row needs to know the data element behind it (i.e. the semantic
     * object maintaining the data within the sheet)
     * and also its actual values (i.e. cell values per row).
     *
     * We need both in order to sort properly and also recreate the rows from the actual maintained data elements.
     *
     * @param elements the original data elements
     * @param sheet the sheet to read the cell values from
     * @return the sortable proxy rows
     */
    private List<SortableRow<T>> collectRows(final List<T> elements, final Sheet sheet) {
        List<SortableRow<T>> rowList = new ArrayList<>(elements.size());
        for (int i = 0; i < elements.size() && i < sheet.getRowCount(); i++) {
            T value = elements.get(i);
            Row row = sheet.getRow(i);
            // Every row copies all columns of the source sheet, so each cells array has
            // columnCount entries.
            final Object[] cells = new Object[sheet.getColumnCount()];
            for (int j = 0; j < sheet.getColumnCount(); j++) {
                cells[j] = row.getCell(j).getValue();
            }
            rowList.add(new SortableRow<>(value, cells));
        }
        return rowList;
    }

    /**
     * Label rows without cells are skipped, so the list may have fewer entries than the sheet has
     * label rows.
     */
    private List<Object[]> collectColumnLabels(Sheet sheet) {
        final List<Object[]> labels = new ArrayList<>();
        for (int i = 0; i < sheet.getColumnLabelsCount(); i++) {
            if (sheet.getColumnLabels(i).getLabelCellCount() > 0) {
                final Object[] labelCells = new Object[sheet.getColumnLabels(i).getLabelCellCount()];
                for (int j = 0; j < labelCells.length; j++) {
                    labelCells[j] = sheet.getColumnLabels(i).getLabelCell(j).getValue();
                }
                labels.add(labelCells);
            }
        }
        return labels;
    }

    /**
     * Takes the topmost first row and the bottommost last row over all ranges. Up needs a
     * selection that avoids row 0, and down one that avoids the last row; with 5 rows and rows 1–4
     * selected, up is enabled and down is not.
     */
    private void updateButtonStates() {
        int minRow = Integer.MAX_VALUE;
        int maxRow = -1;
        LNTableSelection selection = sheetTable.getSelectionModel().getSelection();
        for (int i = 0; selection != null && i < selection.getRangeCount(); i++) {
            LNTableCellRange range = selection.getRangeAt(i);
            minRow = Math.min(range.getFirstPosition().getRow(), minRow);
            maxRow = Math.max(range.getLastPosition().getRow(), maxRow);
        }
        this.moveUpAction.setEnabled(minRow != Integer.MAX_VALUE && minRow > 0);
        this.moveDownAction.setEnabled(maxRow != -1 && maxRow < (sheet.getRowCount() - 1));
    }

    /**
     * Performs the sorting action, which sorts the rows by the values of the focused column.
     */
    private class SortAction extends AbstractUserAction {
        private SortAction(final UIContext uiContext) {
            super(uiContext, UIText.DE("Sortieren"), Symbol.SORT_A_TO_Z_16);
            setDisplayTextOnButton(false);
            setAccelerator(LNKeyStroke.SORT);
            this.toggled = true;
            lastColumn = getFocusedColumn();
        }

        /**
         * This sorting action needs to toggle between the modes ascending and descending.
         * However, if the user chooses another column during a toggling series, the sort order needs to be reset.
         * Therefore the last used column and the direction are stored.
         */
        private boolean toggled;
        private int lastColumn;

        /**
         * SortableRow.compareTo reads canRepeat, so the direction comes from the old state before
         * toggled and lastColumn change. Starting with toggled true on column 0, the first press
         * sorts ascending and the second descending. A press after moving to another column sorts
         * ascending again.
         */
        @Override
        protected void execute(ActionEvent e) {
            // Collections.sort is stable, so rows with equal focused cells keep their current
            // relative order.
            Collections.sort(rows);
            rebuildSheet();
            updateButtonStates();
            toggled = lastColumn == getFocusedColumn() && !toggled;
            lastColumn = getFocusedColumn();
        }

        /**
         * True when the previous press on this same column sorted ascending, which makes the next
         * sort descending.
         */
        private boolean canRepeat() {
            return !toggled && lastColumn == getFocusedColumn();
        }
    }

    private class MoveUpAction extends AbstractUserAction {
        private MoveUpAction(final UIContext uiContext) {
            super(uiContext, UIText.DE("Nach oben"), Symbol.ARROW_UP_16);
            setDisplayTextOnButton(true);
            setAccelerator(LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN);
        }

        @Override
        protected void execute(ActionEvent e) {
            LNTableSelectionModel selectionModel = sheetTable.getSelectionModel();
            LNTableSelection selection = selectionModel.getSelection();
            // Ascending indices move a block as one: for [2, 3], row 2 goes to 1, then row 3 goes
            // to 2, and the former row 1 ends at 3. This needs every index above 0, which holds
            // whenever updateButtonStates enabled the action.
            for (Integer index : selectedRowIndices(selection)) {
                SortableRow<T> removedRow = rows.remove((int) index);
                rows.add(index - 1, removedRow);
            }
            shiftSelection(selection, -1);
            rebuildSheet();
        }
    }

    private class MoveDownAction extends AbstractUserAction {
        private MoveDownAction(final UIContext uiContext) {
            super(uiContext, UIText.DE("Nach unten"), Symbol.ARROW_DOWN_16);
            setDisplayTextOnButton(true);
            setAccelerator(LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN);
        }

        @Override
        protected void execute(ActionEvent e) {
            LNTableSelectionModel selectionModel = sheetTable.getSelectionModel();
            LNTableSelection selection = selectionModel.getSelection();
            Integer[] indices = selectedRowIndices(selection);
            // Going from the bottom up keeps a moved row from landing on a selected row still to
            // move; for [2, 3], row 3 goes to 4, then row 2 goes to 3.
            for (int i = indices.length - 1; i >= 0; i--) {
                int index = indices[i];
                SortableRow<T> removedRow = rows.remove(index);
                rows.add(index + 1, removedRow);
            }
            shiftSelection(selection, 1);
            rebuildSheet();
        }
    }

    //================================================================================
    //endregion action stuff
    //================================================================================

    private class SortableRow<C> implements Comparable {

        private final C value;
        private final Object[] cells;

        private SortableRow(C value, Object[] cells) {
            this.value = value;
            // Copying the array keeps later writes to the caller's array out of this row; the cell
            // values themselves are shared.
            this.cells = Arrays.copyOf(cells, cells.length);
        }

        @Override
        public int compareTo(@NotNull Object o) {
            final int compare = compareByFocusedColumn(o);
            // Negation gives descending order in the sort action's repeat state; only the sign
            // changes, so equals is unaffected.
            return sortAction.canRepeat() ? compare * -1 : compare;
        }

        int compareByFocusedColumn(Object o) {
            if (!(o instanceof SortableRow)) {
                return -1;
            }
            final int column = getFocusedColumn();
            final Object thisCell = this.cells[column];
            final Object thatCell = ((SortableRow) o).cells[column];
            // Comparable values, which excludes null, come before the rest, and two non-Comparable
            // cells count as equal; descending order therefore puts the non-Comparable cells
            // first.
            if (thisCell instanceof Comparable && !(thatCell instanceof Comparable)) {
                return -1;
            }
            if (!(thisCell instanceof Comparable) && thatCell instanceof Comparable) {
                return 1;
            }
            if (!(thisCell instanceof Comparable)) {
                return 0;
            }
            return ((Comparable) thisCell).compareTo(thatCell);
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof SortableRow)) {
                return false;
            }
            // Rows whose focused cells compare as 0 are equal, whatever elements they carry.
            return compareTo(o) == 0;
        }

        @Override
        public int hashCode() {
            final int column = getFocusedColumn();
            final Object cell = this.cells[column];
            return cell.hashCode();
        }
    }

    /**
     * Pairs the dialog's cancel flag with the elements in their final order.
     */
    public static class SheetDialogResult<T> extends DialogResult {

        private final List<T> sortedChildren;

        SheetDialogResult(boolean canceled, @NotNull List<T> sortedChildren) {
            super(canceled);
            this.sortedChildren = sortedChildren;
        }

        @NotNull
        public List<T> getSortedChildren() {
            return this.sortedChildren;
        }
    }
}
