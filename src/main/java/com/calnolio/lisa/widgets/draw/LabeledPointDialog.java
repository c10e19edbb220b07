/*
 * Shows an OK/cancel form for a labeled point's caption text and its alignment, both preloaded
 * from the point. A commit hook keeps the dialog open while the text is blank. After show returns,
 * the text and the selected alignment are read from the fields and packed into a
 * LabeledPointResult together with the cancel flag. The private Alignment2 wraps the alignment
 * byte with value-based equality, so the combo box can select an entry from a new instance, and it
 * renders the localized caption.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.util.Objects;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_util.StringUtil;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog for editing properties of a {@link LabeledPoint}
 */
final class LabeledPointDialog {

	private final FormPanel formPanel = new FormPanel(true);
	/**
	 * The combo box offers only the four entries in Alignment2.ALL.
	 */
	private final ListSelectionField alignmentField = new ListSelectionField(new DefaultLNComboBoxModel(Alignment2.ALL));
	private final StringField textField = new StringField();
	
	private LabeledPointDialog(@NotNull LabeledPoint labeledPoint) {
		buildLayout();
		
		// A new Alignment2 is built rather than looked up. Its equals compares the byte, so it
		// matches the corresponding entry in ALL.
		this.alignmentField.getOriginalModel().setSelectedItem(new Alignment2(labeledPoint.getTextAlignment()));
		this.textField.setValue(labeledPoint.getText());
	}

	private void buildLayout() {
		final LNLabel labelText = LNLabel.createCaption((Data) UIText.DE("Beschriftung:"));
		final LNLabel labelAlignment = LNLabel.createCaption((Data) UIText.DE("Ausrichtung:"));
		// A minimum width of 200 keeps the text field from shrinking; the height of 0 leaves
		// vertical sizing to the layout.
		textField.setMinimumSize(new Dimension(200, 0));

		formPanel.add(0, 0, labelText, FormAlignment.LABEL_WEST);
		formPanel.add(1, 0, textField, FormAlignment.HORIZONTAL_FILL);
		
		formPanel.add(0, 1, labelAlignment, FormAlignment.LABEL_WEST);
		formPanel.add(1, 1, alignmentField, FormAlignment.WEST);

		// Extra horizontal space goes to column 1, the field column, so the captions keep their
		// width.
		formPanel.addColToFillIfSpaceAvailable(1);
	}

	/**
	 * Shows the dialog and returns a {@link LabeledPointResult}.
	 *
	 * @param drawEditor the drawEditor containing the labeledPoint
     * @param labeledPoint the labeledPoint to be edited
	 * @return the corresponding result
	 */
	static LabeledPointResult show(@NotNull DrawEditor drawEditor, @NotNull UIContext uiContext, @NotNull LabeledPoint labeledPoint) {
		XWindow owner = drawEditor.getXWindow();

        LabeledPointDialog dialog = new LabeledPointDialog(labeledPoint);
		XOKCancelDialog messageBox =
				DialogBuilder.forOKCancel(uiContext)
						.owner(owner)
						.title((Data) UIText.DE("Beschrifteter Punkt"))
						.content(dialog.formPanel)
						.onCommit(dialog::runIfNameEntered)
						.create();

		messageBox.show();

		// Liste zu Position transformieren
		String text = dialog.textField.getText();
		// requireNonNull throws if nothing is selected, rather than failing later on a null cast.
		byte alignment = ((Alignment2) Objects.requireNonNull(dialog.alignmentField.getSelectedItem())).getAlignment();

		// The text and alignment are returned even when canceled; callers must check isCanceled
		// before applying them.
		return new LabeledPointResult(messageBox.isCanceled(), text, alignment);
	}

	/**
	 * trimToNull treats empty and whitespace-only text as missing. In that case an error is shown
	 * under the dialog's own title and commit is not run, so the dialog stays open.
	 */
	private void runIfNameEntered(Runnable commit) {
		if (StringUtil.trimToNull(textField.getText()) == null) {
			XDialog dialog = LNSwingUtilities.getXDialogAncestor(formPanel);
			LNOptionPane.showErrorMessage(dialog, dialog.getTitleData(), (Data) UIText.DE("Bitte geben Sie einen Namen ein!"));
		}
		else {
			commit.run();
		}
	}

	/**
	 * Result of a {@link LabeledPointDialog}.
	 */
	static final class LabeledPointResult extends DialogResult {
		private final String text;
		private final byte alignment;

		private LabeledPointResult(boolean canceled, String text, byte alignment) {
			super(canceled);
			this.alignment = alignment;
			this.text = text;
		}

		String getText() {
			return text;
		}

		byte getAlignment2() {
			return alignment;
		}
	}

	/**
	 * Combo-box entry wrapping a LabeledPoint alignment byte. Instances compare by that byte, so
	 * any two with the same value are interchangeable.
	 */
	private static final class Alignment2 {

		static final Alignment2[] ALL = {
				new Alignment2(LabeledPoint.ALIGNMENT_NORTH),
				new Alignment2(LabeledPoint.ALIGNMENT_SOUTH),
				new Alignment2(LabeledPoint.ALIGNMENT_EAST),
				new Alignment2(LabeledPoint.ALIGNMENT_WEST),
		};

		private byte alignment;

		private Alignment2(byte alignment) {
			this.alignment = alignment;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			Alignment2 other = (Alignment2) o;
			return alignment == other.alignment;

		}

		@Override
		public int hashCode() {
			// Returns the byte itself, so equal alignments always hash alike, which keeps hashCode
			// consistent with equals.
			return alignment;
		}

		public byte getAlignment() {
			return alignment;
		}

		@Override
		public String toString() {
			// The caption is built through a Data supplier and formatted by the display context.
			// Any byte outside the four alignment constants throws IllegalArgumentException.
			return DisplayDataFormatContextManager.toDisplayString((Supplier<Data>) () -> {
				switch (alignment) {
					case LabeledPoint.ALIGNMENT_WEST: { return (Data) UIText.DE("Links"); }
					case LabeledPoint.ALIGNMENT_NORTH: { return (Data) UIText.DE("Oben"); }
					case LabeledPoint.ALIGNMENT_EAST: { return (Data) UIText.DE("Rechts"); }
					case LabeledPoint.ALIGNMENT_SOUTH: { return (Data) UIText.DE("Unten"); }
					default: throw new IllegalArgumentException("unknown alignment: " + alignment);
				}
			});
		}
	}
}
