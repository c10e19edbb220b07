/*
 * Edits two whole numbers in an OK/Cancel dialog and returns them as the width and height of a
 * Result. showDialog builds a private creator, which lays out a label and a field for each number
 * and, when bounds are given, checks each field against its range. Two observable validity flags
 * are combined into bothValid, which switches the OK button on and off. Each field's text is
 * checked when it is first set and again whenever focus tries to leave it. Enter in either field
 * moves focus onward.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import ln.base_binding.bool.BooleanBinding;
import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_data.Data;
import ln.ui_data.geom.Bounds;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

public class LNTwoNumbersInputDialogCreator {

    private final FormPanel formPanel = new FormPanel(true);
    private final LNLabel firstLabel;
    private final LNLabel secondLabel;
    private final FormattedNumberField firstField;
    private final FormattedNumberField secondField;

    /**
     * NIL bounds turn range checking off. Otherwise x and width are the first field's minimum and
     * maximum, and y and height are the second field's.
     */
    private Bounds bounds;

    /**
     * Each flag records whether its field's text passed its last range check. bothValid is their
     * conjunction and is the only thing that decides whether OK is usable.
     */
    private W_ObservableBoolean firstValid = W_ObservableBoolean.of(false);
    private W_ObservableBoolean secondValid = W_ObservableBoolean.of(false);
    private BooleanBinding bothValid = firstValid.and(secondValid);

    /**
     * The first field's number is stored as width and the second as height. Both are read from the
     * fields whether or not the dialog was canceled.
     */
    public static class Result extends DialogResult {

        private final int width;
        private final int height;

        private Result( final boolean canceled, final int width, final int height ) {
            super(canceled);
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

    }

    /**
     * Delegates with Bounds.NIL, so both flags start true, no verifiers are installed and OK
     * starts usable.
     */
    public static Result showDialog( @NotNull final UIContext context, @NotNull final Data title, final @NotNull Data firstLabelText,
                                     final long firstValue, final @NotNull Data secondLabelText, final long secondValue ) {
        return showDialog(context, title, firstLabelText, firstValue, secondLabelText, secondValue, Bounds.NIL);
    }

    public static Result showDialog( @NotNull final UIContext context, @NotNull final Data title, final @NotNull Data firstLabelText,
                                     final long firstValue, final @NotNull Data secondLabelText, final long secondValue,
                                     final @NotNull Bounds bounds ) {

        final LNTwoNumbersInputDialogCreator creator =
                new LNTwoNumbersInputDialogCreator(firstLabelText, firstValue, secondLabelText, secondValue, bounds);

        final XOKCancelDialog dialog = OKCancelDialogBuilder.forOKCancel(context)
                .owner(context)
                .content(creator.formPanel)
                .okayButtonNotDefault()
                .title(title)
                .create();

        // The listener follows later flag changes. The next line sets the starting state, because
        // the constructor set the flags before this listener existed.
        creator.bothValid.addChangeListener((value, oldValue, newValue) -> dialog.getOkButton().setUsable(newValue.booleanValue()));
        dialog.getOkButton().setUsable(creator.bothValid.isTrue());

        dialog.show();

        // The values are narrowed to int through the fields' formatted numbers, not read from
        // their raw text.
        return new Result(dialog.isCanceled(), creator.getFirstValue(), creator.getSecondValue());

    }

    private LNTwoNumbersInputDialogCreator( @NotNull final Data firstLabelText, final long firstValue, final @NotNull Data secondLabelText,
                                            final long secondValue, Bounds bounds ) {
        firstLabel = new LNLabel(firstLabelText);
        secondLabel = new LNLabel(secondLabelText);
        firstField = new FormattedNumberField(new NaturalFormattedNumber(firstValue, true));
        secondField = new FormattedNumberField(new NaturalFormattedNumber(secondValue, true));

        this.bounds = bounds;
        // With bounds, the start values go through the same checks as typed input. For example, a
        // first value of 0 with bounds.x of 1 leaves OK unusable until it is corrected.
        if (!bounds.isNIL()) {
            validateFirst("" + firstValue);
            validateSecond("" + secondValue);
        } else {
            firstValid.set(true);
            secondValid.set(true);
        }

        // buildLayout reads the bounds field, so it runs only after bounds has been assigned.
        buildLayout();
    }

    private void buildLayout() {

        firstField.selectAll();
        secondField.selectAll();
        final FormPanel formPanel = getFormPanel();
        try {
            formPanel.add(0, 0, firstLabel, FormPanel.LABEL_WEST);
            formPanel.add(1, 0, firstField, FormPanel.WEST);
            formPanel.add(0, 1, secondLabel, FormPanel.LABEL_WEST);
            formPanel.add(1, 1, secondField, FormPanel.WEST);
            formPanel.setMinimumSize(new Dimension(200, 0));

            // Swing calls verify when focus tries to leave a field, and a false answer keeps focus
            // in that field. Each call also updates the matching flag, and through it the OK
            // button.
            if (!bounds.isNIL()) {
                firstField.setMinValue(bounds.x);
                firstField.setMaxValue(bounds.width);
                secondField.setMinValue(bounds.y);
                secondField.setMaxValue(bounds.height);
                firstField.setInputVerifier(new InputVerifier() {
                    @Override
                    public boolean verify(JComponent input) {
                        final String inputString = ((JTextField) input).getText();
                        return validateFirst(inputString);
                    }
                });
                secondField.setInputVerifier(new InputVerifier() {
                    @Override
                    public boolean verify(JComponent input) {
                        final String inputString = ((JTextField) input).getText();
                        return validateSecond(inputString);
                    }
                });
            }
        } catch (final NumberFormatException ex) {
            throw passThrough(ex);
        }
        // A JTextField fires an action on Enter. Both fields answer it by moving on as if Tab had
        // been pressed.
        firstField.addActionListener(this::advanceFocus);
        secondField.addActionListener(this::advanceFocus);
    }

    /**
     * Parses the text as a double and checks it inclusively against bounds.x and bounds.width.
     * With x 1 and width 100, "100" gives true, "150" gives false, and "abc" reaches the
     * NumberFormatException branch and gives false. It returns the updated flag so the verifier
     * can use it as its answer.
     */
    private boolean validateFirst(String inputString) {
        try {
            double inputSquared = Double.parseDouble(inputString);
            firstValid.set(inputSquared >= bounds.x && inputSquared <= bounds.width);
        } catch (NumberFormatException e) {
            firstValid.set(false);
        }
        return firstValid.isTrue();
    }

    /**
     * Works like validateFirst, but against bounds.y and bounds.height, and it updates
     * secondValid.
     */
    private boolean validateSecond(String inputString) {
        try {
            double inputSquared = Double.parseDouble(inputString);
            secondValid.set(inputSquared >= bounds.y && inputSquared <= bounds.height);
        } catch (NumberFormatException e) {
            secondValid.set(false);
        }
        return secondValid.isTrue();
    }

    private FormPanel getFormPanel() {
        return formPanel;
    }

    private int getFirstValue() {
        return firstField.getFormattedNumber().intValue();
    }

    private int getSecondValue() {
        return secondField.getFormattedNumber().intValue();
    }

    /**
     * Dispatches a synthetic Tab key press to the field that fired the action, so the field
     * handles it like a real Tab. invokeLater defers it until after the current action event has
     * been processed.
     */
    private void advanceFocus( final ActionEvent e ) {
        final JTextField typer = (JTextField) e.getSource();
        LNSwingUtilities.invokeLater(() -> typer.dispatchEvent(
                new KeyEvent(typer, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_TAB,
                        "\t".charAt(0))));
    }

    private static NumberFormatException passThrough( final NumberFormatException e ) {
        return e;
    }

}
