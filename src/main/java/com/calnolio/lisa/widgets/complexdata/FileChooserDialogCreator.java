/*
 * Shows an OK/Cancel dialog, kept on top of other windows, with a caption and an open-file name
 * editor limited to txt, csv and xml files. It returns the cancel flag together with the editor's
 * file. The mode is passed to the builder but is not used by the layout here.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.io.File;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class FileChooserDialogCreator extends AbstractComplexDataDialogBuilder<File> {

	public static ComplexDataResult<File> showDialog(UIContext context, @NotNull Data data, Mode mode,
			File init) {
		FileChooserDialogCreator dlgCreator = new FileChooserDialogCreator(context, mode);
		// setData needs a non-null file because it reads the file's path, so a null init leaves
		// the editor as it was created.
		if (init != null) {
			dlgCreator.setData(init);
		}

		XOKCancelDialog dialog = dlgCreator.getBuilder(context, data, mode, true)
				.setAlwaysOnTop().create();

		dialog.show();

		return new ComplexDataResult<>(dialog.isCanceled(), dlgCreator.getData());
	}

	private final LNFileNameEditor fileNameEditor;

	private FileChooserDialogCreator(UIContext context, Mode mode) {
		super(context, mode);

		fileNameEditor = LNFileNameEditor.createOpenFileNameEditorEmbedded(UIText.DE("Quelle"),
				UIText.DE("Datei wählen"), new String[] { "txt", "csv", "xml" }, -1);
		buildLayout();
	}

	@Override
	protected File getData() {
		return fileNameEditor.getFile();
	}

	@Override
	protected void setData(File data) {
		fileNameEditor.setFileName(data.getPath());
	}

	private void buildLayout() {
		FormLayout formLayout = FormLayout.createEmbeddedDefault(getRootPanel());
		formLayout.add(0, 0, LNLabel.createCaption(UIText.DE("Dateiname:")), FormLayout.LABEL_WEST);
		formLayout.add(1, 0, fileNameEditor, FormLayout.HORIZONTAL_FILL);
		// Only column 1 stretches, so the caption keeps its width and the editor takes the rest of
		// the row.
		formLayout.addColumnToFillIfSpaceAvailable(1);
	}
}
