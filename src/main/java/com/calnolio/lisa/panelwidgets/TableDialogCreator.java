/*
 * Builds a one-column table of the given items inside a form panel, with a text label above it,
 * and shows it in a non-modal OK dialog whose cancel button is hidden. The static showDialog
 * creates an instance, and the constructor connects the item, format and control models to the
 * table and lays out the panel. When the dialog is shown, its show hook selects the first cell and
 * then runs the runnable the dialog passes in. Unless hideSelect is set, pressing Enter or
 * double-clicking in the table commits the enclosing dialog.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.table.AbstractLNTableModel;
import com.calnolio.lisa.widgets.table.ColumnWidthSupport;
import com.calnolio.lisa.widgets.table.DefaultColumnWidthSupport;
import com.calnolio.lisa.widgets.table.DefaultLNTableControlModel;
import com.calnolio.lisa.widgets.table.DefaultLNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;
import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a dialog with a list of items.
 */
public class TableDialogCreator {

    /**
     * Fixes the width of the single column and gives it the adjusting weight; created in the
     * constructor because it needs a column width support instance.
     */
    private final ColumnWidthFormatModel formatModel;
    private final ItemTableModel dataModel = new ItemTableModel();
    private final CommitControlModel controlModel = new CommitControlModel();
    private final LNTable table = new LNTable();
    private final LNLabel emptyLabel = LNLabel.createEmptyText();
    /**
     * Column header text, set in configure and returned by ItemTableModel.getColumnLabel for every
     * label cell.
     */
    private Data data;
    private final FormPanel formPanel = new FormPanel(true);

    /**
     * Shows a non-modal dialog with a list of items.
     *
     * @param owner         Owner window
     * @param context       UI context
     * @param title         Dialog title
     * @param columnLabel   Label of the column
     * @param noObjectsText Text shown above the list
     * @param objects       List of items.
     * @param hideSelect    true if double click or return key should not commit the dialog
     */
    public static void showDialog(XWindow owner, UIContext context, @NotNull final Data title, @NotNull final Data columnLabel, @NotNull final Data noObjectsText, final List objects, boolean hideSelect) {


        // The multi-range selection policy lets the user select several row ranges at once.
        TableDialogCreator tableDialogCreator = new TableDialogCreator(columnLabel, LNTableSelectionModel.SELECT_MULTIRANGE, objects,hideSelect);
        // Must run after the constructor: configure hides the label, and this call makes it
        // visible again, so a dialog built here always shows the label.
        tableDialogCreator.setEmptyText(noObjectsText);

        // The form panel is the dialog content and the table gets focus on show;
        // CommitControlModel later finds this dialog as the ancestor of formPanel in order to
        // commit it.
        DialogBuilder.forOKCancel(context).content(tableDialogCreator.formPanel).owner(owner)
                .title(title).notModal().cancelButtonVisible(false).onShow(tableDialogCreator::selectFirstAndRun)
                .focusedComponentOnShow(tableDialogCreator.table).create().show();
    }

    private TableDialogCreator(@NotNull final Data columnLabel, final int selectionPolicy, final List objects,boolean hideSelect) {
        formatModel = new ColumnWidthFormatModel(new DefaultColumnWidthSupport());
        // The list is stored by reference, so setDataItem writes into the caller's list.
        dataModel.setItems(objects);
        configure(columnLabel, selectionPolicy,hideSelect);
    }


    private void configure(@NotNull final Data columnLabel, final int selectionPolicy,boolean hideSelect) {
        this.data = columnLabel;
        table.getSelectionModel().setSelectionPolicy(selectionPolicy);

        table.setModel(dataModel);
        table.setFormatModel(formatModel);
        // With hideSelect the plain default control model is used, so Enter and double-click do
        // not commit the dialog.
        table.setControlModel(hideSelect?new DefaultLNTableControlModel():controlModel);

        InnerFormPanel inner = new InnerFormPanel(new BorderLayout());
        table.setOpaque(false);
        inner.add(table, BorderLayout.CENTER);

        // The label sits in cell (0, 0) above the table in cell (0, 1); column 0 and row 1 take
        // any spare space, so the table grows with the dialog and the label does not.
        formPanel.add(0, 0, emptyLabel);
        formPanel.add(0, 1, inner, FormPanel.BOTH_FILL);

        formPanel.addColToFillIfSpaceAvailable(0);
        formPanel.addRowToFillIfSpaceAvailable(1);

        emptyLabel.setVisible(false);
    }

    private void setEmptyText(@NotNull final Data emptyText) {
        emptyLabel.setText(emptyText);
        emptyLabel.setVisible(true);
    }

    private void selectFirstAndRun(@NotNull final Runnable onShownRunnable) {
        // Row 0 always exists because getRowCount returns at least 1; with an empty list this
        // selects the placeholder row.
        table.getSelectionModel().setSelection(new LNTableSelection(0, 0), true, false);
        // The dialog's own show step runs only after the first cell has been selected.
        onShownRunnable.run();
    }

    private class ColumnWidthFormatModel extends DefaultLNTableFormatModel {

        private ColumnWidthFormatModel(final ColumnWidthSupport columnWidthSupport) {
            super(columnWidthSupport);
            // Starts column 0 at 250 pixels.
            setColumnWidth(0, 250);
        }

        @Override
        public LNCellFormat getCellFormat(final int i, final int i1, final boolean b) {
            return super.getCellFormat(i, i1, b);
        }

        @Override
        public double getColumnAdjustingWeight(final int c) {
            // Every column gets the same weight of 1, so the single column takes up all width
            // changes.
            return 1;
        }
    }


    private final class CommitControlModel extends DefaultLNTableControlModel {

        @Override
        public void userInteracted(final LNTableUserInteractionEvent event) {
            // ENTER_PRESSED and POST_SELECT_DOUBLECLICK are the interactions that commit, per the
            // showDialog contract.
            if (event.getType() == LNTableUserInteractionEvent.ENTER_PRESSED
                || event.getType() == LNTableUserInteractionEvent.POST_SELECT_DOUBLECLICK) {
                // Needs an XDialog ancestor of formPanel, which exists once showDialog has placed
                // the panel in the dialog.
                LNSwingUtilities.getXDialogAncestor(formPanel).commit();
            }
        }
    }

    private class ItemTableModel extends AbstractLNTableModel {

        private List items = new ArrayList();

        private void setItems(final List items) {
            this.items = items;
            // Tells the table to reread row count and all values after the list is replaced.
            fireTableTotalReset();
        }

        @Override
        public Object getDataItem(final int rowIndex, final int columnIndex) {
            if (items.isEmpty()) {
                // An empty list still yields one row whose cell shows this fixed text instead of
                // an item.
                return UIText.DE("Keine Elemente vorhanden.");
            }
            return items.get(rowIndex);
        }

        @Override
        protected boolean setDataItem(final int i, final int i1, final Object o) {
            // Index checks reject writes to the placeholder row when the list is empty.
            if (i >= 0 && i < items.size()) {
                items.set(i, o);
                return true;
            }
            return false;
        }

        @Override
        public int getRowCount() {
            // Returns at least 1, so the table is never empty: 0 items give 1 placeholder row, 3
            // items give 3 rows.
            return Math.max(items.size(), 1);
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getColumnLabelRowCount() {
            return 1;
        }

        @Override
        public int getRowLabelColumnCount() {
            return 0;
        }

        @Override
        public Object getRowLabel(final int i, final int i1) {
            return null;
        }

        @Override
        public Data getColumnLabel(final int i, final int i1) {
            return data;
        }
    }

}
