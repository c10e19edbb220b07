/*
 * Shows an OK/Cancel dialog for picking a file's binary content and returns the cancel flag
 * together with whatever content the panel holds once show returns. The dialog starts empty, since
 * showDialog never calls setData. It repacks each time the panel reports a change to its
 * binaryFileData property.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.field.FileBinaryPanel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.other.FileBinary;
import ln.ui_data.geom.Size;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class FileBinaryDataDialogCreator extends AbstractComplexDataDialogBuilder<FileBinary> {

	public static ComplexDataResult<FileBinary> showDialog(UIContext context, @NotNull Data data, Mode mode) {
		FileBinaryDataDialogCreator dlgCreator = new FileBinaryDataDialogCreator(context, mode);

		// The minimum size is fixed at 400 by 125 whatever the content, so a repack can grow the
		// dialog but cannot shrink it below that.
		XOKCancelDialog dialog = dlgCreator.getBuilder(context, data, mode, true)
				.minimumSizeFunction(dlg -> Size.valueOf(400, 125)).create();
		dialog.show();

		return new ComplexDataResult<>(dialog.isCanceled(), dlgCreator.getData());
	}

	private final FileBinaryPanel binaryPanel;

	private FileBinaryDataDialogCreator(UIContext context, Mode mode) {
		super(context, mode);

		this.binaryPanel = new FileBinaryPanel(context);
		this.binaryPanel.addPropertyChangeListener("binaryFileData", evt -> {
			LNSwingUtilities.getXDialogAncestor(getRootPanel()).pack();
		});
		buildLayout();
	}

	@Override
	protected FileBinary getData() {
		return binaryPanel.getContent();
	}

	@Override
	protected void setData(FileBinary data) {
		binaryPanel.setContent(data);
	}

	private void buildLayout() {
		FormPanel form = new FormPanel(true);

		FormLayout formLayout = FormLayout.createDefault(form);
		// NORTH_FILL keeps the panel at the top of the form while the fill column and the fill row
		// take up any extra space.
		formLayout.add(0, 0, this.binaryPanel, FormLayout.NORTH_FILL);
		formLayout.addColumnToFillIfSpaceAvailable(0);
		formLayout.addRowToFillIfSpaceAvailable(0);

		FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());
		layout.add(0, 0, form, FormLayout.BOTH_FILL);
		layout.addColumnToFillIfSpaceAvailable(0);
		layout.addRowToFillIfSpaceAvailable(0);
	}
}
