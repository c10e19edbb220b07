/*
 * Modal OK/Cancel form for a minimum width: a checkbox turns the limit on or off, and a number
 * field holds the width. show() builds an instance, seeds the checkbox and field from the current
 * width (0 or less means off), shows the dialog and then packs the checkbox state, the field value
 * and the cancel flag into a MinimumWidthResult. Changing the checkbox hides or shows the field
 * and re-packs the window.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;
import com.calnolio.lisa.widgets.layout.FormGap;

import java.awt.Dimension;

import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

class MinimumWidthDialog {

	@NotNull
	static MinimumWidthResult show(@NotNull HTMLEditor htmlEditor, int minimumWidth) {
		MinimumWidthDialog instance = new MinimumWidthDialog(minimumWidth);
		OKCancelDialogBuilder builder = DialogBuilder.forOKCancel(htmlEditor.getUIContext())
				.owner(htmlEditor.getXWindow())
				.title(UIText.DE("Mindestbreite festlegen"))
				.content(instance.formPanel);
		// The field gets initial focus only when a limit already exists; with no limit the field
		// is hidden at first, so focusing it would make no sense.
		if (minimumWidth > 0) {
			builder.focusedComponentOnShow(instance.minimumWidthField);
		}
		XOKCancelDialog dialog = builder.create();
		dialog.show();
		return new MinimumWidthResult(dialog.isCanceled(), instance.enabledCheckBox.isSelected(), instance.minimumWidthField.getFormattedNumber().intValue());
	}

	private final FormPanel formPanel = new FormPanel(true);
	private final LNCheckBox enabledCheckBox = new LNCheckBox(UIText.DE("Mindestbreite aktivieren"));
	private final LNLabel minimumWidthLabel = LNLabel.createCaption(UIText.DE("Mindestbreite:"));
	/**
	 * Starts at 100, which the constructor replaces only for a positive incoming width.
	 */
	private final NaturalFormattedNumberField minimumWidthField =
			new NaturalFormattedNumberField(
					NaturalFormattedNumberField.WIDTH_SMALL_NUMBER_FIELD,
					new NaturalFormattedNumber(100, false),
					5D,
					1000D);

	/**
	 * A width of 0 leaves the checkbox clear and the field hidden with its default. A width of 250
	 * checks the box and puts 250 into the field.
	 */
	private MinimumWidthDialog(int minimumWidth) {
		buildLayout();
		enabledCheckBox.setSelected(minimumWidth > 0);
		if (minimumWidth > 0) {
			minimumWidthField.setFormattedNumber(new NaturalFormattedNumber(minimumWidth, true));
		}
		updateVisibility();
	}

	private void buildLayout() {
		// Showing the field when the box is ticked and moving focus to it lets the user type the
		// width at once.
		enabledCheckBox.addActionListener(event -> {
			updateVisibility();
			if (enabledCheckBox.isSelected())
				minimumWidthField.requestFocus();
		});
		formPanel.add(0, 0, enabledCheckBox);
		formPanel.add(1, 0, minimumWidthLabel);
		formPanel.add(2, 0, minimumWidthField);
		formPanel.setHorizontalGapBefore(minimumWidthLabel, FormGap.GAP_BETWEEN_COLUMNS);
		// Gives the checkbox the field's height, so the row keeps its height when the label and
		// field are hidden.
		enabledCheckBox.setMinimumSize(new Dimension(0, minimumWidthField.getPreferredSize().height));
	}

	private void updateVisibility() {
		minimumWidthLabel.setVisible(enabledCheckBox.isSelected());
		minimumWidthField.setVisible(enabledCheckBox.isSelected());
		// The panel has no window yet while the constructor runs, so packing only happens for
		// later toggles, once the dialog exists.
		XWindow xWindow = formPanel.getXWindowOrNull();
		if (xWindow != null)
			xWindow.pack();
	}

	/**
	 * Holds a snapshot of the dialog state; the enabled flag and width are kept even when canceled
	 * is true.
	 */
	static class MinimumWidthResult extends DialogResult {

		private final boolean enabled;
		private final int minimumWidth;

		MinimumWidthResult(boolean canceled, boolean enabled, int minimumWidth) {
			super(canceled);
			this.enabled = enabled;
			this.minimumWidth = minimumWidth;
		}

		boolean isEnabled() {
			return enabled;
		}

		int getMinimumWidth() {
			return minimumWidth;
		}

	}
}
