package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FormAlignment;

import java.awt.Component;
import java.util.function.BiConsumer;
import java.util.function.Function;

import ln.base_data.Data;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

/**
 * This class represents a dialog with a field to enter a value.
 *
 * @param <T> the type of the field, i.e. extends swing's Component-class
 * @param <V> the type of the value being edited
 *
 */
public final class LNInputDialogCreator<T extends Component, V> {

    /**
     * Pairs the dialog's cancel flag with the field's value as read after the dialog closed.
     */
    public static final class Result<V> extends DialogResult {
        private final V value;

        public Result(boolean canceled, V value) {
            super(canceled);
            this.value = value;
        }

        public V getNewValue() {
            return value;
        }
    }

    /**
     * Displays a dialog to enter a value. A value will be entered into a created field via the passed in
     * {@code valueSetter} and the final result will be retrieved via the passed in {@code valueGetter}.
     *
     * @param owner the UIContext or null, if it's not available
     * @param field the field, which is created beforehand, i.e. {@code new StringField}-instance
     * @param valueGetter a Function to get the final value from the field
     * @param valueSetter a Consumer to set the value to the field
     * @param title the title of the window
     * @param inputCaption a caption for the field
     * @param value the value to be entered into the field using the given consumer
     *
     * @return a {@link Result}-instance. This will always be returned
     */
    public static <T extends Component,V> Result<V> showDialog(UIContext owner, XComponent refComponent, T field, Function<T,V> valueGetter,
                                                            BiConsumer<T,V> valueSetter, @NotNull Data title,
                                                            @NotNull Data inputCaption, V value) {

        // The constructor writes the initial value into the field, so the dialog opens showing it.
        LNInputDialogCreator<T,V> creator = new LNInputDialogCreator<>(field, valueSetter, inputCaption, value);
        // refComponent must not be null because it is dereferenced here; only its window may be
        // missing.
        XWindow xWindow = refComponent.getXWindowOrNull();
        XDialog dialog = DialogBuilder.forOKCancel(owner)
                .owner(xWindow)
                .title(title)
                .content(creator.formPanel)
                .create();

        dialog.show();
        // The value is read even when the dialog was canceled, so callers must check isCanceled
        // before using getNewValue.
        return new Result<>(dialog.isCanceled(),valueGetter.apply(field));

    }

    private final FormPanel formPanel = new FormPanel(true);

    private LNInputDialogCreator(T field, BiConsumer<T,V> valueSetter, @NotNull Data inputCaption, V value) {

        // set initial value
        valueSetter.accept(field,value);

        // 0 0 ----- Caption -----
        LNLabel captionLabel = LNLabel.createCaption(inputCaption);
        formPanel.add(0, 0, captionLabel);

        // 1 0 ----- Field -----
        formPanel.add(1, 0, field, FormAlignment.HORIZONTAL_FILL);
        // Column 1 holds the field, so only the field widens when the dialog grows and the caption
        // keeps its width.
        formPanel.addColToFillIfSpaceAvailable(1);
    }
}
