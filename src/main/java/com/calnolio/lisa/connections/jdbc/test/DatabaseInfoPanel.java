/*
 * Builds the database section of the JDBC test frame: catalog and schema fields prefilled from the
 * config, a refresh button, and links for the SQL query window and the connection details. A
 * single listener, this panel, handles all three controls. It forwards refresh and query requests
 * to the owning JDBCTestFrame and handles connection info itself. Connection info is fetched by a
 * ConnectionInfoTask run under a please-wait dialog. The task opens its own connection from the
 * config, copies four driver and product strings and closes the connection again. The panel then
 * shows either an error dialog or a two-column report.
 */
package com.calnolio.lisa.connections.jdbc.test;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionFactory;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.lisa.report.SimpleTableReportDialogCreator;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import ln.base_connection.ConnectionInfo;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;

/**
 * Panel with catalog and schema fields, a button for requesting the table information and hyperlinks for running SQL
 * queries and showing the connection information.
 */
class DatabaseInfoPanel extends FormPanel implements ActionListener {

	private final JDBCDatabaseConfig config;
	private final JDBCTestFrame frame;

	private final LNButton refreshButton = LNButton.createToolbarButton(Text.NIL, Symbol.REFRESH_16,
			UIText.DE("Tabelleninformationen abfragen"));
	private final LNHyperlink queryLink = new LNHyperlink(UIText.DE("SQL-Abfrage"),
			UIText.DE("SQL-Abfrage ausführen"));
	private final LNHyperlink connectionLink = new LNHyperlink(UIText.DE("Verbindungsinformationen"),
			UIText.DE("Verbindungsinformationen abfragen"));
	private final StringField catalogField = new StringField();
	private final StringField schemaField = new StringField();

	DatabaseInfoPanel(final JDBCTestFrame frame, final JDBCDatabaseConfig config) {
		super(UIText.DE("Datenbank"), true);
		this.frame = frame;
		this.config = config;
		buildLayout();
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Sources are compared by identity because one listener serves three components.
		if (event.getSource() == refreshButton) {
			frame.refreshTableInfo();

		} else if (event.getSource() == queryLink) {
			// A null statement and a docId of -1 make showQueryFrame take its branch for an empty
			// query window.
			frame.showQueryFrame(null, -1);

		} else if (event.getSource() == connectionLink) {
			showConnectionInfo();
		}
	}

	/**
	 * Returns the catalog name.
	 */
	String getCatalogName() {
		// commitEditing runs before the read so that text still being edited is included; the
		// result is what refreshTableInfo passes to TableListPanel.loadTables.
		catalogField.commitEditing();
		return StringUtil.trimToNull(catalogField.getStringValue());
	}

	String getSchemaName() {
		schemaField.commitEditing();
		return StringUtil.trimToNull(schemaField.getStringValue());
	}

	private void showConnectionInfo() {
		final ConnectionInfoTask task = new ConnectionInfoTask();
		PleaseWaitFactory.showDialog(frame.getUIContext(),
				UIText.DE("Die Verbindungsinformationen werden abgefragt..."), task, null);

		// After a failure the four strings may be unset, so they are read only in the else branch.
		if (task.getException() != null) {
			final Exception exception = task.getException();
			LNExceptionDialogCreator.newDialog(frame.getUIContext())
					.withTitle(Text.NIL)
					.withMessage(LNException.getMessageDataFrom(exception))
					.withThrowable(exception)
					.show();

		} else {
			final SimpleTableReport report = new SimpleTableReport();
			// The two unnamed left columns hold a label and a value, giving one row per property.
			report.addLeftColumn(Text.NIL);
			report.addLeftColumn(Text.NIL);
			SimpleTableReport.Row row = report.addRow();
			row.addValue(UIText.DE("Treiber"));
			row.addValue(task.getDriverName());
			row = report.addRow();
			row.addValue(UIText.DE("Treiber-Version"));
			row.addValue(task.getDriverVersion());
			row = report.addRow();
			row.addValue(UIText.DE("Datenbank"));
			row.addValue(task.getProductName());
			row = report.addRow();
			row.addValue(UIText.DE("Datenbank-Version"));
			row.addValue(task.getProductVersion());
			SimpleTableReportDialogCreator.create(getXWindow(), frame.getUIContext(),
					UIText.DE("Verbindungsinformationen"), UIText.NIL, report,
					SimpleTableReportDialogCreator.SelectionConfig.SINGLE_SELECTION_WITH_NO_SELECTION_REQUIRED)
					.show();
		}
	}

	/**
	 * Builds the layout.
	 */
	private void buildLayout() {

		// Making refresh the root pane's default button lets Enter in a field start the table
		// lookup.
		frame.getUIContext().getUiContainer().getRootPane().setDefaultButton(refreshButton);

		refreshButton.addActionListener(this);
		queryLink.addActionListener(this);
		connectionLink.addActionListener(this);

		// Fields start from the config's catalog and schema; this panel never writes edits back to
		// the config.
		catalogField.setStringValue(config.getCatalogName());
		schemaField.setStringValue(config.getSchemaName());

		InnerFormPanel panel = new InnerFormPanel();

		HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createEmbeddedDefault(panel);
		layout.addColumn(LNLabel.createCaption(UIText.DE("Katalog:")));
		layout.addColumn(catalogField);
		layout.addColumn(LNLabel.createCaption(UIText.DE("Schema:")));
		layout.addColumn(schemaField);
		layout.addColumn(refreshButton);
		layout.addColumn(queryLink);
		layout.addColumn(connectionLink);

		add(0, 0, panel, HORIZONTAL_FILL);

	}

	private class ConnectionInfoTask implements Runnable {

		private String driverName;
		private String driverVersion;
		private String productName;
		private String productVersion;

		private Exception exception;

		@Override
		public void run() {
			// Each request creates a fresh connection from the config. The finally block closes it
			// whether open and getConnectionInfo succeed or throw.
			final JDBCConnection connection = JDBCConnectionFactory.createConnection(config);
			try {
				connection.open();
				final ConnectionInfo connectionInfo = connection.getConnectionInfo();
				this.driverName = connectionInfo.getDriverName();
				this.driverVersion = connectionInfo.getDriverVersion();
				this.productName = connectionInfo.getProductName();
				this.productVersion = connectionInfo.getProductVersion();

			} catch (IOException e) {
				exception = e;

			} finally {
				connection.close();
			}
		}

		private Exception getException() {
			return exception;
		}

		private String getDriverName() {
			return driverName;
		}

		private String getDriverVersion() {
			return driverVersion;
		}

		private String getProductName() {
			return productName;
		}

		private String getProductVersion() {
			return productVersion;
		}
	}
}
