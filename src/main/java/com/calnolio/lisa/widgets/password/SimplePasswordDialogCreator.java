/*
 * Builds a password entry dialog on top of AbstractPasswordDialogCreator and returns the entered
 * password as a PasswordHash. The static showDialog creates an instance, whose constructor
 * attaches visibility toggles to two radio buttons and then lays out the form. On OK, handleOK
 * hashes the typed characters and hands them to setPassword. showDialog casts the dialog's result
 * to PasswordHash, or returns null when the dialog was canceled.
 */
package com.calnolio.lisa.widgets.password;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.dialogs.AbstractPasswordDialogCreator;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.event.ItemEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.imdb.string.WrongCharacterException;
import ln.ui_x.dialog.result.GenericResult;

public final class SimplePasswordDialogCreator extends AbstractPasswordDialogCreator {
	private SimplePasswordDialogCreator(final UIContext uiContext) {
		super(uiContext, (Data) Text.valueOf("Kennwort eingeben"), true);
		final LNRadioButton rb = new LNRadioButton((Data) UIText.DE("Kennwort ändern"));
		final LNRadioButton rb2 = new LNRadioButton((Data) UIText.DE("Kennwort aufheben"));
		// Selecting the first button shows the password label and field, and deselecting it hides
		// them.
		rb.addItemListener(e -> setPasswordVisible(e.getStateChange() == ItemEvent.SELECTED));
		// The second button works the other way round: selecting it hides the password components,
		// and deselecting it shows them.
		rb2.addItemListener(e -> setPasswordVisible(e.getStateChange() == ItemEvent.DESELECTED));

		buildFormLayout();
	}

	public static PasswordHash showDialog(final UIContext uiContext) {
		final GenericResult result = showDialog(uiContext, new SimplePasswordDialogCreator(uiContext));
		// Null means the user canceled, so callers must tell that apart from a real hash.
		return result.wasDialogCanceled() ? null : (PasswordHash)result.getResult();
	}

	@Override
	protected boolean handleOK() throws WrongCharacterException {
		// A WrongCharacterException raised while reading the field propagates, and setPassword is
		// then not reached.
		setPassword(PasswordHashes.fromChars(passwordField.getCompatiblePassword()));
		return true;
	}

	private void buildFormLayout() {
		final InnerFormPanel panelForRadioButtons = createMessagePanel();

		final InnerFormPanel panelForOtherComponents = new InnerFormPanel();
		final FormLayout layout = FormLayout.createEmbeddedDefault(panelForOtherComponents);

		// Column 1 holds the password field, so only the field takes extra width.
		layout.addColumnToFillIfSpaceAvailable(1);

		layout.add(0, 1, passwordLabel, FormAlignment.LABEL_WEST);
		layout.add(1, 1, passwordField, FormAlignment.HORIZONTAL_FILL);

		formPanel.add(0, 0, panelForRadioButtons, FormAlignment.BOTH_FILL);
		formPanel.add(0, 1, panelForOtherComponents, FormAlignment.BOTH_FILL);
		formPanel.addColToFillIfSpaceAvailable(0);

		// The message row is the one allowed to shrink when space is short.
		formPanel.setRowToCrunchIfNecessary(panelForRadioButtons, 0);
	}

	private InnerFormPanel createMessagePanel() {
		final InnerFormPanel result = new InnerFormPanel();
		final FormLayout layout = FormLayout.createEmbeddedDefault(result);

		// The label starts at cell 0,0 and spans two columns and one row.
		layout.add(0, 0, 2, 1, new MultiLineLabel((Data) UIText.DE("Bitte geben Sie ein Kennwort ein!")), FormAlignment.BOTH_FILL);
		layout.addColumnToFillIfSpaceAvailable(0);

		return result;
	}

	private void setPasswordVisible(final boolean visible) {
		passwordLabel.setVisible(visible);
		passwordField.setVisible(visible);
	}
}
