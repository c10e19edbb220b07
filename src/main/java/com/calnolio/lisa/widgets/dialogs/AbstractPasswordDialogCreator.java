package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.security.Md5PasswordHash;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.Arrays;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.imdb.string.WrongCharacterException;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.GenericResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for dialog creators used to create new panels for entering and
 * confirming a new password. Subclasses implement the action that is
 * executed before the dialog is committed.
 * <p>
 * This class also provides methods for checking entered passwords.
 *
 */
public abstract class AbstractPasswordDialogCreator {

	protected static final UIText SET_PASSWORD_STRING = UIText
			.DE("Kennwort festlegen");
	protected static final UIText CHANGE_PASSWORD_STRING = UIText
			.DE("Kennwort ändern");
	protected static final UIText PASSWORD_WAS_CHANGED_STRING = UIText
			.DE("Das Kennwort wurde geändert!");
	private static final UIText PASSWORD_PROCESSING_STRING = UIText
			.DE("Kennwortverarbeitung");

	protected LNLabel passwordLabel = LNLabel
			.createCaption(UIText.DE("Kennwort:"));
	protected LNLabel reenterPasswordLabel = LNLabel
			.createCaption(UIText.DE("Kennwort wiederholen:"));

	protected LNPasswordField passwordField = new LNPasswordField();
	protected LNPasswordField reenterPasswordField = new LNPasswordField();

	protected final FormPanel formPanel = new FormPanel();

	protected final UIContext uiContext;

	private Md5PasswordHash password;
	private final boolean modal;

	private final Data title;
	private XComponent focusedComponent;

	private Integer pendingValue;
	/**
	 * Entry point: create password dialog and return the new password if
	 * successfully changed.
	 *
	 * @return the result holding the canceled state and the new password
	 */
	public static @NotNull GenericResult<Md5PasswordHash> showDialog(UIContext uiContext,
			AbstractPasswordDialogCreator creator) {
		// The builder reads focusedComponent and title when this line runs. A subclass must
		// therefore call setFocusedComponentOnShow in its constructor, before showDialog is
		// called.
		OKCancelDialogBuilder builder = DialogBuilder.forOKCancel(uiContext)
				.owner(uiContext).content(creator.formPanel)
				.focusedComponentOnShow(creator.focusedComponent)
				.onCommit(creator::onCommit).onCancel(creator::onCancel)
				.title(creator.title);
		if (!creator.modal) {
			builder.notModal();
		}
		XOKCancelDialog dialog = builder.create();
		dialog.show();
		// The password is returned even when the dialog was canceled, so callers must check the
		// canceled flag first. It stays null unless a subclass called setPassword.
		return new GenericResult<>(dialog.isCanceled(), creator.getPassword());
	}

	protected AbstractPasswordDialogCreator(UIContext uiContext,
			@NotNull Data title, boolean modal) {
		this.uiContext = uiContext;
		this.title = title;
		this.modal = modal;
	}

	/**
	 * Only takes effect if called before showDialog builds the dialog.
	 */
	protected void setFocusedComponentOnShow(XComponent component) {
		this.focusedComponent = component;
	}

	/**
	 * Rules are checked in order: both entries must match, then the password needs at least 3
	 * chars. Only the first failing rule shows an error dialog. Two empty arrays pass the match
	 * check and then fail on length.
	 */
	public static boolean checkNewPassword(@NotNull char[] one,
			@NotNull char[] two, @Nullable XWindow parent) {
		if (!checkReentryDefaultMessage(one, two, parent)) {
			return false;
		}

		if (one.length < 3) {
			LNOptionPane.showErrorMessage(parent, SET_PASSWORD_STRING,
					UIText.DE(
							"Das Kennwort ist zu kurz. Bitte geben Sie mindestens drei Zeichen ein!"));
			return false;
		}
		return true;
	}

	public static boolean checkReentryDefaultMessage(char[] one, char[] two,
			@Nullable XWindow parent) {
		return checkMatching(one, two, parent,
				UIText.DE("Die Kennwörter stimmen nicht überein!"));
	}

	/**
	 * Arrays.equals compares length and every char, so a different length or a different case is a
	 * mismatch.
	 */
	private static boolean checkMatching(char[] one, char[] two,
			@Nullable XWindow parent, Data message) {
		if (!Arrays.equals(one, two)) {
			LNOptionPane.showErrorMessage(parent, SET_PASSWORD_STRING, message);
			return false;
		}
		return true;
	}

	private static String toPasswordString(char[] password) {
		return String.valueOf(password);
	}

	protected void setPassword(@Nullable Md5PasswordHash password) {
		this.password = password;
	}

	/**
	 * Hook to cancel the dialog
	 */
	public void onCancel(Runnable action) {
		action.run();
	}

	/**
	 * The action, which lets the dialog commit, runs only when handleOK returns true. A
	 * WrongCharacterException shows its message and leaves the dialog open.
	 */
	public void onCommit(Runnable action) {
		try {
			if (handleOK()) {
				action.run();
			}
		} catch (WrongCharacterException e) {
			LNOptionPane.showErrorMessage(formPanel.getXWindow(),
					PASSWORD_PROCESSING_STRING, e.getMessageData());
		}
	}

	@NotNull
	private XDialog getDialog() {
		return LNSwingUtilities.getXDialogAncestor(formPanel);
	}

	public Md5PasswordHash getPassword() {
		return password;
	}

	/**
	 * Handles actions to be taken when OK was pressed. The dialog will be closed if
	 * this method returns true.
	 *
	 * @return true if dialog can be closed
	 */
	protected abstract boolean handleOK() throws WrongCharacterException;

}
