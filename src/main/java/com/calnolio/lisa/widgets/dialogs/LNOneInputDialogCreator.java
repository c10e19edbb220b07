/*
 * Prompts for one line of text in a modal OK/Cancel dialog with a caption, an optional validator
 * and a minimum size, and returns the cancel flag with the text. showDialog builds the instance,
 * whose constructor lays out the caption above the input field and fills both. It then registers
 * onCommit as the dialog's commit hook. onCommit lets the commit run only when the validator
 * returns NIL. Otherwise it shows an error message with the validator's title and text, and the
 * commit action is not run.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.field.StringField;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Unknown;
import ln.base_data.text.Text;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

public final class LNOneInputDialogCreator {

  public interface InputValidator {
    /**
     * Accepts every input, since it always returns NIL, which onCommit treats as valid.
     */
    InputValidator NO_VALIDATION = new InputValidator() {
      @Override
      public Data validate(String input) {
        return Unknown.NIL;
      }

      @Override
      public Data getTitle() {
        return Unknown.NIL;
      }
    };
    /**
     * Returns NIL for valid input, and otherwise the message to show in the error dialog.
     */
    Data validate(String input);
    Data getTitle();
  }

  public static class Result extends DialogResult {

    private final String text;

    public Result(boolean dialogCanceled, String text) {
      super(dialogCanceled);
      this.text = text;
    }

    public String getString() {
      return text;
    }
  }

  public static Result showDialog(@NotNull UIContext uiContext, @NotNull Data title, @NotNull Data inputCaption,
                                  @NotNull Data initialValue, int dialogMinWidth, int dialogMinHeight) {
    return showDialog(uiContext, InputValidator.NO_VALIDATION, title, inputCaption, initialValue, dialogMinWidth, dialogMinHeight);
  }

  public static Result showDialog(@NotNull UIContext uiContext, @NotNull InputValidator validator, @NotNull Data title, @NotNull Data inputCaption,
                                  @NotNull Data initialValue, int dialogMinWidth, int dialogMinHeight) {

    // create dialog

    LNOneInputDialogCreator creator = new LNOneInputDialogCreator(uiContext, validator, inputCaption, initialValue);

    XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext)
            .owner(uiContext.getXWindow())
            .title(title)
            .content(creator.formPanel)
            .onCommit(creator::onCommit)
            .create();

    // The size is enlarged but never shrunk. With a minimum width of 300, a dialog width of 250
    // becomes 300, while 420 stays 420.
    int dialogWidth = Math.max(dialogMinWidth, dialog.getWidth());
    int dialogHeight = Math.max(dialogMinHeight, dialog.getHeight());
    dialog.setSize(dialogWidth, dialogHeight);

    dialog.show();

    // The text is read even when the dialog is canceled; callers decide by the cancel flag.
    String text = creator.inputField.getText();

    return new Result(dialog.isCanceled(), text);
  }

  private final LNLabel captionLabel = LNLabel.createCaption(Text.NIL);
  private final StringField inputField = new StringField();
  private final InputValidator validator;
  private final UIContext uiContext;

  private final FormPanel formPanel = new FormPanel(true);

  private LNOneInputDialogCreator(@NotNull UIContext uiContext, @NotNull InputValidator validator, @NotNull Data inputCaption, @NotNull Data initialValue) {
    this.validator = validator;
    this.uiContext = uiContext;
    buildForm();

    // Fill caption and field

    captionLabel.setText(inputCaption);
    // The initial Data value is converted to its display string before it becomes the field text.
    inputField.setText(DisplayDataFormatContextManager.toDisplayString(initialValue));
  }

  /**
   * The dialog calls this with its commit action; skipping commit.run leaves the input in place
   * for the user to correct.
   */
  public void onCommit(Runnable commit) {
    Data invalidText = validator.validate(inputField.getText());
    if (invalidText.isNIL()){
      commit.run();
    }
    else{
      Data title = validator.getTitle();

      LNOptionPane.showErrorMessage(uiContext.getUiContainer(), title, invalidText);
    }
  }

  private void buildForm() {

    // The 300 pixel minimum width keeps the field wide enough when the form is squeezed, and the
    // zero height leaves the height to the layout.
    inputField.setMinimumSize(new Dimension(300, 0));

    formPanel.add(0, 0, captionLabel);
    // The caption sits above the field in column 0, and that column takes any spare width.
    formPanel.add(0, 1, inputField, FormPanel.HORIZONTAL_FILL);

    formPanel.addColToFillIfSpaceAvailable(0);
  }

}
