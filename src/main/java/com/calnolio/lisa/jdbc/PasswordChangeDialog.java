/*
 * Shows an OK/Cancel form that changes the database password of the configured user. showDialog
 * creates the instance, whose constructor lays out the three password fields, and registers
 * changePassword to run when the user commits. changePassword opens a connection with the typed
 * old password and checks that the new password matches its repetition. It then runs an ALTER USER
 * statement built from a template and hands the new password to the caller's callback. Failures
 * are reported in message dialogs instead of being thrown to the caller.
 */
package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.dialogs.AbstractPasswordDialogCreator;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.layout.FormAlignment;

import java.util.function.Consumer;

import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.imdb.string.WrongCharacterException;
import ln.ui_x.dialog.DialogBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog to change password of user.
 *
 */
final class PasswordChangeDialog {

    @NotNull
    private static final String alterUserStatement = "ALTER USER %1 PASSWORD '%2';";

    public static void showDialog(@NotNull UIContext uiContext, @NotNull JDBCDatabaseConfig databaseConfig, @NotNull Consumer<String> callback) {
		final PasswordChangeDialog passwordChangeDialog = new PasswordChangeDialog(uiContext, databaseConfig, callback);
        // The old-password field gets focus when the dialog opens; it is also the first row placed
        // by buildLayout.
        DialogBuilder.forOKCancel(uiContext)
                .owner(uiContext)
                .title(UIText.DE("Kennwort ändern"))
                .content(passwordChangeDialog.formPanel)
                .focusedComponentOnShow(passwordChangeDialog.oldPasswordField)
                .onCommit(passwordChangeDialog::changePassword)
                .create().show();
    }

    private final FormPanel formPanel;
    private final LNLabel oldPasswordLabel;
    private final LNLabel newPasswordLabel;
    private final LNLabel repeatPasswordLabel;
    private final LNPasswordField newPasswordField;
    private final LNPasswordField oldPasswordField;
    private final LNPasswordField repeatPasswordField;
    @NotNull
	private final JDBCDatabaseConfig databaseConfig;
	@NotNull
	private final UIContext uiContext;
	@NotNull
    private Consumer<String> callback;


	private PasswordChangeDialog(@NotNull UIContext uiContext, @NotNull JDBCDatabaseConfig databaseConfig, @NotNull Consumer<String> callback) {
        this.formPanel = new FormPanel(true);
        this.oldPasswordLabel = LNLabel.createCaption(UIText.DE("Altes Kennwort:"));
        this.newPasswordLabel = LNLabel.createCaption(UIText.DE("Kennwort:"));
        this.repeatPasswordLabel = LNLabel.createCaption(UIText.DE("Kennwort wiederholen:"));
        this.newPasswordField = new LNPasswordField();
        this.oldPasswordField = new LNPasswordField();
        this.repeatPasswordField = new LNPasswordField();

		this.databaseConfig = databaseConfig;
		this.uiContext = uiContext;
		this.callback = callback;

       	buildLayout();
	}

	private void changePassword(Runnable onCommit) {
        // A copy of the stored configuration with only the password replaced by the one typed as
        // the old password, so the connection below is opened with it.
        JDBCDatabaseConfig oldPasswordConfig = configWithPassword(oldPasswordField.getPasswordString());

		// try-with-resources closes the connection on every path, including the early return and
		// both catch branches.
		try (JDBCConnection connection = oldPasswordConfig.createConnection()) {
			char[] newPasswordCharacters = newPasswordField.getCompatiblePassword();
			char[] repeatPasswordCharacters = repeatPasswordField.getCompatiblePassword();

			// If the check fails, the method returns without running the callback or onCommit, so
			// no password is changed.
			if (!AbstractPasswordDialogCreator.checkNewPassword(newPasswordCharacters, repeatPasswordCharacters, uiContext.getXWindow())) {
				return;
			}

			// The user name comes from the copied configuration and is therefore the same as in
			// databaseConfig.
			connection.executeUpdate(null, buildAlterUserSql(newPasswordField.getPassword(), oldPasswordConfig.getUserName()));
			// The callback sees the new password only after the update succeeded, and onCommit
			// runs last.
			callback.accept(newPasswordField.getPasswordString());
			onCommit.run();
		} catch (WrongCharacterException e) {
			// Raised by buildAlterUserSql when the new password contains a quote; the message is
			// shown and onCommit is not run.
			LNOptionPane.showErrorMessage(formPanel.getXWindow(), UIText.DE("Kennwort ändern"), e.getMessageData());
		} catch (LNSQLException e) {
            LNExceptionDialogCreator.newDialog(uiContext)
                    .withTitle(UIText.DE("Kennwort ändern"))
                    .withMessage(UIText.DE("Das Kennwort konnte nicht geändert werden."))
                    .show();
        }
    }

    private JDBCDatabaseConfig configWithPassword(final String password) {
        return new JDBCDatabaseConfig(
                databaseConfig.getDriverJavaClassName(),
                databaseConfig.getUrl(),
                databaseConfig.getUserName(),
                password,
                databaseConfig.getCatalogName(),
                databaseConfig.getSchemaName());
    }

    @NotNull
    private String buildAlterUserSql(@NotNull final char[] newPasswordCharacters, final String userName) throws WrongCharacterException {
		String newPassword = new String(newPasswordCharacters);

		// Example: a new password of ab'c is refused here, because its quote would end the quoted
		// literal in the statement early.
		if (newPassword.contains("'")) {
			throw new WrongCharacterException(UIText.text(LanguageTag.de_DE, "Das Kennwort darf das Zeichen %1 nicht enthalten.")
					.param("%1", Text.valueOf("'")).build());
		}

		// For user name APP and password abc, the result is ALTER USER APP PASSWORD 'abc'; with
		// the trailing semicolon kept from the template.
		return alterUserStatement.replace("%1", userName).replace("%2", newPassword);
	}

	private void buildLayout() {
        formPanel.add(0, 1, oldPasswordLabel, FormAlignment.LABEL_WEST);
        formPanel.add(1, 1, oldPasswordField, FormAlignment.HORIZONTAL_FILL);
        formPanel.add(0, 2, newPasswordLabel, FormAlignment.LABEL_WEST);
        formPanel.add(1, 2, newPasswordField, FormAlignment.HORIZONTAL_FILL);
        formPanel.add(0, 3, repeatPasswordLabel, FormAlignment.LABEL_WEST);
        formPanel.add(1, 3, repeatPasswordField, FormAlignment.HORIZONTAL_FILL);
        // Column 1 holds the fields and takes any spare width, while the labels stay in column 0
        // on rows 1 to 3.
        formPanel.addColToFillIfSpaceAvailable(1);
	}
}
