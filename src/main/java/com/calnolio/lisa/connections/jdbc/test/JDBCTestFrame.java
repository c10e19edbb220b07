/*
 * Opens a window for exploring a configured database. It has a DatabaseInfoPanel on top, a split
 * pane with the table list left and table details right, and a close button below. Of the two
 * static entry points, one runs testConnection first and shows the window only if it returns true.
 * The other shows the window at once and schedules a table lookup driven by a TestFrameCallback.
 * The instance is the hub for its child panels, which receive it in their constructors and call
 * back into refreshTableInfo, showTableInfoResult, showQueryFrame and getUIContext.
 */
package com.calnolio.lisa.connections.jdbc.test;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionFactory;
import com.calnolio.lisa.connections.test.TestFrameCallback;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.ValidationException;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.splitpane.LeftRightSplitPane;

import javax.swing.Timer;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.base_util.classloader.CustomerProgramFileClassLoader;
import ln.ui_x.XComponent;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Frame showing meta data information for the configured database, such as its tables and their details.
 */
public final class JDBCTestFrame {

	/**
	 * Creates a test frame and checks the database connection beforehand by executing a
	 * {@link #testConnection(UIContext, XComponent, JDBCDatabaseConfig) connection test}.
	 */
	public static void createAndCheckConnectionAndShowTestFrame(UIContext uiContext, XComponent component,
			@NotNull final JDBCDatabaseConfig config) {
		// The instance and its panels are built before the test, even if the test then fails and
		// nothing is shown.
		final JDBCTestFrame dialog = new JDBCTestFrame(uiContext, config);
		if (testConnection(uiContext, component, config)) {
			createFrame(dialog, component, config).show();
		}
	}

	/**
	 * Creates a Test frame and shows it immediately without checking the connection beforehand. Then requests the table
	 * info in the frame using the callback object.
	 */
	public static void createAndShowAndRequestTableInformation(UIContext uiContext, XComponent component,
			@NotNull final JDBCDatabaseConfig config, @NotNull final TestFrameCallback callback) {
		final JDBCTestFrame dialog = new JDBCTestFrame(uiContext, config);

		final XFrame frame = createFrame(dialog, component, config);
		// requestTableInfo only stores the callback, configures the list and starts a timer, so
		// loading begins later on the Swing event thread rather than before show.
		dialog.requestTableInfo(callback);
		frame.show();
	}

	private static XFrame createFrame(final JDBCTestFrame dialog, final XComponent component,
			@NotNull final JDBCDatabaseConfig config) {
		// A missing or blank URL gives the fallback title; otherwise the trimmed URL replaces the
		// %1 placeholder in the title.
		final String url = StringUtil.trimToNull(config.getUrl());

		final XFrame frame = new FrameBuilder()
				.title(url == null ? UIText.DE("Datenbank analysieren - Keine URL angegeben")
						: UIText.textDE("Datenbank analysieren - %1").param("%1", Text.safeValueOf(url))
								.build())
				.symbol(UIController.getInstance().getApplicationFrameSymbol()).setContent(dialog.contentPanel)
				.size(900, 600).create();

		// The close listener needs the finished frame, so it is attached here rather than in
		// initLayout.
		dialog.closeButton.addActionListener(event -> frame.close());
		frame.setLocationRelativeTo(component);
		return frame;
	}

	private final LNPanel contentPanel = new LNPanel();
	private final LNButton closeButton = new LNButton(UIText.DE("Beenden (DE:Schließen)"));

	private final UIContext uiContext;
	private final JDBCDatabaseConfig databaseConfig;
	private final LeftRightSplitPane splitPane = new LeftRightSplitPane();

	private DatabaseInfoPanel connectionPanel;
	private TableListPanel tableInfoPanel;
	private TableDetailsPanel resultPanel;
	private TestFrameCallback callback;

	private JDBCTestFrame(final UIContext uiContext, final JDBCDatabaseConfig databaseConfig) {
		this.uiContext = uiContext;
		this.databaseConfig = databaseConfig;
		initLayout();
	}

	/**
	 * Starts retrieval of table information for the database.
	 */
	private void requestTableInfo(@NotNull final TestFrameCallback callback) {
		this.callback = callback;
		// The callback decides whether the table list offers its add-table link.
		tableInfoPanel.setAddVisible(callback.isAddTableHyperlinkVisible());
		tableInfoPanel.showTableView();
		// Request the table info once, after a short delay.
		Timer timer = new Timer(500, event -> refreshTableInfo());
		timer.setRepeats(false);
		timer.start();
	}

	public TestFrameCallback getCallback() {
		return callback;
	}

	/**
	 * Requests the table information for the entered catalog and schema.
	 */
	void refreshTableInfo() {
		// Catalog and schema are read again from the info panel on each call, so edits made since
		// the last refresh take effect.
		tableInfoPanel.loadTables(connectionPanel.getCatalogName(), connectionPanel.getSchemaName());
	}

	/**
	 * Returns the UIContext.
	 */
	public UIContext getUIContext() {
		return uiContext;
	}

	/**
	 * Tests a database connection.
	 */
	public static boolean testConnection(UIContext uiContext, XComponent component,
			final JDBCDatabaseConfig databaseConfig) {
		CustomerProgramFileClassLoader.wrappedClientBlocker();
		try {
			// Three steps run in order: validation, creating the connection, opening it. The first
			// failure shows the same connection-error dialog and returns false.
			databaseConfig.validate();

		} catch (ValidationException e) {
			LNExceptionDialogCreator.newDialog(uiContext)
					.withTitle(UIText.DE("Verbindungsfehler"))
					.withMessage(
							UIText.DE("Die Verbindung zum Datenbankserver ist fehlgeschlagen. Bitte überprüfen Sie "
									+ "die Verbindungsinformationen!"))
					.withThrowable(e)
					.show();
			return false;
		}

		final JDBCConnection connection;
		try {
			connection = JDBCConnectionFactory.createConnection(databaseConfig);
		} catch (IllegalStateException e) {
			LNExceptionDialogCreator.newDialog(uiContext)
					.withTitle(UIText.DE("Verbindungsfehler"))
					.withMessage(
							UIText.DE("Die Verbindung zum Datenbankserver ist fehlgeschlagen. Bitte überprüfen Sie "
									+ "die Verbindungsinformationen!"))
					.withThrowable(e)
					.show();
			return false;
		}

		try {
			connection.open();
		} catch (Exception e) {
			LNExceptionDialogCreator.newDialog(uiContext)
					.withTitle(UIText.DE("Verbindungsfehler"))
					.withMessage(
							UIText.DE("Die Verbindung zum Datenbankserver ist fehlgeschlagen. Bitte überprüfen Sie "
									+ "die Verbindungsinformationen!"))
					.withThrowable(e)
					.show();
			return false;
		} finally {
			// The connection is opened only to prove it works; finally closes it whether or not
			// open threw.
			connection.close();
		}
		return true;
	}

	/**
	 * Shows the details of the given table information request.
	 */
	void showTableInfoResult(final TableInfoRequest request) {
		resultPanel.showTable(request);
	}

	void showQueryFrame(@Nullable final String sqlStatement, final int docId) {
		final JDBCQueryFrame dialog = JDBCQueryFrame.create(getUIContext(), contentPanel.getXWindow(), databaseConfig);
		if (sqlStatement == null) {
			// Without a statement the query window opens empty; with one it opens preset with the
			// statement and docId. The query-frame callback is used only when a TestFrameCallback
			// was set, and only createAndShowAndRequestTableInformation sets one.
			dialog.showFrame(callback == null ? null : callback.getJDBCQueryFrameCallback());
		} else {
			if (callback == null) {
				dialog.showFrame(sqlStatement, docId);
			} else {
				dialog.showFrame(sqlStatement, docId, callback.getJDBCQueryFrameCallback());
			}
		}
		dialog.getFrame().requestFocus();
	}

	/**
	 * Creates the child panels, adds them to the dialog and lays them out.
	 */
	private void initLayout() {
		// Each panel receives this frame and reaches the others only through it; connectionPanel
		// and tableInfoPanel must exist before refreshTableInfo runs.
		connectionPanel = new DatabaseInfoPanel(this, databaseConfig);
		tableInfoPanel = new TableListPanel(this, databaseConfig);
		resultPanel = new TableDetailsPanel(this, databaseConfig);

		splitPane.setLeftComponent(tableInfoPanel);
		splitPane.setRightComponent(resultPanel);
		splitPane.setHorizontalDividerLocation(400);

		LNPanel buttonPanel = new LNPanel();
		HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel)
				.addFillableColumn(closeButton, FormAlignment.EAST);

		VerticalFormFlowLayout layout = VerticalFormFlowLayout.createDefault(contentPanel);
		layout.addRow(connectionPanel);
		// Only the split pane is added as a fillable row; the info panel and button row are added
		// as plain rows.
		layout.addFillableRow(splitPane);
		layout.addRow(buttonPanel);
		layout.setCrunchableRow(splitPane, 100);

	}

}
