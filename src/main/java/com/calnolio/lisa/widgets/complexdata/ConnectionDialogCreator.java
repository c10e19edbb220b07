/*
 * Shows an OK/Cancel dialog around a JDBC config panel for one connection type, seeded with an
 * optional initial config. It returns the cancel flag together with the panel's config, which is
 * read once show returns. The panel is locked unless the mode is WRITE, and every property change
 * that the panel reports repacks the dialog so it fits the current fields.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.jdbc.JDBCConfigPanel;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.jdbc.ConnectionType;
import ln.base_data.text.Text;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConnectionDialogCreator extends AbstractComplexDataDialogBuilder<JDBCDatabaseConfig> {

	public static ComplexDataResult<JDBCDatabaseConfig> showDialog(UIContext context, @NotNull Data<?> data,
			Mode mode, ConnectionType type, @Nullable JDBCDatabaseConfig initConfig) {
		ConnectionDialogCreator dlgCreator = new ConnectionDialogCreator(context, mode, type, initConfig);

		XOKCancelDialog dialog = dlgCreator.getBuilder(context, data, mode, true).create();

		// No property name is given, so any change the panel fires triggers a pack of the
		// enclosing dialog.
		dlgCreator.configPanel.addPropertyChangeListener(evt -> {
			LNSwingUtilities.getXDialogAncestor(dlgCreator.getRootPanel()).pack();
		});

		dialog.show();

		return new ComplexDataResult<>(dialog.isCanceled(), dlgCreator.getData());
	}

	private final JDBCConfigPanel configPanel;

	private ConnectionDialogCreator(UIContext context, Mode mode, ConnectionType type,
			@Nullable JDBCDatabaseConfig initConfig) {
		super(context, mode);

		this.configPanel = new JDBCConfigPanel(context, Text.NIL, type);
		// A null initial config leaves the panel as its constructor set it up for the given type.
		// Any config is applied before the layout is built.
		if (initConfig != null) {
			this.configPanel.setConfig(initConfig);
		}
		buildLayout();
	}

	@Override
	public void setData(JDBCDatabaseConfig data) {
		this.configPanel.setConfig(data);
	}

	@Override
	public JDBCDatabaseConfig getData() {
		return this.configPanel.getConfig();
	}

	private void buildLayout() {
		FormPanel panel = new FormPanel(true);

		FormLayout panelLayout = panel.getFormLayout();
		panelLayout.add(0, 0, configPanel, FormAlignment.BOTH_FILL);
		panelLayout.addRowToFillIfSpaceAvailable(0);

		// The panel is activated only after it has been placed in the form.
		configPanel.activate();

		panel.setUsable(getMode() == Mode.WRITE);

		FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());
		layout.add(0, 0, panel, FormLayout.BOTH_FILL);
		layout.addColumnToFillIfSpaceAvailable(0);
		layout.addRowToFillIfSpaceAvailable(0);
	}
}
