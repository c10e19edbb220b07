/*
 * Builds and shows an OK/Cancel dialog that lists the items of several lists one after another in
 * a single-column sheet, and lets the user move items within their own list or sort every list
 * with a comparator. showDialog creates the creator, whose constructor wires the actions, builds
 * the layout and fills the sheet; it then shows the dialog and packs the current lists and the
 * checkbox state into a Result. The array childLists is the shared state: the move actions edit
 * its lists in place, the sort action replaces them with sorted copies, and refreshSheet redraws
 * the sheet from them after each change. A sheet row is mapped back to a list and a local index by
 * adding up list sizes in array order, which both RowLocator and updateActionStates do.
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
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.sheet.Cell;
import com.calnolio.lisa.widgets.sheet.CellControllerAdapter;
import com.calnolio.lisa.widgets.sheet.Column;
import com.calnolio.lisa.widgets.sheet.Row;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

/**
 * A creator for a dialog that allows defining the order of Lists of child objects that are
 * displayed in a Sheet. The objects can be moved up and down or sorted alphabetically.
 */
public final class MultipleListSortingDialogCreator<T> {
    
    private static final UIText titleText = UIText.DE("Reihenfolge festlegen");
    
    private static final UIText alwaysSortText = UIText.DE("Immer alphabetisch sortieren");
    private static final UIText alphabeticalText = UIText.DE("Alphabetisch");
    private static final UIText moveUpText = UIText.DE("Nach oben");
    private static final UIText moveDownText = UIText.DE("Nach unten");
    private static final UIText noChildrenText = UIText.DE("Keine Kinder vorhanden.");
    
    private final FormPanel formPanel = new FormPanel(true);
    /**
     * Assigned in buildLayout from the button that alwaysSortAction creates; until then it is
     * null, which isAlwaysAlphabeticallySorting reads as false.
     */
    private LNCheckBox alwaysSortCheckBox;
    
    private final Sheet sheet = new Sheet();
    private final SheetTable sheetTable = new SheetTable();
    
    private final UserAction moveUpAction;
    private final UserAction moveDownAction;
    private final UserAction alwaysSortAction;
    private final UserAction sortAlphabeticalAction;
    
    /**
     * One list per group, in display order. Arrays.copyOf copies only the array, so it holds the
     * caller's own list objects until the sort action swaps in new ones, and moves change those
     * lists directly.
     */
    private final List<T>[] childLists;
    private final Comparator<T> comparator;
    private final LNCellContentFormatter contentFormatter;
    
    
    /**
     * A null comparator falls back to the default explorer comparator, and a NIL title falls back
     * to the built-in title text.
     */
    public static <T> Result showDialog(@NotNull UIContext uiContext,
                                        @NotNull Data title,
                                        LNCellContentFormatter contentFormatter,
                                        boolean alwaysSort,
                                        Comparator<T> comparator,
                                        List<T>[] childLists) {
        MultipleListSortingDialogCreator<T> creator
                = new MultipleListSortingDialogCreator<T>(uiContext, contentFormatter,
                                                          alwaysSort, comparator, childLists);
        XDialog dialog = DialogBuilder.forOKCancel(uiContext)
                .owner(uiContext.getXWindow())
                .title(title.isNIL() ? titleText : title)
                .content(creator.formPanel)
                .focusedComponentOnShow(creator.sheetTable)
                .create();
        dialog.show();
        // These are read once show returns, whether or not the dialog was canceled; the Result
        // carries the cancel flag so the caller can decide whether to use them.
        List<T>[] sortedChildren = creator.getSortedChildren();
        boolean finalAlwaysSort = creator.isAlwaysAlphabeticallySorting();
        return new Result(dialog.isCanceled(), sortedChildren, finalAlwaysSort);
    }
    
    
    private MultipleListSortingDialogCreator(UIContext uiContext,
                                             LNCellContentFormatter contentFormatter,
                                             boolean alwaysSort,
                                             Comparator<T> comparator,
                                             List<T>[] childLists) {
        moveUpAction = new MoveUpAction(uiContext);
        moveDownAction = new MoveDownAction(uiContext);
        alwaysSortAction = new AlwaysSortAction(uiContext);
        sortAlphabeticalAction = new SortAlphabeticalAction(uiContext);
        this.contentFormatter = contentFormatter;
        // Set before buildLayout so that the checkbox built from this action starts in the given
        // state.
        alwaysSortAction.setSelected(alwaysSort);
        this.comparator = (comparator == null) ? SortedExplorerViewModel.GET_DEFAULT_COMPARATOR() : comparator;
        this.childLists = Arrays.copyOf(childLists, childLists.length);
        // The order matters: buildLayout creates alwaysSortCheckBox, which refreshSheet reads to
        // decide whether to show sorted copies.
        buildLayout();
        refreshSheet();
    }

    private boolean isAlwaysAlphabeticallySorting() {
        if (alwaysSortCheckBox == null) { return false; }
        return alwaysSortCheckBox.isSelected();
    }
    
    /**
     * Returns a new array with each current list wrapped by CollectionUtil.unmodifiableList. With
     * always-sort on, this is the stored order, not the sorted view the sheet shows, unless the
     * sort button was also pressed.
     */
    public List<T>[] getSortedChildren() {
        //noinspection unchecked
        List<T>[] ret = new List[childLists.length];
        for (int i = 0; i < childLists.length; i++) {
            ret[i] = CollectionUtil.unmodifiableList(childLists[i]);
        }
        return ret;
    }
    
    /**
     * Rebuilds the whole sheet from childLists, with one row per item and the lists concatenated
     * in array order, then fires a change so the table repaints.
     */
    private void refreshSheet() {
        sheet.clear();
        Column column = sheet.addColumn();
        column.setColumnAdjustingWeight(1);
        column.setColumnWidth(250);
        
        boolean hasNoChildren = true;
        for (List<T> childList : childLists) {
            if (childList != null && !childList.isEmpty()) {
                hasNoChildren = false;
                break;
            }
        }
        // When every list is empty or null, a single text row is shown instead. Its row index
        // still counts as selectable, so updateActionStates relies on maxRow being 0 to keep the
        // move actions off.
        if (hasNoChildren) {
            sheet.addRow().setValue(noChildrenText);
        }
        boolean firstRow = true;
        for (int i = 0; i < childLists.length; i++) {
            List<T> childList = childLists[i];
            // With always-sort on, only a sorted copy is displayed and childLists keeps its stored
            // order.
            if (isAlwaysAlphabeticallySorting()) {
                childList = new ArrayList<T>(childLists[i]);
                childList.sort(comparator);
            }
            for (int j = 0; j < childList.size(); j++) {
                Object e = childList.get(j);
                Row row = sheet.addRow();
                row.getCell(0).setValue(e);
                LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
                format.setCellContentFormatter(contentFormatter);
                // Draws a thick top border on the first row of each list after the first one that
                // has rows. For example, with sizes [0,2,3] the first list adds nothing, so rows 0
                // to 1 get no border and row 2, the first of the third list, does.
                if (j == 0 && i > 0 && !firstRow) {
                    format.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK_THICK);
                }
                row.setFormat(format);
                firstRow = false;
            }
        }
        sheet.fireSheetChanged();
    }
    
    /**
     * Collects every row covered by any selected range, without duplicates, in ascending order.
     * For example, ranges rows 3 to 4 and rows 4 to 6 give 3,4,5,6. The move actions rely on this
     * ascending order.
     */
    private static Integer[] getSelectedRows(LNTableSelection selection) {
        List<Integer> rows = new ArrayList<Integer>();
        for (int j = 0; j < selection.getRangeCount(); j++) {
            LNTableCellRange currentCheckedRange = selection.getRangeAt(j);
            int firstRow = currentCheckedRange.getFirstPosition().getRow();
            int lastRow = currentCheckedRange.getLastPosition().getRow();
            for (int r = firstRow; r <= lastRow; r++) {
                Integer ri = r;
                if (!rows.contains(ri)) {
                    rows.add(ri);
                }
            }
        }
        Collections.sort(rows);
        return rows.toArray(new Integer[0]);
    }
    
    /**
     * Builds a selection in which every range, the focused cell and both virtual keyboard cells
     * are moved by the given number of rows with their columns unchanged, so the selection follows
     * the items a move has just shifted.
     */
    private void shiftSelection(LNTableSelection selection, int by) {
        LNTableCell fcursor = new LNTableCell(selection.getFocusedCell().getRow() + by,
                                              selection.getFocusedCell().getColumn());
        LNTableCell vselfocus
                = new LNTableCell(selection.getVirtualKeyboardSelectCell().getRow() + by,
                                  selection.getVirtualKeyboardSelectCell().getColumn());
        LNTableCell travfocus
                = new LNTableCell(selection.getVirtualKeyboardTraverseCell().getRow() + by,
                                  selection.getVirtualKeyboardTraverseCell().getColumn());
        LNTableCellRange[] ranges = new LNTableCellRange[selection.getRangeCount()];
        for (int j = 0; j < selection.getRangeCount(); j++) {
            LNTableCellRange range = selection.getRangeAt(j);
            LNTableCell from = new LNTableCell(range.getFirstPosition().getRow() + by,
                                               range.getFirstPosition().getColumn());
            LNTableCell to = new LNTableCell(range.getLastPosition().getRow() + by,
                                             range.getLastPosition().getColumn());
            ranges[j] = new LNTableCellRange(from, to);
        }
        LNTableSelection newSelection
                = new LNTableSelection(ranges, fcursor, travfocus, vselfocus);
        sheetTable.getSelectionModel().setSelection(newSelection, true, false);
    }
    
    /**
     * The move and sort actions start disabled and are first enabled by updateActionStates when
     * the selection changes.
     */
    private void buildLayout() {
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);
        sortAlphabeticalAction.setEnabled(false);

        InnerFormPanel rightPanel = new InnerFormPanel();
        VerticalFormFlowLayout verticalLayout = VerticalFormFlowLayout.createEmbeddedDefault(rightPanel);
        
        this.alwaysSortCheckBox = (LNCheckBox)alwaysSortAction.createButton(false);
        verticalLayout.addRow(this.alwaysSortCheckBox);
        verticalLayout.addRow(sortAlphabeticalAction.createButton(false));
        verticalLayout.addRow(moveUpAction.createButton(false));
        verticalLayout.addRow(moveDownAction.createButton(false));
        
        // Every cell offers the two move actions as its user actions.
        sheet.setController(new CellControllerAdapter() {
            @Override
            public UserActionList getUserActionList(Cell cell, LNTableContext context) {
                UserActionList actions = new UserActionList();
                actions.add(moveUpAction);
                actions.add(moveDownAction);
                return actions;
            }
        });
        sheetTable.setSheet(sheet);
        // Multi-range selection lets several separate rows be moved in one step.
        sheetTable.getSelectionModel().setSelectionPolicy(LNTableSelectionModel.SELECT_MULTIRANGE);
        sheetTable.getSelectionModel().addSelectionListener(createSelectionListener());
        
        LNPanel centerPanel = new LNPanel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(sheetTable, BorderLayout.CENTER);
        centerPanel.setMinimumSize(new Dimension(250, 20));
        
        InnerFormPanel leftPanel = new InnerFormPanel();
        VerticalFormFlowLayout leftLayout = VerticalFormFlowLayout.createEmbeddedDefault(leftPanel);
        leftLayout.addRow(centerPanel);
        
        // The sheet column takes the extra space, while the buttons stay pinned to the top left of
        // the second column.
        formPanel.add(0, 0, leftPanel, FormPanel.BOTH_FILL);
        formPanel.add(1, 0, rightPanel, FormPanel.NORTHWEST);
        formPanel.addColToFillIfSpaceAvailable(0);
        formPanel.addRowToFillIfSpaceAvailable(0);
        formPanel.setColToCrunchIfNecessary(0, 30);
    }

    @NotNull
    private LNTableSelectionListener createSelectionListener() {
        return new LNTableSelectionListener() {
            public void selectionWillChange(LNTableSelectionEvent e) {
            }
            
            public void selectionChanged(LNTableSelectionEvent e) {
                updateActionStates();
            }
        };
    }

    /**
     * Move up is allowed only if no selected row is the first row of its list, and move down only
     * if none is the last row, so items never cross from one list into another. For example, with
     * sizes [2,3], list 1 covers rows 2 to 4, so selecting row 2 disables move up and selecting
     * row 4 disables move down. Sorting stays available only while always-sort is off.
     */
    private void updateActionStates() {
        LNTableSelection selection = sheetTable.getSelectionModel().getSelection();
        boolean alphabetical = isAlwaysAlphabeticallySorting();
        boolean moveEnabled = !alphabetical && selection.isSelected();
        boolean canMoveUp = moveEnabled;
        boolean canMoveDown = moveEnabled;
        int minRow = 0;
        int maxRow = 0;
        // The loop stops early once both moves are ruled out. After a full pass, maxRow is the
        // total item count.
        for (int i = 0; i < childLists.length && (canMoveUp || canMoveDown); i++) {
            // A fresh iterator is taken for each list because the previous list's pass has used it
            // up.
            LNTableSelection.CellIterator cells = selection.selectedCellIterator(sheetTable.getTable());
            if (i > 0) {
                minRow += childLists[i - 1].size();
            }
            maxRow += childLists[i].size();
            while (cells.hasNext()) {
                LNTableCell c = cells.nextCell();
                int row = c.getRow();
                if (row >= minRow && row < maxRow) {
                    canMoveUp &= row != minRow;
                    canMoveDown &= row != maxRow - 1;
                }
            }
        }
        // With no items, maxRow is 0, so the placeholder row can never be moved.
        moveUpAction.setEnabled(canMoveUp && maxRow > 0);
        moveDownAction.setEnabled(canMoveDown && maxRow > 0);
        sortAlphabeticalAction.setEnabled(!alphabetical);
    }
    
    /**
     * Maps a sheet row to the list holding that item and its index within that list. For example,
     * with sizes [2,3], row 3 gives the second list and index 1. A row outside every list leaves
     * elementList null and row 0.
     */
    private final class RowLocator {
        
        private List<T> elementList;
        private int row;
        
        private RowLocator(int r) {
            int minRow = 0;
            int maxRow = 0;
            for (int i = 0; i < childLists.length; i++) {
                if (i > 0) {
                    minRow += childLists[i - 1].size();
                }
                maxRow += childLists[i].size();
                if (r >= minRow && r < maxRow) {
                    this.elementList = childLists[i];
                    this.row = r - minRow;
                }
            }
        }

        public List<T> getElementList() {
            return this.elementList;
        }

        public int getRow() {
            return this.row;
        }
    }
    
    private final class SortAlphabeticalAction extends AbstractUserAction {
        
        private SortAlphabeticalAction(UIContext uiContext) {
            super(uiContext, alphabeticalText, Symbol.SORT_A_TO_Z_16);
            setDisplayTextOnButton(true);
            setAccelerator(LNKeyStroke.SORT);
        }

        /**
         * Replaces each list in the array with a sorted copy, so the caller's original lists are
         * no longer changed by later moves, and redraws the sheet.
         */
        @Override
        protected void execute(ActionEvent evt) {
            for (int i = 0; i < childLists.length; i++) {
                List<T> sorted = sortedCopy(childLists[i], comparator);
                childLists[i] = sorted;
            }
            refreshSheet();
            updateActionStates();
        }

        /**
         * Copies into a new ArrayList before sorting so the list being replaced is left untouched.
         */
        List<T> sortedCopy(List<T> list, Comparator<T> comparator) {
            List<T> sorted = new ArrayList<T>(list);
            sorted.sort(comparator);
            return sorted;
        }
    }

    private final class AlwaysSortAction extends AbstractUserAction {
        AlwaysSortAction(UIContext uiContext) {
            super(uiContext, alwaysSortText);
            setCheckBox(true);
            setAccelerator(LNKeyStroke.SORT);
        }
    
        @Override
        protected void execute(ActionEvent e) {
            // Toggles the checked state itself and then redraws, so the sheet switches between the
            // stored order and sorted copies without changing childLists.
            setSelected(!isSelected());
            refreshSheet();
            updateActionStates();
        }
    }
    
    /**
     * Rows are processed in ascending order, so a block of adjacent selected rows moves up
     * together. For example, local indices 1 and 2 become 0 and 1 instead of swapping with each
     * other.
     */
    private final class MoveUpAction extends AbstractUserAction {
        
        private MoveUpAction(UIContext uiContext) {
            super(uiContext, moveUpText, Symbol.ARROW_UP_16);
            setDisplayTextOnButton(true);
            setAccelerator(LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN);
        }
        
        @Override
        protected void execute(ActionEvent evt) {
            LNTableSelection selection = sheetTable.getSelectionModel().getSelection();
            Integer[] rows = getSelectedRows(selection);
            for (int selectedRow : rows) {
                RowLocator rowLocator = new RowLocator(selectedRow);
                List<T> elementList = rowLocator.getElementList();
                int row = rowLocator.getRow();
                // This requires that the row is not first in its list, otherwise row - 1 would be
                // -1; updateActionStates keeps the action disabled in that case.
                elementList.add(row - 1, elementList.remove(row));
            }
            // The selection is shifted before the sheet is rebuilt. Row counts do not change with
            // a move, so the shifted rows stay valid.
            shiftSelection(selection, -1);
            refreshSheet();
        }
    }
    
    private final class MoveDownAction extends AbstractUserAction {
        
        private MoveDownAction(UIContext uiContext) {
            super(uiContext, moveDownText, Symbol.ARROW_DOWN_16);
            setDisplayTextOnButton(true);
            setAccelerator(LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN);
        }
        
        @Override
        protected void execute(ActionEvent evt) {
            LNTableSelection selection = sheetTable.getSelectionModel().getSelection();
            Integer[] rows = getSelectedRows(selection);
            // Rows are processed in descending order for the same reason as in moving up: a lower
            // selected row makes room before the row above it moves into its place.
            for (int i = rows.length - 1; i >= 0; i--) {
                int selectedRow = rows[i];
                RowLocator rowLocator = new RowLocator(selectedRow);
                List<T> elementList = rowLocator.getElementList();
                int row = rowLocator.getRow();
                elementList.add(row + 1, elementList.remove(row));
            }
            shiftSelection(selection, +1);
            refreshSheet();
        }
    }

    /**
     * Holds the lists and the final state of the always-sort checkbox. Both are filled in even
     * when the dialog was canceled.
     */
    public static final class Result extends DialogResult {

        private final List[] sortedChildren;
        private final boolean alwaysAlphabeticallySorting;

        private Result(boolean canceled, List[] sortedChildren, boolean alwaysAlphabeticallySorting) {
            super(canceled);
            this.sortedChildren = sortedChildren;
            this.alwaysAlphabeticallySorting = alwaysAlphabeticallySorting;
        }

        public List[] getSortedChildren() {
            return sortedChildren;
        }

        public boolean isAlwaysAlphabeticallySortingActive() {
            return alwaysAlphabeticallySorting;
        }
    }
}
