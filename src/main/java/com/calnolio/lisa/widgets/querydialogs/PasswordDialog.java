/*
 * Asks the user for a password in an OK/Cancel dialog and turns the typed characters into a
 * SecurePassword through a caller-supplied PasswordFunction. show builds the form, registers
 * onCommit as the commit handler, and after the dialog is shown returns the result field that
 * onCommit last stored. On each commit attempt, an empty field or a checked exception from the
 * function shows an error message and leaves result null, so the commit callback is not run;
 * otherwise the computed password is kept and the callback runs. An optional message is placed
 * above the password row.
 */
package com.calnolio.lisa.widgets.querydialogs;

import com.calnolio.lisa.security.SecurePassword;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.XWindowContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PasswordDialog {
	@SuppressWarnings("FieldCanBeLocal") 
	private final FormPanel form = new FormPanel(true);
	private final LNPasswordField passwordField = new LNPasswordField();
	private final PasswordFunction function;

	/**
	 * Overwritten on every commit attempt, so a failed attempt after a successful one resets it to
	 * null.
	 */
	private SecurePassword result = null;

	@NotNull
	static Optional<SecurePassword> show(@NotNull XWindow parent, @Nullable XWindowContext globalXWindowContext,
	                                       @NotNull UIText title, @NotNull Data message,
	                                       @NotNull PasswordFunction function) {
		PasswordDialog dialog = new PasswordDialog(message, function);

		XOKCancelDialog xOKCancelDialog = DialogBuilder.forOKCancel(globalXWindowContext)
				.owner(parent)
				.content(dialog.form)
				.title(title)
				.focusedComponentOnShow(dialog.passwordField)
				.onCommit(dialog::onCommit)
				.create();

		xOKCancelDialog.show();

		// A canceled dialog yields empty whatever result holds; otherwise the value stored by the
		// last onCommit is returned.
		return xOKCancelDialog.isCanceled()
				? Optional.empty()
				: Optional.of(
				dialog.result
		);
	}

	private PasswordDialog(@NotNull Data message, @NotNull PasswordFunction function) {
		this.function = function;
		buildForm(message);
	}

	private void buildForm(@NotNull Data message) {
		// row advances only when the message label is added, so the password row lands on row 0
		// without a message and on row 1 with one, under a label spanning both columns.
		int row = 0;
		if (!message.isNIL()) {
			MultiLineLabel messageLabel = new MultiLineLabel(message);
			messageLabel.setColumns(25);
			this.form.add(0, row++, 2, 1, messageLabel, FormAlignment.HORIZONTAL_FILL);
		}

		this.form.add(0, row, LNLabel.createCaption(UIText.DE("Kennwort:")), FormAlignment.LABEL_WEST);
		this.form.add(1, row, this.passwordField);
	}

	private void onCommit(@NotNull Runnable callback) {
		this.result = calculateOrReportError();
		// A null result means that no password could be calculated, meaning that
		// we don't want to call the callback
		if (this.result != null) {
			callback.run();
		}
	}
	
	@Nullable
	private SecurePassword calculateOrReportError() {
		try {
			return calculatePassword();
		}
		catch (LNCheckedException e) {
			LNOptionPane.showErrorMessage(this.form.getXWindow(), UIText.DE("Kennwortverarbeitung"), LNException.getMessageDataFrom(e));
			return null;
		}
	}

	@Nullable
	private SecurePassword calculatePassword() throws LNCheckedException {
        // The empty check comes first, so the function never receives a zero-length array.
        char[] pwd = this.passwordField.getCompatiblePassword();

		if (pwd.length > 0) {
			return this.function.calculate(pwd);
		}
		else {
			// The error reuses the enclosing dialog's title, found by walking up from the form.
			XDialog xDialog = LNSwingUtilities.getXDialogAncestor(this.form);
			LNOptionPane.showErrorMessage(xDialog, xDialog.getTitleData(), UIText.DE("Bitte geben Sie ein Kennwort ein!"));
			return null;
		}
	}
}
