/*
 * Builds the dialog that sets, changes or removes a password and turns its input into a new hash.
 * The DialogMode chosen by the caller picks the title, the acknowledgement text and the checks run
 * on OK. In the change form, two radio buttons switch the mode between CHANGE_PASSWORD_MODE and
 * RESET_PASSWORD_MODE and show or hide the new-password fields. handleOK hands the old hash and
 * the three field values to the current mode and stores the result with setPassword. On failure,
 * it shows the exception's message instead.
 */
package com.calnolio.lisa.widgets.password;

import com.calnolio.lisa.security.Md5PasswordHash;
import com.calnolio.lisa.security.Pbkdf2PasswordHash;
import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.dialogs.AbstractPasswordDialogCreator;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.Arrays;

import javax.swing.ButtonGroup;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.imdb.string.WrongCharacterException;
import ln.ui_x.dialog.result.GenericResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultPasswordDialogCreator extends AbstractPasswordDialogCreator {

  private static final UIText passwordSetText = UIText.DE("Das Kennwort wurde festgelegt!");
  private static final UIText passwordRemovedText = UIText.DE("Das Kennwort wurde aufgehoben!");

  @NotNull
  private final LNPasswordField oldPasswordField = new LNPasswordField();
  @NotNull
  private final LNRadioButton changePasswordRadio = new LNRadioButton(UIText.DE("Kennwort ändern"));

  @NotNull
  private final LNRadioButton removePasswordRadio = new LNRadioButton(UIText.DE("Kennwort aufheben"));

  /**
   * Not final because the radio button listeners switch it between change and reset.
   */
  @NotNull
  private DialogMode mode;

  /**
   * Null means no password exists yet, which forces the set-password form whatever mode was
   * passed.
   */
  @Nullable
  private final PasswordHash oldPassword;

  /**
   * Always opens in SET_PASSWORD_REQUEST_MODE with no old hash, and returns null when the dialog
   * is canceled.
   */
  public static PasswordHash showDialog(final UIContext context) {
    final GenericResult<Md5PasswordHash> result = showDialogWithOldPassword(context, null, DialogMode.SET_PASSWORD_REQUEST_MODE);
    return result.wasDialogCanceled() ? null : result.getResult();
  }

  public static GenericResult<Md5PasswordHash> showDialogWithOldPassword(final UIContext context, @Nullable
      final PasswordHash oldPassword, final DialogMode mode) {
    return showDialog(context, new DefaultPasswordDialogCreator(context, oldPassword, mode));
  }

  private DefaultPasswordDialogCreator(final UIContext uiContext, @Nullable final PasswordHash oldPassword,
                                       @NotNull final DialogMode mode) {
    super(uiContext, mode.getTitle(), true);
    this.mode = mode;
    this.oldPassword = oldPassword;
    // The radios share a ButtonGroup, so one switch fires both listeners with the same value. For
    // example, choosing remove yields false from both, which means RESET_PASSWORD_MODE. Because
    // these listeners exist before layoutForm runs, the initial selection in buildTopPanel already
    // sets CHANGE_PASSWORD_MODE.
    changePasswordRadio.addItemListener(event -> applyRadioSelection(event.getStateChange() == ItemEvent.SELECTED));

    removePasswordRadio.addItemListener(event -> applyRadioSelection(event.getStateChange() == ItemEvent.DESELECTED));

    layoutForm();
  }

  @Override
  protected boolean handleOK() throws WrongCharacterException {
    // Returns false after showing the error message, and true only after the new value has been
    // stored and acknowledged. WrongCharacterException is passed on to the caller.
    final Md5PasswordHash newPassword;
    try {
      newPassword =
          mode.checkAndGetCorrectPassword(oldPassword, oldPasswordField.getCompatiblePassword(), passwordField.getCompatiblePassword(),
                                          reenterPasswordField.getCompatiblePassword());
      // Reached only when every check of the mode has passed; in RESET_PASSWORD_MODE the value
      // stored is null.
      setPassword(newPassword);
    } catch (final PasswordException e) {
      LNOptionPane.showErrorMessage(formPanel, mode.getTitle(), e.getMessageData());
      return false;
    }

    LNOptionPane.showInformationMessage(formPanel, mode.getTitle(), mode.getAcknowledgeText());

    return true;
  }

  private void layoutForm() {
    final InnerFormPanel topPanel = buildTopPanel();

    final InnerFormPanel bottomPanel = new InnerFormPanel();
    final FormLayout bottomLayout = FormLayout.createEmbeddedDefault(bottomPanel);
    bottomLayout.addColumnToFillIfSpaceAvailable(1);

    // The old-password row 0 exists only when a password is being changed; otherwise row 0 stays
    // empty.
    if(!isSetPasswordMode()) {
      bottomLayout.add(0, 0, LNLabel.createCaption(UIText.DE("Altes Kennwort:")), FormAlignment.LABEL_WEST);
      bottomLayout.add(1, 0, oldPasswordField, FormAlignment.HORIZONTAL_FILL);
    }

    bottomLayout.add(0, 1, passwordLabel, FormAlignment.LABEL_WEST);
    bottomLayout.add(1, 1, passwordField, FormAlignment.HORIZONTAL_FILL);

    bottomLayout.add(0, 2, reenterPasswordLabel, FormAlignment.LABEL_WEST);
    bottomLayout.add(1, 2, reenterPasswordField, FormAlignment.HORIZONTAL_FILL);

    formPanel.add(0, 0, topPanel, FormAlignment.BOTH_FILL);
    formPanel.add(0, 1, bottomPanel, FormAlignment.BOTH_FILL);
    formPanel.addColToFillIfSpaceAvailable(0);
    // When height is short, the top row shrinks before the field rows.
    formPanel.setRowToCrunchIfNecessary(topPanel, 0);
    final Dimension preferredSize = formPanel.getPreferredSize();
    preferredSize.width += 15;
    formPanel.setPreferredSize(preferredSize);

    // Focus goes to the first field the user must fill.
    if (isSetPasswordMode()) {
      setFocusedComponentOnShow(passwordField);
    } else {
      setFocusedComponentOnShow(oldPasswordField);
    }
  }

  private InnerFormPanel buildTopPanel() {
    final InnerFormPanel topPanel = new InnerFormPanel();

    if(isSetPasswordMode()) {
      final FormLayout topLayout = FormLayout.createEmbeddedDefault(topPanel);
      topLayout.add(0, 0, 2, 1, new MultiLineLabel(UIText.DE("Bitte geben Sie ein Kennwort ein!")),
          FormAlignment.BOTH_FILL);
      topLayout.addColumnToFillIfSpaceAvailable(0);
    } else {
      final HorizontalFormFlowLayout topLayout = HorizontalFormFlowLayout.createForRadioButtons(topPanel);
      final ButtonGroup choiceGroup = new ButtonGroup();
      choiceGroup.add(changePasswordRadio);
      choiceGroup.add(removePasswordRadio);
      // Selecting the change radio fires its item listener, which sets the mode and shows the
      // new-password fields.
      choiceGroup.setSelected(changePasswordRadio.getModel(), true);

      topLayout.addColumn(changePasswordRadio);
      topLayout.addColumn(removePasswordRadio);
    }

    return topPanel;
  }

  /**
   * Receives true for change and false for remove. Both new-password fields are emptied on every
   * switch, so text typed before hiding them never reaches a later check.
   */
  private void applyRadioSelection(final boolean visible) {
    passwordLabel.setVisible(visible);
    passwordField.setVisible(visible);
    reenterPasswordLabel.setVisible(visible);
    reenterPasswordField.setVisible(visible);
    mode = visible ? DialogMode.CHANGE_PASSWORD_MODE : DialogMode.RESET_PASSWORD_MODE;
    passwordField.setText("");
    reenterPasswordField.setText("");
  }

  private boolean isSetPasswordMode() {
    // A missing old hash counts as set mode even if the caller asked to change or remove.
    return mode == DialogMode.SET_PASSWORD_REQUEST_MODE || oldPassword == null;
  }

  /**
   * Each constant supplies its own check. SET_PASSWORD_MODE and SET_PASSWORD_REQUEST_MODE run the
   * same check and differ only in isSetPasswordMode. RESET_PASSWORD_MODE returns null to mean the
   * password is removed.
   */
  public static enum DialogMode {
    SET_PASSWORD_MODE(SET_PASSWORD_STRING, passwordSetText) {
      @Override
      public Md5PasswordHash checkAndGetCorrectPassword(final PasswordHash oldPassword, final char[] oldPasswordChars, final char[] newPasswordChars,
                                                        final char[] newPasswordRepeatChars) throws PasswordException, WrongCharacterException {
        return verifyNewPassword(newPasswordChars, newPasswordRepeatChars);
      }
    },
    RESET_PASSWORD_MODE(CHANGE_PASSWORD_STRING, passwordRemovedText) {
      @Override
      public Md5PasswordHash checkAndGetCorrectPassword(final PasswordHash oldPassword, final char[] oldPasswordChars, final char[] newPasswordChars,
                                                        final char[] newPasswordRepeatChars) throws PasswordException, WrongCharacterException {
        // The new-password fields are ignored here; only the old password is checked.
        verifyOldPassword(oldPassword, oldPasswordChars);
        return null;
      }
    },
    CHANGE_PASSWORD_MODE(CHANGE_PASSWORD_STRING, PASSWORD_WAS_CHANGED_STRING) {
      @Override
      public Md5PasswordHash checkAndGetCorrectPassword(final PasswordHash oldPassword, final char[] oldPasswordChars, final char[] newPasswordChars,
                                                        final char[] newPasswordRepeatChars) throws PasswordException, WrongCharacterException {
        // The old password is verified before the new pair is compared, so a wrong old password is
        // reported first.
        verifyOldPassword(oldPassword, oldPasswordChars);
        final Md5PasswordHash newPasswordHash = verifyNewPassword(newPasswordChars, newPasswordRepeatChars);
        verifyPasswordChanged(oldPassword, newPasswordHash);
        return newPasswordHash;
      }
    },
    SET_PASSWORD_REQUEST_MODE(SET_PASSWORD_STRING, passwordSetText) {
      @Override
      public Md5PasswordHash checkAndGetCorrectPassword(final PasswordHash oldPassword, final char[] oldPasswordChars, final char[] newPasswordChars,
                                                        final char[] newPasswordRepeatChars) throws PasswordException, WrongCharacterException {
        return verifyNewPassword(newPasswordChars, newPasswordRepeatChars);
      }
    };

    private final UIText title;
    private final UIText acknowledgeText;

    DialogMode(@NotNull final UIText title, @NotNull final UIText acknowledgeText) {
      this.title = title;
      this.acknowledgeText = acknowledgeText;
    }

    private static Md5PasswordHash verifyNewPassword(final char[] newPasswordChars, final char[] newPasswordRepeatChars)
        throws WrongCharacterException, PasswordException {
      // Arrays.equals compares contents. Two empty arrays, or two nulls, count as matching.
      if (!Arrays.equals(newPasswordChars, newPasswordRepeatChars)) {
        throw new PasswordException(UIText.DE("Das neue Kennwort stimmt nicht überein!"));
      }

      return PasswordHashes.fromChars(newPasswordChars);
    }

    private static void verifyOldPassword(final PasswordHash oldPassword, final char[] oldPasswordChars)
        throws WrongCharacterException, PasswordException {
      final PasswordHash oldPasswordConfirmed;
      // A PBKDF2 hash is recomputed with the stored salt so that the same input yields an equal
      // hash; any other kind is rebuilt with fromChars.
      if (oldPassword instanceof Pbkdf2PasswordHash) {
        final Pbkdf2PasswordHash oldPbkdf2 = (Pbkdf2PasswordHash) oldPassword;
        oldPasswordConfirmed = PasswordHashes.fromPassword(String.valueOf(oldPasswordChars), oldPbkdf2.getSalt());
      } else {
        oldPasswordConfirmed = PasswordHashes.fromChars(oldPasswordChars);
      }

      // A null old hash always fails, so changing or removing needs an existing password.
      if (oldPassword == null || !oldPassword.equals(oldPasswordConfirmed)) {
        throw new PasswordException(UIText.DE("Das alte Kennwort wurde falsch angegeben!"));
      }
    }

    private static void verifyPasswordChanged(final PasswordHash oldPassword, final PasswordHash newPassword)
        throws PasswordException {
      // A null old hash also fails here, as does an unchanged password.
      if (oldPassword == null || oldPassword.equals(newPassword)) {
        throw new PasswordException(UITextBlock.DE("Das neue Kennwort entspricht dem alten Kennwort.\n" +
                                                   "Bitte geben Sie ein neues Kennwort ein!"));
      }
    }

    @NotNull
    public UIText getTitle() {
      return title;
    }

    @NotNull
    public UIText getAcknowledgeText() {
      return acknowledgeText;
    }

    public abstract Md5PasswordHash checkAndGetCorrectPassword(final PasswordHash oldPassword, final char[] oldPasswordChars,
                                                               final char[] newPasswordChars, final char[] newPasswordRepeatChars) throws PasswordException, WrongCharacterException;
  }

  /**
   * Carries the message that handleOK shows in the error box.
   */
  private static class PasswordException extends LNCheckedException {
    PasswordException(@NotNull final Data messageData) {
      super(messageData);
    }
  }

}
