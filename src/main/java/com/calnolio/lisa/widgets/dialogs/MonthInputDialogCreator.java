/*
 * Asks the user to pick a month from a range, in an OK/Cancel dialog with a message line above a
 * month selector. The constructor lays out both components, then sets the message and fills a
 * combo model with the range's months, preselecting the given one. showDialog builds the dialog
 * around the form, makes OK the default button and shows it. It then returns the cancel flag with
 * whatever item the model holds as selected.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.ui_x.XComponent;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

public final class MonthInputDialogCreator {

    /**
     * The constructor replaces this starting text with messageText.
     */
    private LNLabel messageLabel = new LNLabel(Text.valueOf("Message"));
    private ListSelectionField monthSelector = new ListSelectionField();

    private ComboBoxModel model;
    private FormPanel formPanel = new FormPanel(true);

    public static Result showDialog( final XComponent xcomp, final UIContext context, @NotNull final Data title,
                                     @NotNull final Data messageText, final MonthRange range, final Month preselection ) {

        final MonthInputDialogCreator creator = new MonthInputDialogCreator(messageText, range, preselection);

        final XOKCancelDialog dialog = DialogBuilder.forOKCancel(context)
                .owner(xcomp.getXWindowOrNull())
                .title(title)
                .content(creator.formPanel)
                .create();

        dialog.setDefaultButton(dialog.getOkButton());
        dialog.show();

        // The model's selection is read even after Cancel.
        return new MonthInputDialogCreator.Result(dialog.isCanceled(), creator.model.getSelectedItem());

    }

    /**
     * Layout runs before the model exists. The selector receives the model last, after the
     * preselection has been set on it.
     */
    private MonthInputDialogCreator( @NotNull final Data messageText, final MonthRange range, final Month preselection ) {
        layoutComponents();
        messageLabel.setText(messageText);
        model = new DefaultLNComboBoxModel(buildMonths(range));
        model.setSelectedItem(preselection);
        monthSelector.setModel(model);
    }

    private void layoutComponents() {
        monthSelector.setMinimumSize(new Dimension(220, 1));

        final FormPanel formPanel = this.formPanel;
        formPanel.add(0, 0, messageLabel, FormPanel.WEST);
        formPanel.add(0, 1, monthSelector, FormPanel.HORIZONTAL_FILL);
    }

    /**
     * Copies the range by index from 0 to getMonthCount()-1 and keeps the range's order. A range
     * of three months yields a three-element list, and an empty range yields an empty list.
     */
    private List<Month> buildMonths( final MonthRange range ) {
        final List<Month> months = new ArrayList<>();
        for (int i = 0; i < range.getMonthCount(); i++) {
            months.add(range.getMonthAt(i));
        }
        return months;
    }

    /**
     * Holds the cancel flag and the model's selected item, typed as Object.
     */
    public static class Result extends DialogResult {

        Object selectedItem;

        public Result( final boolean canceld, final Object selectedItem ) {
            super(canceld);
            this.selectedItem = selectedItem;
        }

        public Object getSelectedItem() {
            return selectedItem;
        }
    }

}
