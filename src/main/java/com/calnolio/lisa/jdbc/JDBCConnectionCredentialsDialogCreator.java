/*
 * Builds and shows an OK/Cancel dialog asking for database user name and password, then turns the
 * input into a new JDBCDatabaseConfig. showDialog creates an instance around the current config,
 * lays out the form, shows the dialog with focus on the password field, and reads the cancel state
 * once show() has returned. The new config is built only through the Supplier handed to Result, so
 * nothing is read from the fields when the user cancels. Every other setting in the new config is
 * copied from the original config.
 */
package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.util.function.Supplier;

import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * UI part for the Password/User-Input Dialog
 */
public class JDBCConnectionCredentialsDialogCreator {

    /**
     * Root panel used as the dialog content; initComponents fills it with a message label and the
     * nested credentials panel.
     */
    private final FormPanel form = new FormPanel(true);

    private final StringField userField = new StringField();
    private final LNPasswordField passwordField = new LNPasswordField();

    /**
     * Source of the driver, URL, catalog, schema and session id that are copied into the new
     * config, and of the prefilled user name.
     */
    private final JDBCDatabaseConfig config;

    public static Result showDialog(@NotNull XWindow parent, @NotNull UIContext uiCtx, @NotNull JDBCDatabaseConfig config) {
        JDBCConnectionCredentialsDialogCreator creator = new JDBCConnectionCredentialsDialogCreator(config);

        final XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiCtx)
                .owner(parent).content(creator.form).title(UIText.DE("Verbindungsinformationen"))
                .focusedComponentOnShow(creator.passwordField).create();
        dialog.show();
        // The method reference defers building the config to Result, which calls it only when the
        // dialog was not canceled.
        return new Result(dialog.isCanceled(), creator::buildConfigWithNewCredentials);
    }

    /**
     * @param config the database config as of now
     */
    private JDBCConnectionCredentialsDialogCreator(@NotNull JDBCDatabaseConfig config) {
        this.config = config;
        initComponents();
    }

    private void initComponents() {

        LNLabel messageLabel = LNLabel.createText(UIText.DE("Bitte geben Sie Benutzername und Kennwort an!"));
        InnerFormPanel credentialsPanel = new InnerFormPanel();
        FormLayout credentialsLayout = FormLayout.createEmbeddedDefault(credentialsPanel);
        // A grid of two rows, with the captions in column 0 and the input fields in column 1.
        credentialsLayout.add(0, 0, LNLabel.createCaption(UIText.DE("Benutzer:")), FormLayout.LABEL_WEST);
        credentialsLayout.add(1, 0, userField, FormLayout.HORIZONTAL_FILL);
        credentialsLayout.add(0, 1, LNLabel.createCaption(UIText.DE("Kennwort:")), FormLayout.LABEL_WEST);
        credentialsLayout.add(1, 1, passwordField, FormLayout.HORIZONTAL_FILL);

        // Only the field column grows and shrinks, so the captions keep their width.
        credentialsLayout.addColumnToFillIfSpaceAvailable(1);
        credentialsLayout.setColumnToCrunchIfNecessary(1, 300);

        form.add(0, 0, messageLabel, FormAlignment.HORIZONTAL_FILL);
        form.add(0, 1, credentialsPanel, FormAlignment.BOTH_FILL);

        // The user field starts with the configured user name, while the password field starts
        // empty.
        userField.setStringValue(config.getUserName());

        form.addColToFillIfSpaceAvailable(0);
        form.setColToCrunchIfNecessary(0, 400);
    }

    /**
     * @return the database configuration using the user input credentials
     */
    private JDBCDatabaseConfig buildConfigWithNewCredentials() {
        // The only values taken from the dialog are the user name and the password; all other
        // arguments are read from the original config.
        return new JDBCDatabaseConfig(
                config.getDriverJavaClassName(),
                config.getUrl(),
                userField.getStringValue(),
                passwordField.getPasswordString(),
                config.getCatalogName(), config.getSchemaName(), config.getSessionId());
    }

    /**
     * Immutable dialog result that additionally holds the database configuration
     * with new credentials (user + password) in case the user doesn't hit the cancel button.
     */
    public static class Result extends DialogResult {

        private final JDBCDatabaseConfig config;

        private Result(boolean canceled, Supplier<JDBCDatabaseConfig> createConfig) {
            super(canceled);
            // The config is built only when the dialog was not canceled, so it is null exactly
            // when canceled is true.
            this.config = canceled ? null : createConfig.get();
        }

        /**
         * The database configuration with new credentials or {@code null} if
         * the dialog was canceled
         * @return never null unless the dialog was canceled
         */
        @Nullable
        public JDBCDatabaseConfig getConfigWithNewCredentials() {
            return config;
        }
    }
}
