/*
 * Shows a modal OK/Cancel dialog with one captioned number field, which holds either a general
 * formatted number or a percentage, and returns the cancel flag with the field's value. Each
 * showDialog overload calls the matching private constructor. That constructor creates exactly one
 * of the two fields and puts the caption and the field in row 0 of the form. createDialog then
 * wraps the form in a dialog with OK as the default button. The value is read from the field after
 * show, even when the dialog is canceled.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.LNFormattedTextField;
import com.calnolio.lisa.widgets.field.PercentageNumberField;

import java.awt.Component;

import ln.base_data.Data;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

public final class LNNumberInputDialogCreator {

    /**
     * Its constructor is package-private, so instances are created only within this package, here
     * by the percentage overload.
     */
    public static class PercentageNumberResult extends DialogResult {
        PercentageNumber number;
        PercentageNumberResult(boolean dialogCanceled, PercentageNumber number) {
            super(dialogCanceled);
            this.number = number;
        }
        public PercentageNumber getNumber(){
            return this.number;
        }
    }

    public static class FormattedNumberResult extends DialogResult {
        /**
         * Holds the field's value as read after the dialog closed; it is passed whether or not the
         * dialog was canceled.
         */
        FormattedNumber number;
        FormattedNumberResult(boolean dialogCanceled, FormattedNumber number) {
            super(dialogCanceled);
            this.number = number;
        }
        public FormattedNumber getNumber(){
            return this.number;
        }
    }

    public static FormattedNumberResult showDialog(XWindow owner, UIContext uiContext, @NotNull Data title, @NotNull Data inputCaption, FormattedNumber value,
                                               double min, double max, LNFormattedTextField.Width width) {
        LNNumberInputDialogCreator dialogCreator = new LNNumberInputDialogCreator(inputCaption, value, min, max, width);
        XOKCancelDialog dialog = createDialog(uiContext, owner, title, dialogCreator);

        dialog.show();

        // Reads numberField, which only the FormattedNumber constructor sets; percentageField
        // stays null on this path.
        return new FormattedNumberResult(dialog.isCanceled(), dialogCreator.numberField.getFormattedNumber());
    }

    public static PercentageNumberResult showDialog(XWindow owner, UIContext uiContext, @NotNull Data title, @NotNull Data inputCaption, PercentageNumber value,
                                               double min, double max, LNFormattedTextField.Width width) {
        LNNumberInputDialogCreator dialogCreator = new LNNumberInputDialogCreator(inputCaption, value, min, max, width);
        XOKCancelDialog dialog = createDialog(uiContext, owner, title, dialogCreator);

        dialog.show();

        // Reads percentageField, which only the PercentageNumber constructor sets.
        return new PercentageNumberResult(dialog.isCanceled(), dialogCreator.percentageField.getPercentageNumber());
    }

    private final FormPanel formPanel = new FormPanel(true);
    /**
     * Exactly one of these two fields is non-null per instance, depending on which constructor
     * ran.
     */
    private FormattedNumberField numberField;
    private PercentageNumberField percentageField;

    private LNNumberInputDialogCreator(@NotNull Data inputCaption, FormattedNumber value,
                                       double min, double max, LNFormattedTextField.Width width) {

        this.numberField = new FormattedNumberField(width, value, min, max);

        addRow(this.numberField, inputCaption);
    }

    private LNNumberInputDialogCreator(@NotNull Data inputCaption, PercentageNumber value,
                                       double min, double max, LNFormattedTextField.Width width) {
        this.percentageField = new PercentageNumberField(width, value, min, max, true);

        addRow(this.percentageField, inputCaption);
    }

    /**
     * Takes Component so both field types share this layout: the caption goes in column 0 and the
     * field in column 1 of row 0.
     */
    private void addRow(Component numberField, @NotNull Data inputCaption) {
        // 0 0 ----- Caption -----
        LNLabel captionLabel = new LNLabel(inputCaption);
        formPanel.add(0, 0, captionLabel);

        // 1 0 ----- NumberField -----
        formPanel.add(1, 0, numberField);
    }
    private static XOKCancelDialog createDialog(UIContext uiContext, XWindow owner, @NotNull Data title, LNNumberInputDialogCreator dialogCreator) {
        XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext)
                .owner(owner)
                .title(title)
                .content(dialogCreator.formPanel)
                .create();

        // Making OK the default button lets the default-button key confirm the entered number.
        dialog.setDefaultButton(dialog.getOkButton());

        return dialog;
    }
}
