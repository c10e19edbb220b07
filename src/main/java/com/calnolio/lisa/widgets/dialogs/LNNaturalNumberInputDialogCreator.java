/*
 * Asks the user for a natural number in a modal OK/Cancel dialog and returns the number entered,
 * or null if the dialog is canceled. showDialog creates an instance that holds the title and
 * context, then builds the number field with its bounds. It adds an optional explanatory text, the
 * caption and the field to the form, and runDialog shows the dialog and reports only whether it
 * was canceled. The value is read from the field after the dialog closes.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.LNFormattedTextField;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

import org.jetbrains.annotations.NotNull;

public class LNNaturalNumberInputDialogCreator {

  private final LNPanel contentPanel = new LNPanel();
  private final FormPanel formPanel = new FormPanel(true);

  /**
   * showDialog replaces this before runDialog reads it.
   */
  private Data title = Text.NIL;
  private UIContext uiContext;

  private LNNaturalNumberInputDialogCreator(UIContext uiContext) {
    this.uiContext = uiContext;
  }

  public static FormattedNumber showDialog(UIContext uiContext, @NotNull Data title, @NotNull Data caption, NaturalFormattedNumber value,
                                        double min, double max, LNFormattedTextField.Width width) {
    // Passes NIL as the antecedent, so no explanatory text row is added.
    return showDialog(uiContext, title, caption, Text.NIL, value, min, max, width);
  }

  public static FormattedNumber showDialog(UIContext uiContext, @NotNull Data title, @NotNull Data caption, @NotNull Data antecedent, NaturalFormattedNumber value,
                                        double min, double max, LNFormattedTextField.Width width) {
    LNNaturalNumberInputDialogCreator creator = new LNNaturalNumberInputDialogCreator(uiContext);

    creator.title = title;
    NaturalFormattedNumberField field = new NaturalFormattedNumberField(width, value, min, max);

    creator.addFields(field, caption, antecedent);

    ResultMap<String> resultMap = runDialog(creator);

    // A canceled dialog yields null instead of the field's current value, so callers must check
    // for null.
    if (resultMap.wasDialogCanceled()) {
      return null;
    }

    return field.getFormattedNumber();
  }

  private static ResultMap<String> runDialog(LNNaturalNumberInputDialogCreator dialogCreator) {
    OKCancelDialogBuilder dialogBuilder = DialogBuilder.forOKCancel(dialogCreator.uiContext);
    // The owner is set only for a non-null context; forOKCancel receives the context either way.
    if (dialogCreator.uiContext != null) {
      dialogBuilder.owner(dialogCreator.uiContext);
    }
    XOKCancelDialog dialog = dialogBuilder
            .content(dialogCreator.contentPanel)
            .title(dialogCreator.title)
            .create();

    dialog.show();


    // The map carries only the cancel flag; no values are put into it.
    ResultMap<String> map = new ResultMap<>(dialog.isCanceled());

    return map;
  }

  private void addFields(FormattedNumberField numberField, @NotNull Data caption, @NotNull Data antecedent) {

    FormLayout layout = FormLayout.createEmbeddedDefault(contentPanel);

// 0 0 ------ FormPanel -------
    layout.add(0,0,formPanel, FormLayout.BOTH_FILL);
    layout.addColumnToFillIfSpaceAvailable(0);
    layout.addRowToFillIfSpaceAvailable(0);


    // Row for the caption and field: 0 without an antecedent, and 1 when the antecedent text takes
    // the first row.
    int row = 0;

    // 0 0 ------ Antecedent --------
    if (!antecedent.isNIL()) {
      MultiLineLabel antecedentLabel = new MultiLineLabel(antecedent);
      // The antecedent spans both columns above the caption and field, and row++ moves those two
      // down to row 1.
      formPanel.add(0, row++, 2, 1, antecedentLabel, FormAlignment.HORIZONTAL_FILL);
    }

    // 0 n ----- Caption -----
    formPanel.add(0,row,LNLabel.createCaption(caption));

    // 1 n ----- Field ------
    formPanel.add(1,row,numberField);
  }
}
