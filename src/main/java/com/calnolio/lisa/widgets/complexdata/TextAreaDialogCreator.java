package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_data.geom.Size;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * DialogCreator für einen Komplexedatentyp, der von einem Texteingabefeld mit mehreren Zeilen dargestellt wird.
 */
public class TextAreaDialogCreator extends AbstractComplexDataDialogBuilder<String> {
	/** Das Texteingabefeld */
	private final LNTextArea textArea = new LNTextArea();
	
	/**
	 * Zeigt einen Dialog mit einem Texteingabefeld für einen Komplexedatentyp an.
	 * @param context  Der UIContext
	 * @param freezedData Daten für den Dialog
	 * @param mode  Modus
	 * @param ableToMinimize wenn true, füllt das Texteingabefeld verfügbaren Platz in der Höhe aus
	 * @param initialValue Anfänglicher Wert
	 * @return Das Ergebnis der Eingabe
	 */
	public static ComplexDataResult<String> showDialog( UIContext context, @NotNull Data freezedData, Mode mode, boolean ableToMinimize, String initialValue) {
		TextAreaDialogCreator creator = new TextAreaDialogCreator(context, mode, ableToMinimize);
		
		// Without an initial value the text area stays as newly created instead of being set to
		// null.
		if (initialValue != null) {
			creator.setData(initialValue);
		}

		// The minimum size of 250 by 143 is set again on the returned builder, on top of the one
		// getBuilder already applies.
		XOKCancelDialog dialog = creator.getBuilder(context, freezedData, mode, true).minimumSizeFunction(dialog1 -> Size
			.valueOf(250, 143)).create();
		dialog.show();

		// The text is read even when the dialog was cancelled; callers have to check the cancel
		// flag in the result.
		return new ComplexDataResult<String>(dialog.isCanceled(), creator.getData());

	}

	/**
	 * Erzeut einen neuen TextAreaDialogCreator für einen Dialog
	 * @param context Der UIContext.
	 * @param mode  Modus
	 * @param ableToMinimize wenn true, füllt das Texteingabefeld verfügbaren Platz in der Höhe aus
	 */
	protected TextAreaDialogCreator(UIContext context, Mode mode, boolean ableToMinimize) {
		super(context, mode);		
				
		buildLayout(ableToMinimize);
	}

	@Override
	public void setData(String value) {
		textArea.setText(value);
	}

	@Override
	public String getData() {
		return textArea.getText();
	}

	@Override
	protected OKCancelDialogBuilder getBuilder(@NotNull UIContext context, @NotNull Data freezedData, @NotNull Mode mode, boolean modal) {
		return super.getBuilder(context, freezedData, mode, modal).minimumSizeFunction(dialog -> Size.valueOf(250, 143));
	}

	/**
	 * Erzeugt das Layout des Dialogs.
	 * @param ableToMinimize wenn true, füllt das Texteingabefeld verfügbaren Platz in der Höhe aus, sonst wird keine künstliche bevorzugte Größe verwendet.
	 */
	private void buildLayout(boolean ableToMinimize) {
		FormPanel textPanel = new FormPanel(true);
		FormLayout layout = textPanel.getFormLayout();
		layout.add(0, 0, LNLabel.createCaption(UIText.DE("Text:")), FormAlignment.LABEL_WEST);
		layout.add(1, 0, textArea, FormAlignment.BOTH_FILL);
		
		if (ableToMinimize) {
			layout.addRowToFillIfSpaceAvailable(textArea);
		}
		else {
			// Without filling the row, the fake preferred size is turned off so the area sizes to
			// its real content.
			textArea.setFakePreferredSize(false, false);
		}

		layout.addColumnToFillIfSpaceAvailable(1);		
		
		// Outside WRITE mode the whole panel is unusable, so the dialog becomes read-only.
		textPanel.setUsable(getMode() == Mode.WRITE);

		FormLayout dialogLayout = FormLayout.createEmbeddedDefault(getRootPanel());
		dialogLayout.add(0, 0, textPanel, FormLayout.BOTH_FILL);
		dialogLayout.addColumnToFillIfSpaceAvailable(0);
		dialogLayout.addRowToFillIfSpaceAvailable(0);
		
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void removeUpdate(DocumentEvent e) {
			}

			// Only insertions trigger a resize, so the dialog grows with new text but does not
			// shrink when text is removed.
			public void insertUpdate(DocumentEvent e) {
				// Dialoggröße asynchron an den neuen Inhalt anpassen
				LNSwingUtilities.invokeLater(() -> LNSwingUtilities.getXDialogAncestor(getRootPanel()).pack());
			}
		});
	}
}
