/*
 * Shows an OK/Cancel dialog around an HTTP connection panel and returns the cancel flag together
 * with the panel's config, which is returned even when the dialog is cancelled. The initial config
 * reaches the panel only through the onShow hook. Each setData queues a repack so the dialog fits
 * the filled panel, and the panel is locked unless the mode is WRITE.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.connection.HTTPConnectionPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.connection.HTTPConnectionConfig;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class HTTPConnectionConfigDialogCreator extends AbstractComplexDataDialogBuilder<HTTPConnectionConfig> {
	public static ComplexDataResult<HTTPConnectionConfig> showDialog(UIContext context, @NotNull Data data,
			Mode mode, HTTPConnectionConfig initial) {
		HTTPConnectionConfigDialogCreator dlgCreator = new HTTPConnectionConfigDialogCreator(context, mode);

		// When the dialog is shown, setDataAndRun fills the panel with initial, null included, and
		// only then runs the callback that the hook passes in.
		XOKCancelDialog dialog = dlgCreator.getBuilder(context, data, mode, true)
				.onShow(setLaterDlg -> dlgCreator.setDataAndRun(initial, dlgCreator, setLaterDlg)).create();

		dialog.show();

		ComplexDataResult<HTTPConnectionConfig> result = new ComplexDataResult<>(dialog.isCanceled(),
				dlgCreator.getData());
		return result;
	}

	private final HTTPConnectionPanel connectionPanel;

	private HTTPConnectionConfigDialogCreator(UIContext context, Mode mode) {
		super(context, mode);

		connectionPanel = new HTTPConnectionPanel(null);
		buildLayout();
	}

	@Override
	protected HTTPConnectionConfig getData() {
		return connectionPanel.getConnectionData();
	}

	@Override
	protected void setData(HTTPConnectionConfig data) {
		connectionPanel.setData(data);

		// The pack is queued so that it runs after setData has returned rather than inside it.
		LNSwingUtilities.invokeLater(() -> {
			LNSwingUtilities.getXDialogAncestor(getRootPanel()).pack();
		});
	}

	private void setDataAndRun(HTTPConnectionConfig httpConnectionData, HTTPConnectionConfigDialogCreator dialog,
			Runnable setLaterDlg) {
		dialog.setData(httpConnectionData);
		setLaterDlg.run();
	}

	private void buildLayout() {
		FormPanel panel = new FormPanel(true);

		FormLayout panelLayout = panel.getFormLayout();
		panelLayout.add(0, 0, connectionPanel, FormAlignment.BOTH_FILL);
		panelLayout.addRowToFillIfSpaceAvailable(0);

		// The usable flag is set on the wrapping form panel, which holds the connection panel.
		panel.setUsable(getMode() == Mode.WRITE);

		FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());
		layout.add(0, 0, panel, FormLayout.BOTH_FILL);
		layout.addColumnToFillIfSpaceAvailable(0);
		layout.addRowToFillIfSpaceAvailable(0);
	}
}
