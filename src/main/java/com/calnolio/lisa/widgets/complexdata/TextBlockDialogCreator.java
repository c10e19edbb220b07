package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.TextBlock;
import ln.ui_data.geom.Size;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * DialogCreator für einen Komplexedatentyp, der von einem Texteingabefeld mit mehreren Zeilen dargestellt wird.
 */
public class TextBlockDialogCreator extends AbstractComplexDataDialogBuilder<TextBlock> {
	/** Das Texteingabefeld */
	private final LNTextArea textArea = new LNTextArea();
	
	/**
	 * Zeigt einen Dialog mit einem Texteingabefeld für einen Komplexedatentyp an.
	 * @param context  Der UIContext
	 * @param freezedData  Daten für den Dialog
	 * @param mode  Modus
	 * @param initialValue Anfänglicher Wert
	 * @return  Das Ergebnis der Eingabe
	 */
	public static ComplexDataResult<TextBlock> showDialog(@NotNull UIContext context, @NotNull Data freezedData, @NotNull Mode mode, TextBlock initialValue) {
		TextBlockDialogCreator creator = new TextBlockDialogCreator(context, mode);
		
		// The initial value is applied in onShow rather than before create, so it is set only once
		// the dialog is being shown, before the builder's own show callback runs.
		XOKCancelDialog dialog = creator.getBuilder(context, freezedData, mode, true).onShow(setInitialData -> creator.setDataAndRun(initialValue, creator,
			setInitialData)).minimumSizeFunction(dialog1 -> Size.valueOf(200, 125)).create();

		dialog.show();

		// The text is wrapped even after a cancel; the result's cancel flag tells callers to
		// ignore it.
		return new ComplexDataResult<TextBlock>(dialog.isCanceled(), creator.getData());
	}

	/**
	 * Erzeint einen neuen TextBlockDialogCreator für einen Dialog
	 * @param context Der UIContext.
	 * @param mode  Modus
	 */
	private TextBlockDialogCreator(@NotNull UIContext context, @NotNull Mode mode) {
		super(context, mode);		
		buildLayout();
	}	
	
	@Override
	public void setData(TextBlock value) {
		// A null value throws here, because stringValue is called without a check.
		textArea.setText(value.stringValue());
	}

	@Override
	public TextBlock getData() {
		return TextBlock.valueOf(textArea.getText());
	}
	
	/**
	 * Setzt den anfänglichen Wert und führt anschließend das übergebene Runnable aus.
	 * @param initialValue Anfängicher Wert
	 * @param creator Der Creator.
	 * @param setInitialDataRunnable Das anschließend auszuführende Runnable.
	 */
	private void setDataAndRun(TextBlock initialValue, TextBlockDialogCreator creator, Runnable setInitialDataRunnable) {
		// The data must be set before the runnable runs, since the runnable continues the
		// builder's show handling.
		creator.setData(initialValue);
		setInitialDataRunnable.run();
	}

	/**
	 * Erzeugt das Layout des Dialogs.
	 */
	private void buildLayout() {
		Insets insets = textArea.getInsets();
		// The preferred height is exactly two text lines plus the top and bottom insets, e.g. a 16
		// px font with 2 px insets each gives 36 px, at a fixed width of 200.
		textArea.setPreferredSize(new Dimension(200,  2*textArea.getFontMetrics(textArea.getFont()).getHeight() + insets.top + insets.bottom));
		textArea.setFakePreferredSize(false, false);		
		
		FormPanel textPanel = new FormPanel(true);
		FormLayout layout = textPanel.getFormLayout();
		layout.add(0, 0, LNLabel.createCaption(UIText.DE("Text:")), FormAlignment.LABEL_WEST);
		layout.add(1, 0, textArea, FormAlignment.BOTH_FILL);
		
		layout.addColumnToFillIfSpaceAvailable(1);		
		// Row 0 is filled by index here, unlike the text area dialog, which fills the row of the
		// component.
		layout.addRowToFillIfSpaceAvailable(0);
		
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

			// Packing is deferred so the dialog is measured after the document change has been
			// applied to the layout.
			public void insertUpdate(DocumentEvent e) {
				// Dialoggröße asynchron an den neuen Inhalt anpassen
				LNSwingUtilities.invokeLater(() -> LNSwingUtilities.getXDialogAncestor(getRootPanel()).pack());				
			}
		});
	}
	
}
