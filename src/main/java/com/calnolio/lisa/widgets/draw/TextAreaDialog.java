/*
 * Edits a TextArea's text in a scrollable multi-line field inside an OK/cancel dialog. The new
 * text is written back only on OK, and the boolean result reports whether that happened.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TextAreaDialog {

	/**
	 * Preferred size of the scroll pane; the form lets it grow in both directions.
	 */
	private static final int WIDTH = 300;
	private static final int HEIGHT = 200;
	
	private TextAreaDialog() {
	}
	
	static boolean editTextArea(@NotNull DrawEditor editor, @Nullable UIContext uiContext, @NotNull TextArea textArea) {
		// text area
		final LNTextArea textAreaField = new LNTextArea();
		textAreaField.setText(textArea.getText());
		
		// wrap with scrollPane
		final LNScrollPane pane = LNScrollPane.create();
		pane.setViewportView(textAreaField);
		pane.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		
		// create FormPanel
		final FormPanel formPanel = new FormPanel(false);
		formPanel.setBorder(BorderFactory.createEmptyBorder());

		formPanel.add(0, 0, pane, FormAlignment.BOTH_FILL);
		formPanel.addColToFillIfSpaceAvailable(0);
		formPanel.addRowToFillIfSpaceAvailable(0);
		
		// Both the owner window and uiContext may be null here, unlike in LabeledPointDialog.
		XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext)
				.owner(editor.getXWindowOrNull())
				.title((Data) UIText.DE("Textfeld"))
				.content(formPanel)
				.okayButtonText((Data) UIText.DE("&_OK"))
				.create();

		// Binds the COMMIT_EDITING keystroke to the OK button's first action listener, so that
		// keystroke confirms the dialog like a click on OK. This assumes the button has at least
		// one listener; otherwise the array access throws.
		LNKeyStrokeManager.addKeyAccelerator((JComponent) dialog.getOkButton(), LNKeyStroke.COMMIT_EDITING,
				((JButton) dialog.getOkButton()).getActionListeners()[0]);

		dialog.show();
		if (dialog.isCanceled()) {
			return false;
		}
		else {
			// True is returned on OK even if the text was left unchanged.
			textArea.setText(textAreaField.getText());
			return true;
		}
	}
}
