/*
 * Shows an OK/Cancel dialog around an SMTP connection panel, fills the panel with an initial
 * config and returns the cancel flag together with the panel's config. Unlike the other creators
 * here, it returns NIL instead of the panel content when the dialog is cancelled. Each setData
 * queues a repack of the dialog, and the panel is locked unless the mode is WRITE.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.connection.SMTPConnectionPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class SMTPConnectionConfigDialogCreator extends AbstractComplexDataDialogBuilder<SMTPConnectionConfig> {
	public static ComplexDataResult<SMTPConnectionConfig> showDialog(UIContext context, @NotNull Data data,
			Mode mode, SMTPConnectionConfig initial) {

		SMTPConnectionConfigDialogCreator dlgCreator = new SMTPConnectionConfigDialogCreator(context, mode);

		// A non-null initial is applied here, before the dialog is built, and again from the
		// onShow hook, which also passes null through to the panel.
		if (initial != null) {
			dlgCreator.setData(initial);
		}

		XOKCancelDialog dialog = dlgCreator.getBuilder(context, data, mode, true)
				.onShow(setLaterDlg -> dlgCreator.setDataAndRun(initial, dlgCreator, setLaterDlg)).create();

		dialog.show();

		// On cancel the panel is not read at all, so a user who edits the host and then cancels
		// gets NIL back.
		ComplexDataResult<SMTPConnectionConfig> result = new ComplexDataResult<>(dialog.isCanceled(),
				dialog.isCanceled() ? SMTPConnectionConfig.NIL : dlgCreator.getData());
		return result;
	}

	private final SMTPConnectionPanel connectionPanel;

	private SMTPConnectionConfigDialogCreator(UIContext context, Mode mode) {
		super(context, mode);
		connectionPanel = new SMTPConnectionPanel(context);
		buildLayout();
	}

	@Override
	protected SMTPConnectionConfig getData() {
		return connectionPanel.getConnectionData();
	}

	@Override
	protected void setData(SMTPConnectionConfig data) {
		connectionPanel.setConnectionData(data);

		// Queuing the pack lets it run after the panel has taken the new data and setData has
		// returned.
		LNSwingUtilities.invokeLater(() -> {
			LNSwingUtilities.getXDialogAncestor(getRootPanel()).pack();
		});
	}

	private void setDataAndRun(SMTPConnectionConfig httpConnectionData, SMTPConnectionConfigDialogCreator dialog,
			Runnable setLaterDlg) {
		dialog.setData(httpConnectionData);
		setLaterDlg.run();
	}

	private void buildLayout() {
		FormPanel panel = new FormPanel(true);

		FormLayout panelLayout = panel.getFormLayout();
		panelLayout.add(0, 0, connectionPanel, FormAlignment.BOTH_FILL);
		panelLayout.addRowToFillIfSpaceAvailable(0);

		panel.setUsable(getMode() == Mode.WRITE);

		FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());
		layout.add(0, 0, panel, FormLayout.BOTH_FILL);
		layout.addColumnToFillIfSpaceAvailable(0);
		layout.addRowToFillIfSpaceAvailable(0);
	}
}
