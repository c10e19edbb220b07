/*
 * Shows a modal OK/Cancel dialog with a headline, a message and one password field, and checks the
 * entered password against a given PasswordHash on commit. showDialog builds the panel, installs
 * verifyAndRun as the commit handler and blocks in show(). It then returns the cancel flag
 * together with the hash that verifyAndRun left in derivedVerifier. The commit task runs only when
 * the derived hash equals the verifier, so a wrong password gets an error message instead of a
 * commit.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;
import com.calnolio.lisa.security.Pbkdf2PasswordHash;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.imdb.string.WrongCharacterException;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

import org.jetbrains.annotations.NotNull;

public final class LNOneInputPasswordDialogCreator {

    private final PasswordHash verifier;

    private final Data errorMessage;

    /**
     * Hash from the latest commit attempt; it is null until verifyAndRun reaches the hashing step,
     * and a failed attempt's value remains until the next try.
     */
    private PasswordHash derivedVerifier;

    private final LNLabel headlineLabel = LNLabel.createEmptyText();

    private final LNLabel messageLabel = LNLabel.createEmptyText();

    private final LNPasswordField passwordField = new LNPasswordField();

    private final FormPanel formPanel = new FormPanel(true);


    private LNOneInputPasswordDialogCreator(@NotNull Data headline, @NotNull Data message,
                                            PasswordHash verifier, @NotNull Data errorMessage) {
        this.verifier = verifier;
        this.errorMessage = errorMessage;
        headlineLabel.setText(headline);
        messageLabel.setText(message);
        layoutComponents();
    }

    public static ResultMap<String> showDialog(XWindow owner, UIContext uiContext,
                                                 @NotNull Data title,
                                                 @NotNull Data headline, @NotNull Data message,
                                                 PasswordHash verifier, @NotNull Data errorMessage) {
        LNOneInputPasswordDialogCreator creator = new LNOneInputPasswordDialogCreator(headline, message, verifier,
                errorMessage);
        XOKCancelDialog dialog =
                DialogBuilder.forOKCancel(uiContext)
                        .owner(owner)
                        .content(creator.formPanel)
                        .onCommit(creator::verifyAndRun)
                        .title(title)
                        .create();
        dialog.show();
        // The hash is stored under enteredPassword whatever the cancel flag says, and is null if
        // no commit was attempted, so callers read it together with the flag.
        ResultMap results = new ResultMap(dialog.isCanceled());
        results.set("enteredPassword", creator.getDerivedVerifier());
        return results;
    }

    private void layoutComponents() {
        InnerFormPanel panel = new InnerFormPanel();
        FormLayout formLayout = FormLayout.createEmbeddedDefault(panel);
        headlineLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
        passwordField.setMinimumSize(new Dimension(120, 0));
        formLayout.add(0, 0, headlineLabel, FormAlignment.HORIZONTAL_FILL);
        formLayout.add(0, 1, messageLabel, FormAlignment.HORIZONTAL_FILL);
        formLayout.add(0, 2, passwordField, FormAlignment.HORIZONTAL_FILL);
        formPanel.add(0, 0, panel, FormAlignment.HORIZONTAL_FILL);
    }

    /**
     * Runs the dialog's commit task only on a hash match; if the field yields a null password
     * string, nothing happens at all, with no task run and no message shown.
     */
    private void verifyAndRun(Runnable task) {
        try {
            if (passwordField.getPasswordString() != null) {
                char[] enteredPassword = passwordField.getCompatiblePassword();
                // A PBKDF2 verifier is matched by hashing the input with the verifier's own salt,
                // since a new salt would give a different hash for the same password and equals
                // would fail.
                if (verifier instanceof Pbkdf2PasswordHash) {
                    byte[] salt = ((Pbkdf2PasswordHash) verifier).getSalt();
                    derivedVerifier = PasswordHashes.fromPassword(enteredPassword, salt);
                } else {
                    derivedVerifier = PasswordHashes.fromChars(enteredPassword, true);
                }
                // On a mismatch the error text is shown and focus returns to the field so the user
                // can retype.
                if (verifier.equals(derivedVerifier)) {
                    task.run();
                } else {
                    LNOptionPane.showErrorMessage(formPanel, Text.NIL, errorMessage);
                    passwordField.requestFocus();
                }
            }
        } catch (WrongCharacterException e) {
            // A WrongCharacterException from reading or hashing the input shows its own message
            // and refocuses the field; the task is not run.
            LNOptionPane.showErrorMessage(formPanel, Text.NIL, e.getMessageData());
            passwordField.requestFocus();
        }
    }


    private PasswordHash getDerivedVerifier() {
        return derivedVerifier;
    }

}
