/*
 * Asks the user for one line of text in an OK/Cancel dialog and returns the field's value unless
 * the dialog is canceled. The form takes one of two layouts, chosen by whether a type preset is
 * given. onCommit lets the commit go ahead only when the caller's validator returns a NIL UIText;
 * otherwise the validator's text is shown as an error under the dialog title.
 */
package com.calnolio.lisa.widgets.querydialogs;

import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormAlignment;

import java.awt.Dimension;
import java.util.Optional;
import java.util.function.Function;

import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.XWindowContext;

import org.jetbrains.annotations.NotNull;

final class StringDialog {
	@SuppressWarnings("FieldCanBeLocal")
	private final FormPanel form = new FormPanel(true);
	private final StringField textField = new StringField();
	private final UIText title;
	private final Function<@NotNull String, @NotNull UIText> validator;

	@NotNull
	static Optional<String> show(@NotNull XWindow parent,
	                              @NotNull XWindowContext globalXWindowContext,
	                              @NotNull UIText title,
	                              @NotNull UIText prompt,
	                              @NotNull UIText typePreset,
	                              @NotNull Function<@NotNull String, @NotNull UIText> validator) {
		StringDialog dialog = new StringDialog(title, prompt, typePreset, validator);

		XOKCancelDialog xOKCancelDialog = DialogBuilder.forOKCancel(globalXWindowContext)
				.owner(parent)
				.content(dialog.form)
				.onCommit(dialog::onCommit)
				.title(title)
				.create();

		xOKCancelDialog.show();

		return xOKCancelDialog.isCanceled()
				? Optional.empty()
				: Optional.of(dialog.textField.getStringValue());
	}

	private StringDialog(@NotNull UIText title,
	                     @NotNull UIText prompt,
	                     @NotNull UIText typePreset,
	                     @NotNull Function<@NotNull String, @NotNull UIText> validator) {
		this.title = title;
		this.validator = validator;
		buildForm(prompt, typePreset);
	}

	/**
	 * The validator sees the current text on every commit attempt; for example, a validator that
	 * returns a non-NIL message for an empty string keeps the callback from running and shows that
	 * message instead.
	 */
	private void onCommit(Runnable callbackWithoutError) {
		UIText validatorError = validator.apply(textField.getStringValue());
		if (validatorError.isNIL()) {
			callbackWithoutError.run();
		}
		else {
			LNOptionPane.showErrorMessage(form, title, validatorError);
		}
	}

	private void buildForm(@NotNull UIText prompt, @NotNull UIText typePreset) {
		// Only the width is constrained to at least 250; the minimum height of 0 puts no limit on
		// height.
		textField.setMinimumSize(new Dimension(250, 0));
		// Without a preset, an optional caption sits in row 0 and the field fills row 1, with its
		// column allowed to grow. With a preset, the caption spans two columns, then one labelled
		// row shows the preset as a message label and the next holds the field.
		if (typePreset.isNIL()) {
			if (!prompt.isNIL()) {
				form.add(0, 0, LNLabel.createCaption(prompt));
			}
			form.add(0, 1, textField, FormAlignment.HORIZONTAL_FILL);
			form.addColToFillIfSpaceAvailable(textField);
		}
		else {
			if (!prompt.isNIL()) {
				form.add(0, 0, 2, 1, LNLabel.createCaption(prompt));
			}

			form.add(0, 1, LNLabel.createCaption(UIText.DE("Typ:")), FormAlignment.LABEL_WEST);
			form.add(1, 1, LNLabel.createMessageLabel(typePreset), FormAlignment.HORIZONTAL_FILL);

			form.add(0, 2, LNLabel.createCaption(UIText.DE("Name:")), FormAlignment.LABEL_WEST);
			form.add(1, 2, textField, FormAlignment.HORIZONTAL_FILL);
		}
	}
}
