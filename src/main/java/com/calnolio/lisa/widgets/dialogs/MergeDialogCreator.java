/*
 * Lets the user pick one item from a list, shown one per row in a single-selection sheet table,
 * and set a check box, in an OK/Cancel dialog. A commit passes through commitIfValid, which needs
 * a current cell and otherwise shows the error message. When a predicate is given, a selection
 * listener clears and disables the check box for items the predicate accepts, but only while
 * isDefaultNodeInSelection is true. After the dialog closes, the result carries the cancel flag,
 * the check box state and the item under the current cell.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.sheet.Column;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;
import com.calnolio.lisa.widgets.table.SelectionVetoException;

import java.util.List;
import java.util.function.Predicate;

import ln.base_data.Data;
import ln.ui_data.geom.Size;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeDialogCreator {

    private final FormPanel formPanel = new FormPanel(true);
    private final Sheet sheet = new Sheet();
    private final SheetTable sheetTable = new SheetTable();
    private final LNCheckBox killOtherBox = new LNCheckBox();

    /**
     * Row i of the sheet holds items.get(i). getCurrentItem relies on this to map the current row
     * back to its item.
     */
    private final List items;
    private final Data title;
    private final Data checkBoxText;
    private final Data headline;
    private final Data errorMessage;

    /**
     * selectedItem is null when no cell is current or its row lies outside items. killOther and
     * the item are both read even after Cancel.
     */
    public static class Result extends DialogResult {

        private final boolean killOther;
        private final Object selectedItem;

        Result( final boolean canceled, final boolean killOther, @Nullable final Object selectedItem ) {
            super(canceled);
            this.killOther = killOther;
            this.selectedItem = selectedItem;
        }

        public boolean isKillOther() {
            return killOther;
        }

        @Nullable
        public Object getSelectedItem() {
            return selectedItem;
        }

    }

    public static Result showDialog( @NotNull final UIContext context, @NotNull final List items, final boolean killOther,
                                     @NotNull final Data title, @NotNull final Data checkBoxText, @NotNull final Data headline,
                                     @NotNull final Data errorMessage, @Nullable final Predicate<Object> validDefaultMergeTarget,
                                     final boolean isDefaultNodeInSelection ) {

        final MergeDialogCreator creator = new MergeDialogCreator(items,
                                                                  killOther,
                                                                  title,
                                                                  checkBoxText,
                                                                  headline,
                                                                  errorMessage,
                                                                  validDefaultMergeTarget,
                                                                  isDefaultNodeInSelection);

        final XOKCancelDialog dialog = DialogBuilder.forOKCancel(context)
                .owner(context.getXWindow())
                .title(title)
                .content(creator.formPanel)
                .minimumSizeFunction(xdlg -> Size.valueOf(350, xdlg.getMinimumSize().height))
                .onCommit(creator::commitIfValid)
                .create();

        dialog.show();

        return new MergeDialogCreator.Result(dialog.isCanceled(), creator.killOtherBox.isSelected(), creator.getCurrentItem());

    }

    private MergeDialogCreator( @NotNull final List items, final boolean killOther, @NotNull final Data title,
                                @NotNull final Data checkBoxText, @NotNull final Data headline, @NotNull final Data errorMessage,
                                @Nullable final Predicate<Object> validDefaultMergeTarget, final boolean isDefaultNodeInSelection ) {

        this.title = title;
        this.checkBoxText = checkBoxText;
        this.headline = headline;
        this.errorMessage = errorMessage;
        this.items = items;

        // buildLayout attaches the sheet to the table before fillSheet fills it and fires the
        // change. Without a predicate no listener is installed, so the check box stays usable
        // throughout.
        buildLayout(killOther);
        fillSheet();

        if (validDefaultMergeTarget != null) {
            listenSelection(validDefaultMergeTarget, isDefaultNodeInSelection);
        }

    }

    private void buildLayout( final boolean killOther ) {

        sheetTable.setSheet(sheet);
        sheetTable.getSelectionModel().setSelectionPolicy(LNTableSelectionModel.SELECT_SINGLE);

        killOtherBox.setText(checkBoxText);

        final VerticalFormFlowLayout layout = VerticalFormFlowLayout.createDefault(formPanel);
        layout.addRow(LNLabel.createInnerHeadline(headline));
        layout.addRow(sheetTable);
        layout.setCrunchableRow(sheetTable, 20);
        layout.addFillableRow(killOtherBox);

        // The starting state comes from the caller. The selection listener may later clear it and
        // lock the box.
        killOtherBox.setSelected(killOther);

    }

    /**
     * Runs onCommit only when the table has a current cell. Otherwise it shows errorMessage under
     * title in an error pane and leaves onCommit unrun.
     */
    private void commitIfValid( final Runnable onCommit ) {
        if (sheetTable.getCurrentCell().isEmpty()) {
            LNOptionPane.showErrorMessage(formPanel, title, errorMessage);
        } else {
            onCommit.run();
        }
    }

    private void fillSheet() {

        sheet.clear();

        // The single column has weight 1.0 and uses the left-aligned traversable cell format.
        final Column costumColumn = sheet.addColumn();
        costumColumn.setColumnAdjustingWeight(1.0);
        costumColumn.setFormat(LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat());

        // Rows are added in list order, which keeps row index equal to list index.
        for (final Object item : items) {
            sheet.addRow().getCell(costumColumn.getColumnIndex()).setValue(item);
        }

        // A single change notification is sent once all rows are in place.
        sheet.fireSheetChanged();

    }

    private void listenSelection( @NotNull final Predicate<Object> validDefaultMergeTarget,
                                  @NotNull final Boolean isDefaultNodeInSelection ) {

        // selectionWillChange vetoes nothing, so only the finished change is handled.
        sheetTable.getSelectionModel().addSelectionListener(new LNTableSelectionListener() {

            @Override
            public void selectionWillChange( final LNTableSelectionEvent e ) throws SelectionVetoException {}

            @Override
            public void selectionChanged( final LNTableSelectionEvent e ) {
                // The predicate is tested first. If it accepts the new item and
                // isDefaultNodeInSelection is true, the box is cleared and locked. Selecting an
                // item the predicate rejects unlocks the box but leaves it unchecked. When
                // isDefaultNodeInSelection is false, the box is always usable.
                if (validDefaultMergeTarget.test(getCurrentItem()) && isDefaultNodeInSelection) {
                    killOtherBox.setSelected(false);
                    killOtherBox.setUsable(false);
                } else {
                    killOtherBox.setUsable(true);
                }
            }

        });

    }

    /**
     * The current cell's row is kept only if it lies in 0 to items.size()-1. With three items, row
     * 2 gives items.get(2), while row 5 or no current cell gives null.
     */
    private Object getCurrentItem() {
        return sheetTable.getCurrentCell()
                .map(LNTableCell::getRow)
                .filter(i -> 0 <= i && i < items.size())
                .map(items::get)
                .orElse(null);
    }

}
