/*
 * Supplies the SQL-specific parts of a generic query window: how to open a JDBC connection and run
 * a statement, plus the texts for its buttons and captions. The base AbstractQueryFrame calls
 * createConnection and executeQuery, and this class only fills them in. Before each connection is
 * created, the stored config's URL is checked for a connection-node object ID. If one is found,
 * that node's config is read and used instead.
 */
package com.calnolio.lisa.connections.jdbc.test;

import com.calnolio.lisa.connections.jdbc.ConnectionNodesModelAccessService;
import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionFactory;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.test.AbstractQueryFrame;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;
import com.calnolio.lisa.widgets.textarea.SyntaxTextAreaType;

import java.sql.SQLException;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.jdbc.urlhandler.ConnectionNodeURLHandler;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

public class JDBCQueryFrame extends AbstractQueryFrame<JDBCConnection> {

	public static JDBCQueryFrame create(UIContext uiContext, XWindow parent, JDBCDatabaseConfig config) {
		return new JDBCQueryFrame(uiContext, parent, config);
	}

	private final JDBCDatabaseConfig config;

	private JDBCQueryFrame(UIContext uiContext, XWindow parent, JDBCDatabaseConfig config) {
		// The config's URL is handed to the base class as it stands, without any connection-node
		// lookup.
		super(uiContext, UIText.DE("SQL-Abfrage"), parent, config.getUrl(), SyntaxTextAreaType.SQL);
		this.config = config;
	}

	/**
	 * Checks if the {@link JDBCDatabaseConfig#getUrl()} contains the objectId of a connection node. In this case
	 * the {@link JDBCDatabaseConfig} of that connection node is read and returned, otherwise the given config.
	 */
	@NotNull
	public static JDBCDatabaseConfig checkAndReadConnectionNodeJDBCDatabaseConfig(@NotNull JDBCDatabaseConfig config) {
		// A null objectID means the URL references no connection node, so the given config is
		// returned unchanged.
		Long objectID = ConnectionNodeURLHandler.getConnectionNodeObjectIDFromURLOrNull(config.getUrl());
		if (objectID != null) {
			return ConnectionNodesModelAccessService.getInstance().readConnectionNodeJDBCCDatabaseConfigFunction()
					.apply(objectID);
		} else {
			return config;
		}
	}

	@Override
	protected JDBCConnection createConnection() {
		// The config is resolved again on each call rather than once in the constructor.
		return JDBCConnectionFactory.createConnection(checkAndReadConnectionNodeJDBCDatabaseConfig(config));
	}

	@Override
	protected JDBCResultSet executeQuery(JDBCConnection connection, String query)
			throws SQLException, UserAbortedException {
		// The statement text is wrapped in a QueryContext and run with ProcessLogger.EMPTY instead
		// of a real logger.
		return connection.executeQuery(ProcessLogger.EMPTY, QueryContext.create(query));
	}

	@Override
	@NotNull
	protected Data getCancelText() {
		return UIText.DE("SQL-Abfrage abbrechen");
	}

	@Override
	@NotNull
	protected UIText getNewQueryText() {
		return UIText.DE("SQL-Abfrage hinzufügen");
	}

	@Override
	@NotNull
	protected UIText getUpdateQueryText() {
		return UIText.DE("SQL-Abfrage übernehmen");
	}

	@Override
	@NotNull
	protected Data getInputAreaCaption() {
		return UIText.DE("SQL-Abfrage:");
	}

	@Override
	@NotNull
	protected Data getErrorResultText() {
		return UIText.DE("Fehler bei Ausführung der SQL-Abfrage");
	}

	@Override
	@NotNull
	protected Data getGoText() {
		return UIText.DE("SQL-Abfrage ausführen");
	}

}
