/*
 * Shows a dialog in which the user reorders a list of elements in a one-column sheet. The user can
 * move selected rows up or down, sort the list once with a comparator, or tick an "always
 * alphabetical" checkbox that shows a sorted view. The `elements` list holds the manual order.
 * Each action changes that list or the checkbox state, then calls `refreshSheet`, which rebuilds
 * the sheet from scratch, and `updateActionStates`, which recomputes which actions are enabled.
 * `Builder` creates the creator and applies the formatter, the elements and the
 * always-alphabetical state in that order. It then shows an OK/Cancel dialog and returns the final
 * order and the checkbox state in a `ResultMap`.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.applicationframe.section.explorer.SortedExplorerViewModel;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.CollectionUtil;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.sheet.Cell;
import com.calnolio.lisa.widgets.sheet.CellControllerAdapter;
import com.calnolio.lisa.widgets.sheet.Column;
import com.calnolio.lisa.widgets.sheet.Row;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.DefaultLNTableSelectionModel;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses can customise behaviour through the protected hooks `getRowCellFormat`,
 * `getMoveUpCount`, `getMoveDownCount`, `validateSelection` and `sortListAlphabetically`, and
 * through `Builder.createDialog`.
 */
public class SortingDialogCreator<T> {

    protected static final UIText DEFAULT_TITLE = UIText.DE("Reihenfolge festlegen");

    private static final UIText ALWAYS_ALPHABETICAL_TEXT = UIText.DE("Immer alphabetisch sortieren");
    private static final UIText ALPHABETICAL_TEXT = UIText.DE("Alphabetisch");
    private static final UIText MOVE_UP_TEXT = UIText.DE("Nach oben");
    private static final UIText MOVE_DOWN_TEXT = UIText.DE("Nach unten");
    private static final UIText NO_CHILDREN_TEXT = UIText.DE("Keine Kinder vorhanden.");

    /**
     * `Builder.showDialog` reads this field to find the owner window and to build the OK/Cancel
     * dialog.
     */
    private UIContext uiContext;
    private final FormPanel formPanel;
    private final Sheet sheet;
    private final SheetTable sheetTable;
    /**
     * Holds the user's manual order. It is never replaced, only cleared and refilled, so the
     * reference returned by `getElementList` stays valid.
     */
    private final List<T> elements;
    private UserAction moveUpAction;
    private UserAction moveDownAction;
    private UserAction sortAlphabeticallyAction;
    private UserAction alwaysAlphabeticalAction;
    /**
     * Stays null when the builder did not make always-alphabetical sorting available;
     * `isAlwaysAlphabeticallySorting` then reports false.
     */
    private LNCheckBox alwaysAlphabeticalCheckBox;
    private LNCellContentFormatter cellContentFormatter;
    /**
     * Used both by the one-time alphabetical sort and by the sorted view shown while the checkbox
     * is ticked.
     */
    private Comparator<T> comparator = SortedExplorerViewModel.DEFAULT_COMPARATOR;

    protected SortingDialogCreator(UIContext uiContext, boolean alwaysAlphabeticallySortingAvailable) {
        this.sheet = new Sheet();
        this.sheetTable = new SheetTable();
        this.formPanel = new FormPanel(true);
        this.elements = new ArrayList<>();
        this.uiContext = uiContext;
        buildUi(alwaysAlphabeticallySortingAvailable);
    }

    //  configuration  //

    private void setAlwaysAlphabeticallySorting(boolean isAlwaysAlphabetical,
                                                @Nullable Comparator<T> comparator) {
        // The displayed order is decided by the checkbox, not by this action. If the option is
        // unavailable and the checkbox is null, selecting the action has no visible effect.
        this.alwaysAlphabeticalAction.setSelected(isAlwaysAlphabetical);
        // Always alphabetical sorting, null comparator means use default comparator
        this.comparator = comparator == null ? SortedExplorerViewModel.DEFAULT_COMPARATOR : comparator;
        refreshSheet();
        updateActionStates();
    }

    /**
     * Reads the checkbox component rather than the action's selected flag, so a missing checkbox
     * always means manual order.
     */
    private boolean isAlwaysAlphabeticallySorting() {
        if (alwaysAlphabeticalCheckBox == null)
            return false;
        return alwaysAlphabeticalCheckBox.isSelected();
    }

    public void setCellContentFormatter(LNCellContentFormatter formatter) {
        cellContentFormatter = formatter;
    }

    @Nullable
    protected LNCellFormat getRowCellFormat(T elementInRow) {
        return null;
    }

    /**
     * Copies the given elements into the internal list, so later changes to the caller's list do
     * not reach the dialog. A null argument would make `addAll` throw, which is why `Builder`
     * checks for null first.
     */
    public void setElements(List<T> elements) {
        this.elements.clear();
        this.elements.addAll(elements);
        refreshSheet();
        sheetTable.requestFocus();
    }

    /**
     * Returns the manual order even while the sheet shows a sorted view, because `refreshSheet`
     * sorts only a copy.
     */
    public List<T> getSortedChildren() {
        return CollectionUtil.unmodifiableList(this.elements);
    }

    //  updating  //

    private void refreshSheet() {
        // The sheet is emptied completely, columns included, so the column and its format are
        // recreated on every refresh.
        sheet.clear();

        List<T> elementsToDisplay = elements;
        // Sorting a copy leaves `elements` untouched, so unticking the checkbox brings the manual
        // order back.
        if (isAlwaysAlphabeticallySorting()) {
            elementsToDisplay = new ArrayList<>(elements);
            elementsToDisplay.sort(comparator);
        }

        Column column = sheet.addColumn();
        column.setColumnAdjustingWeight(1.0d);
        column.setColumnWidth(250);
        // The shared factory format is cloned before the content formatter is set, so the change
        // does not reach other tables that use the same format.
        LNCellFormat cellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        if (cellContentFormatter != null)
            cellFormat.setCellContentFormatter(cellContentFormatter);
        column.setFormat(cellFormat);

        // An empty list shows one placeholder row with a text. Because the sheet then has exactly
        // one row, `updateActionStates` keeps both move actions disabled.
        if (elementsToDisplay.isEmpty()) {
            sheet.addRow().setValue(NO_CHILDREN_TEXT);
        } else {
            int columnIndex = column.getColumnIndex();
            for (T element : elementsToDisplay) {
                Row row = sheet.addRow();
                // The element object itself is the cell value; the column's content formatter, if
                // one is set, decides how it is displayed.
                row.getCell(columnIndex).setValue(element);
                LNCellFormat rowCellFormat = getRowCellFormat(element);
                if (rowCellFormat != null) {
                    row.setFormat(rowCellFormat);
                }
            }
        }

        // Listeners are notified once, after all rows are in place, instead of once per row.
        sheet.fireSheetChanged();
    }

    /**
     * Flattens a multi-range selection into distinct row indices in ascending order. Example:
     * ranges covering rows 3–4 and 1–3 give [1, 2, 3, 4].
     */
    private static Integer[] getSelectedRowIndices(LNTableSelection selection) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selection.getRangeCount(); i++) {
            LNTableCellRange range = selection.getRangeAt(i);
            int startRow = range.getFirstPosition().getRow();
            int endRow = range.getLastPosition().getRow();
            for (int row = startRow; row <= endRow; row++) {
                if (!indices.contains(row))
                    indices.add(row);
            }
        }
        Collections.sort(indices);
        return indices.toArray(new Integer[0]);
    }

    /**
     * Rebuilds the selection with every row coordinate moved by `offset` and the columns
     * unchanged, so the highlight follows the moved elements. The focused cell and the keyboard
     * traverse and select cells move too.
     */
    private void shiftSelection(LNTableSelection selection, int offset) {
        LNTableCell focusedCell = new LNTableCell(selection.getFocusedCell().getRow() + offset,
                selection.getFocusedCell().getColumn());
        LNTableCell traverse = new LNTableCell(selection.getVirtualKeyboardTraverseCell().getRow() + offset,
                selection.getVirtualKeyboardTraverseCell().getColumn());
        LNTableCell select = new LNTableCell(selection.getVirtualKeyboardSelectCell().getRow() + offset,
                selection.getVirtualKeyboardSelectCell().getColumn());

        LNTableCellRange[] ranges = new LNTableCellRange[selection.getRangeCount()];
        for (int i = 0; i < selection.getRangeCount(); i++) {
            LNTableCellRange range = selection.getRangeAt(i);
            LNTableCell rangeFirst = new LNTableCell(range.getFirstPosition().getRow() + offset,
                    range.getFirstPosition().getColumn());
            LNTableCell rangeLast = new LNTableCell(range.getLastPosition().getRow() + offset,
                    range.getLastPosition().getColumn());
            ranges[i] = new LNTableCellRange(rangeFirst, rangeLast);
        }

        LNTableSelection shiftedSelection = new LNTableSelection(ranges, focusedCell, traverse, select);
        // Passes true for `notifyListeners`, which lets the selection listener recompute the
        // action states after a move.
        sheetTable.getSelectionModel().setSelection(shiftedSelection, true, false);
    }

    //  user actions  //

    private class SortAlphabeticallyAction extends AbstractUserAction {

        private SortAlphabeticallyAction(UIContext uiContext) {
            super(uiContext, (Data) ALPHABETICAL_TEXT, Symbol.SORT_A_TO_Z_16);
            setDisplayTextOnButton(true);
            setAccelerator(LNKeyStroke.SORT);
        }

        @Override
        protected void execute(ActionEvent e) {
            // Uses the comparator currently in effect, which is either the default or the one
            // given to the builder. The sorted order replaces `elements`, so it is also what the
            // result returns, unlike the temporary always-alphabetical view.
            List<T> sortedList = sortListAlphabetically(comparator);
            elements.clear();
            elements.addAll(sortedList);
            refreshSheet();
            updateActionStates();
        }
    }

    private class AlwaysAlphabeticalAction extends AbstractUserAction {

        private AlwaysAlphabeticalAction(UIContext uiContext) {
            super(uiContext, (Data) ALWAYS_ALPHABETICAL_TEXT);
            setCheckBox(true);
            setAccelerator(LNKeyStroke.SORT);
        }

        @Override
        protected void execute(ActionEvent e) {
            // Toggles its own selected flag. The sheet rebuild and the state update that follow
            // then read the checkbox to decide on the sorted view.
            setSelected(!this.isSelected());
            refreshSheet();
            updateActionStates();
        }
    }

    private class MoveUpAction extends AbstractUserAction {

        private MoveUpAction(UIContext uiContext) {
            super(uiContext, (Data) MOVE_UP_TEXT, Symbol.ARROW_UP_16);
            setDisplayTextOnButton(true);
            setAccelerator(LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN);
        }

        @Override
        protected void execute(ActionEvent e) {
            LNTableSelection selection = sheetTable.getSelectionModel().getSelection();
            Integer[] selectedRows = getSelectedRowIndices(selection);
            // Requires a non-empty selection; `updateActionStates` disables this action when
            // nothing is selected or the first selected row is 0. The step size is taken from the
            // topmost selected row.
            int offset = getMoveUpCount(selectedRows[0]);
            // Rows are processed in ascending order, so each moved element lands above the ones
            // still waiting to move. Example: list a,b,c,d with rows 2 and 3 selected and offset 1
            // gives a,c,b,d and then a,c,d,b.
            for (int index : selectedRows) {
                T element = elements.remove(index);
                elements.add(index - offset, element);
            }
            shiftSelection(selection, -offset);
            refreshSheet();
        }
    }

    private class MoveDownAction extends AbstractUserAction {

        private MoveDownAction(UIContext uiContext) {
            super(uiContext, (Data) MOVE_DOWN_TEXT, Symbol.ARROW_DOWN_16);
            setDisplayTextOnButton(true);
            setAccelerator(LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN);
        }

        @Override
        protected void execute(ActionEvent e) {
            LNTableSelection selection = sheetTable.getSelectionModel().getSelection();
            Integer[] selectedRows = getSelectedRowIndices(selection);
            // The step size is taken from the bottommost selected row, and rows are processed from
            // the bottom up, so elements moved first are not shifted again by later removals.
            int offset = getMoveDownCount(selectedRows[selectedRows.length - 1]);
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                int oldIndex = selectedRows[i];
                // An element whose target index would lie past the end of the list is left where
                // it is. Example: list a,b,c,d with rows 1 and 2 selected and offset 1 gives
                // a,b,d,c and then a,d,b,c.
                if (oldIndex + offset >= elements.size())
                    continue;
                T element = elements.remove(oldIndex);
                elements.add(oldIndex + offset, element);
            }
            shiftSelection(selection, offset);
            refreshSheet();
        }
    }

    /**
     * The default step is one row. A subclass can return a larger step based on the boundary row
     * it is given.
     */
    protected int getMoveUpCount(int index) {
        return 1;
    }

    protected int getMoveDownCount(int index) {
        return 1;
    }

    //  ui  //

    private void buildUi(boolean alwaysAlphabeticallySortingAvailable) {
        // All actions exist before any button is created. The move actions and the sort action
        // start disabled until a selection or a state update enables them.
        moveUpAction = new MoveUpAction(uiContext);
        moveDownAction = new MoveDownAction(uiContext);
        alwaysAlphabeticalAction = new AlwaysAlphabeticalAction(uiContext);
        sortAlphabeticallyAction = new SortAlphabeticallyAction(uiContext);
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);
        sortAlphabeticallyAction.setEnabled(false);

        InnerFormPanel optionsPanel = new InnerFormPanel();
        VerticalFormFlowLayout fl = VerticalFormFlowLayout.createEmbeddedDefault(optionsPanel);
        if (alwaysAlphabeticallySortingAvailable) {
            // The cast relies on `AlwaysAlphabeticalAction` having called `setCheckBox(true)`.
            alwaysAlphabeticalCheckBox = (LNCheckBox) alwaysAlphabeticalAction.createButton(false);
            fl.addRow(alwaysAlphabeticalCheckBox);
        }
        fl.addRow(sortAlphabeticallyAction.createButton(false));
        fl.addRow(moveUpAction.createButton(false));
        fl.addRow(moveDownAction.createButton(false));

        // The context menu of every cell offers the same two move actions.
        sheet.setController(new CellControllerAdapter() {
            @Override
            public UserActionList getUserActionList(Cell sheetCell, LNTableContext context) {
                UserActionList actionList = new UserActionList();
                actionList.add(moveUpAction);
                actionList.add(moveDownAction);
                return actionList;
            }

        });
        this.sheetTable.setSheet(sheet);
        // Swapping in this model routes every selection change through the `validateSelection`
        // hook.
        this.sheetTable.getTable().setSelectionModel(new ValidatingSelectionModel(this.sheetTable.getTable()));
        this.sheetTable.getSelectionModel().setSelectionPolicy(LNTableSelectionModel.SELECT_MULTIRANGE);
        this.sheetTable.getSelectionModel().addSelectionListener(createSelectionListener());

        InnerFormPanel sheetTablePanel = new InnerFormPanel();
        sheetTablePanel.setMinimumSize(new Dimension(250, 20));
        VerticalFormFlowLayout.createEmbeddedDefault(sheetTablePanel).addRow(this.sheetTable);

        // The sheet takes column 0 and fills it; the buttons sit top-left in column 1. Column 0
        // receives extra space and may shrink to 50 when space is short.
        formPanel.add(0, 0, sheetTablePanel, FormPanel.BOTH_FILL);
        formPanel.add(1, 0, optionsPanel, FormPanel.NORTHWEST);
        formPanel.addColToFillIfSpaceAvailable(0);
        formPanel.setColToCrunchIfNecessary(0, 50);
        formPanel.addRowToFillIfSpaceAvailable(0);
    }

    private LNTableSelectionListener createSelectionListener() {
        return new LNTableSelectionListener() {

            @Override
            public void selectionWillChange(LNTableSelectionEvent e) {
            }

            @Override
            public void selectionChanged(LNTableSelectionEvent e) {
                updateActionStates();
            }
        };
    }

    /**
     * The move actions are enabled only when a selection exists and the sorted view is off. Up
     * also needs the first selected row to be above row 0; down needs the last selected row to be
     * above the final sheet row. Example: with 4 rows and rows 0–1 selected, up is disabled and
     * down is enabled.
     */
    private void updateActionStates() {
        LNTableSelection selection = sheetTable.getSelectionModel().getSelection();
        boolean isAlwaysAlphabetical = isAlwaysAlphabeticallySorting();
        boolean enableMoves = !isAlwaysAlphabetical && selection.isSelected();
        moveUpAction.setEnabled(enableMoves && selection.getFirstSelectedRow() > 0);
        moveDownAction.setEnabled(enableMoves && selection.getLastSelectedRow() < sheet.getRowCount() - 1);
        // A one-time sort is offered only while the sorted view is off.
        sortAlphabeticallyAction.setEnabled(!isAlwaysAlphabetical);
    }

    @NotNull
    protected List<T> getElementList() {
        return elements;
    }

    /**
     * Identity by default. Every selection passes through this hook, including the shifted
     * selections after a move.
     */
    protected LNTableSelection validateSelection(LNTableSelection selection) {
        return selection;
    }

    /**
     * Sorts a copy; `elements` stays as it is until the caller replaces its contents.
     */
    protected List<T> sortListAlphabetically(Comparator<T> comparator) {
        List<T> sortedList = new ArrayList<>(elements);
        sortedList.sort(comparator);
        return sortedList;
    }

    public static class Builder<T> {

        protected UIContext uiContext;
        private Data title = DEFAULT_TITLE;
        private boolean alwaysAlphabeticalAvailable = false;
        private boolean modal = true;
        private LNCellContentFormatter formatter;
        private List<T> elements;
        /**
         * A Boolean rather than a boolean, so null can mean "not set" and `show()` then leaves the
         * creator's default state alone.
         */
        private Boolean alwaysAlphabeticalActive;
        private Comparator<T> alwaysAlphabeticalComparator;

        public Builder<T> setUiContext(UIContext uiContext) {
            this.uiContext = uiContext;
            return this;
        }

        public Builder<T> setTitle(Data title) {
            this.title = title;
            return this;
        }

        public Builder<T> setAlwaysAlphabeticallySortingActive(boolean alwaysAlphabeticallySorting, @Nullable Comparator<T> comparator) {
            this.alwaysAlphabeticalActive = alwaysAlphabeticallySorting;
            this.alwaysAlphabeticalComparator = comparator;
            return this;
        }

        public Builder<T> setAlwaysAlphabeticallySortingAvailable(boolean alwaysAlphabeticallySorting) {
            this.alwaysAlphabeticalAvailable = alwaysAlphabeticallySorting;
            return this;
        }

        public Builder<T> setModal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder<T> setFormatter(LNCellContentFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder<T> setElements(List<T> elements) {
            this.elements = elements;
            return this;
        }

        public ResultMap<String> show() {
            SortingDialogCreator<T> dialogCreator = createDialog();
            // The order matters. The formatter is set first, so the refreshes of setElements and
            // setAlwaysAlphabeticallySorting build the sheet with it applied.
            if (formatter != null) {
                dialogCreator.setCellContentFormatter(formatter);
            }
            if (elements != null)
                dialogCreator.setElements(elements);
            if (alwaysAlphabeticalActive != null)
                dialogCreator.setAlwaysAlphabeticallySorting(alwaysAlphabeticalActive, alwaysAlphabeticalComparator);
            return showDialog(dialogCreator);
        }

        @NotNull
        protected SortingDialogCreator<T> createDialog() {
            // Override point for builders that need to return a subclass of the creator.
            return new SortingDialogCreator<>(uiContext, alwaysAlphabeticalAvailable);
        }

        private ResultMap<String> showDialog(SortingDialogCreator<T> creator) {
            // The dialog uses the creator's `UIContext` window as its owner and is placed relative
            // to it.
            XWindow owner = creator.uiContext.getXWindow();
            OKCancelDialogBuilder dialogBuilder = DialogBuilder.forOKCancel(creator.uiContext)
                    .owner(owner)
                    .content(creator.formPanel)
                    .title(this.title);
            if (!this.modal)
                dialogBuilder.notModal();
            XOKCancelDialog dialog = dialogBuilder.create();
            dialog.setLocationRelativeTo(owner);
            dialog.show();

            // The cancel flag is stored along with the order and the checkbox state, which are
            // recorded even on cancel, so callers must check the flag themselves. The checkbox
            // value is false whenever the option was unavailable.
            ResultMap<String> result = new ResultMap<>(dialog.isCanceled());
            result.set("sortedChildren", creator.getSortedChildren());
            result.set("isAlwaysAlphabeticallySortingActive", creator.isAlwaysAlphabeticallySorting());
            return result;
        }
    }

    /**
     * An inner class, so that it can call the outer instance's overridable `validateSelection`
     * before the default model stores the selection.
     */
    private class ValidatingSelectionModel extends DefaultLNTableSelectionModel {

        private ValidatingSelectionModel(LNTable table) {
            super(table);
        }

        @Override
        public void setSelection(LNTableSelection selection, boolean notifyListeners, boolean isFinalAdjustment) {
            LNTableSelection validatedSelection = validateSelection(selection);
            super.setSelection(validatedSelection, notifyListeners, isFinalAdjustment);
        }
    }

}
