/*
 * Shows an OK/Cancel dialog with two labelled text fields, prefilled with defaults, and returns
 * both entries. The private constructor lays out empty labels and fields. showDialog fills them,
 * blocks in show(), and then normalizes the entered text.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.field.StringField;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_util.StringUtil;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class LNTwoInputDialogCreator {

    private final LNPanel contentPanel = new LNPanel();

    private final LNLabel firstLabel;

    private final LNLabel secondLabel;

    private final StringField firstField = new StringField();

    private final StringField secondField = new StringField();


    private LNTwoInputDialogCreator() {
        // Labels start with empty text because showDialog sets the real captions after
        // construction.
        this.firstLabel = LNLabel.createOuterHeadline(UIText.NIL);
        this.secondLabel = LNLabel.createOuterHeadline(UIText.NIL);
        layoutFields();
    }

    public static String[] showDialog(@NotNull Data title,
            @NotNull Data firstLabelText, String firstFieldDefaultValue, @NotNull Data secondLabelText, String secondFieldDefaultValue,
            UIContext uiContext) {
        LNTwoInputDialogCreator creator = new LNTwoInputDialogCreator();
        creator.firstLabel.setText(firstLabelText);
        creator.firstField.setValue(firstFieldDefaultValue);
        creator.secondLabel.setText(secondLabelText);
        creator.secondField.setValue(secondFieldDefaultValue);
        XOKCancelDialog dialog = OKCancelDialogBuilder.forOKCancel(uiContext)
                .owner(uiContext.getXWindow())
                .content(creator.contentPanel)
                .title(title)
                .create();
        dialog.show();
        if (!dialog.isCanceled()) {
            String stringValue = creator.firstField.getText();
            String value = creator.secondField.getText();
            // Empty entries, as StringUtil.isEmpty defines them, become null, so callers see a
            // single marker for missing input.
            stringValue = StringUtil.isEmpty(stringValue) ? null : stringValue;
            value = StringUtil.isEmpty(value) ? null : value;

            // Null means the dialog was canceled or both fields are empty. Otherwise a two-element
            // array is returned whose empty slot is null; for example, "abc" and "" give {"abc",
            // null}.
            if (stringValue == null && value == null) {
                return null;
            } else {
                return new String[] { stringValue, value };
            }
        } else {
            return null;
        }
    }

    private void layoutFields() {
        // Both fields get a 300-pixel minimum width. Column 0 takes spare width, so the
        // horizontally filled fields widen with the dialog.
        int minFieldWidth = 300;
        this.firstField.setMinimumSize(new Dimension(minFieldWidth, 0));
        this.secondField.setMinimumSize(new Dimension(minFieldWidth, 0));
        FormPanel formPanel = new FormPanel(true);
        formPanel.add(0, 0, this.firstLabel);
        formPanel.add(0, 1, this.firstField, FormPanel.HORIZONTAL_FILL);
        formPanel.add(0, 2, this.secondLabel);
        formPanel.add(0, 3, this.secondField, FormPanel.HORIZONTAL_FILL);
        formPanel.addColToFillIfSpaceAvailable(0);
        this.contentPanel.add(formPanel);
    }


}
