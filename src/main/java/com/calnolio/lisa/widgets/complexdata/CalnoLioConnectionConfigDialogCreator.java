/*
 * Builds an OK/Cancel dialog around a connection panel, fills the panel with a starting config,
 * shows the dialog and returns the cancel flag together with the panel's current config. The panel
 * is locked unless the mode is WRITE. Each time the panel is filled, a repack of the enclosing
 * dialog is queued so the dialog's size follows the new content.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.connection.CalnoLioConnectionConfigPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog for editing a CalnoLio connection configuration.
 */
public final class CalnoLioConnectionConfigDialogCreator
		extends AbstractComplexDataDialogBuilder<CalnoLioConnectionConfig> {
	public static ComplexDataResult<CalnoLioConnectionConfig> showDialog(UIContext context, @NotNull Data data,
			Mode mode, CalnoLioConnectionConfig initial) {
		CalnoLioConnectionConfigDialogCreator dlgCreator = new CalnoLioConnectionConfigDialogCreator(context, mode);
		// A non-null initial config is applied here, before the dialog exists. It is applied again
		// from the onShow hook, null included, where setDataAndRun then runs the callback that the
		// hook passes in.
		if (initial != null) {
			dlgCreator.setData(initial);
		}

		XOKCancelDialog dialog = dlgCreator.getBuilder(context, data, mode, true)
				.onShow(setLaterDlg -> dlgCreator.setDataAndRun(initial, dlgCreator, setLaterDlg)).create();

		dialog.show();

		// The panel content is returned whether or not the dialog was cancelled, so callers must
		// check the flag before using the config.
		ComplexDataResult<CalnoLioConnectionConfig> result = new ComplexDataResult<>(dialog.isCanceled(),
				dlgCreator.getData());
		return result;
	}

	private final CalnoLioConnectionConfigPanel connectionPanel;

	private CalnoLioConnectionConfigDialogCreator(UIContext context, Mode mode) {
		super(context, mode);

		connectionPanel = new CalnoLioConnectionConfigPanel(context);
		buildLayout();
	}

	@Override
	protected CalnoLioConnectionConfig getData() {
		return connectionPanel.getConnectionData();
	}

	@Override
	protected void setData(CalnoLioConnectionConfig data) {
		connectionPanel.setData(data);

		// The pack is queued rather than run at once, so the lookup of the dialog ancestor happens
		// only after the current call has returned.
		LNSwingUtilities.invokeLater(() -> {
			LNSwingUtilities.getXDialogAncestor(getRootPanel()).pack();
		});
	}

	private void setDataAndRun(CalnoLioConnectionConfig httpConnectionData, CalnoLioConnectionConfigDialogCreator dialog,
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
