/*
 * Shows an OK/Cancel dialog with a preferred size of 640 by 480 around an HTML editor supplied by
 * the caller. The dialog loads a rich text document into the editor when it is shown and returns
 * the cancel flag together with the editor content, converted back to rich text. The caller
 * decides through displayBtns whether the OK and Cancel buttons appear.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.doc.AbstractMediaDocumentSource;
import com.calnolio.lisa.doc.editor.EditableHTMLEditor;
import com.calnolio.lisa.doc.html.MediadocumentConverter;
import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.base_data.Data;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class RichTextDocumentDataDialogCreator extends AbstractComplexDataDialogBuilder<RichTextDocument> {

	public static ComplexDataResult<RichTextDocument> showDialog(EditableHTMLEditor editor, UIContext context,
			@NotNull Data data, boolean displayBtns, Mode mode, RichTextDocument initial) {

		RichTextDocumentDataDialogCreator dlgCreator = new RichTextDocumentDataDialogCreator(editor, context, mode);

		XOKCancelDialog dialog = dlgCreator.getBuilder(context, data, mode, displayBtns).preferredSize(640, 480)
				.onShow(setLaterDlg -> dlgCreator.setDataAndRun(initial, dlgCreator, setLaterDlg)).create();

		dialog.show();
		return new ComplexDataResult<>(dialog.isCanceled(), dlgCreator.getData());
	}

	private final EditableHTMLEditor htmlEditor;

	private RichTextDocumentDataDialogCreator(EditableHTMLEditor editor, UIContext context, Mode mode) {
		super(context, mode);

		htmlEditor = editor;
		// The usable flag is set on the editor the caller passed in, not on a copy.
		htmlEditor.setUsable(mode == Mode.WRITE);
		buildLayout();
	}

	@Override
	protected RichTextDocument getData() {
		// The content goes from rich text to a media document in setData and back again here, so
		// the result is rebuilt from the editor rather than handed back as it was given.
		return MediadocumentConverter.convertToRichText(htmlEditor.getHTMLEditor().getDocumentSource().getMediaDocument());
	}

	/**
	 * Requires the editor's document source to be an AbstractMediaDocumentSource; otherwise the
	 * cast throws ClassCastException.
	 */
	@Override
	protected void setData(RichTextDocument document) {
		((AbstractMediaDocumentSource) htmlEditor.getHTMLEditor().getDocumentSource())
				.setMediaDocument(MediadocumentConverter.convertToMediaDoc(document));
	}

	private void setDataAndRun(RichTextDocument document, RichTextDocumentDataDialogCreator dialog,
			Runnable setLaterDlg) {
		dialog.setData(document);
		setLaterDlg.run();
	}

	private void buildLayout() {

		FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());
		layout.add(0, 0, htmlEditor, FormLayout.BOTH_FILL);
		layout.addColumnToFillIfSpaceAvailable(0);
		layout.addRowToFillIfSpaceAvailable(0);
	}
}
