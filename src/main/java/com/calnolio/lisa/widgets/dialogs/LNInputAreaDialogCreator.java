/*
 * Asks the user for multi-line text in an OK/cancel dialog and returns it, or null on cancel.
 * showDialog creates the instance, whose constructor places a prompt label above a scrollable text
 * area prefilled with the initial text. It then shows the dialog and reads the area only if the
 * dialog was confirmed.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Simple dialog creator to enter and edit multi-line texts.
 * 
 *
 */
public class LNInputAreaDialogCreator {

	private FormPanel formPanel = new FormPanel(true);
	private LNTextArea textArea = new LNTextArea();

	/**
	 * Displays the dialog.
	 * 
	 * @return the entered text if not canceled, otherwise null
	 */
	@Nullable
	public static String showDialog(@NotNull UIContext uiContext, @NotNull Data title, @NotNull Data promptText,
			@Nullable String initialText) {
		LNInputAreaDialogCreator creator = new LNInputAreaDialogCreator(promptText, initialText);
		
		XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext).owner(uiContext).title(title)
				.content(creator.formPanel).create();
		dialog.setDefaultButton(dialog.getOkButton());
		dialog.show();

		if (!dialog.isCanceled()) {
			return creator.textArea.getText();
		} else {
			return null;
		}
	}

	private LNInputAreaDialogCreator(@NotNull Data promptText, @Nullable String initialText) {
		LNLabel prompt = new LNLabel(promptText);

		textArea.setMinimumSize(new Dimension(360, 60));
		textArea.setText(initialText);
		textArea.setLineWrap(false);
		// The initial text is selected, so typing replaces it as a whole.
		textArea.selectAll();
		LNScrollPane scrollPane = LNScrollPane.create(textArea);

		formPanel.add(0, 0, prompt);
		formPanel.add(0, 1, scrollPane, FormPanel.BOTH_FILL);

		// Column 0 and row 1 absorb spare space, so enlarging the dialog grows the text area,
		// while its 360×60 minimum limits shrinking.
		formPanel.addColToFillIfSpaceAvailable(0);
		formPanel.addRowToFillIfSpaceAvailable(1);
	}
}
