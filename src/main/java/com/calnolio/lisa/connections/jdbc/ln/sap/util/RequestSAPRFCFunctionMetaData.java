/*
 * Runs metadata lookups for an SAP RFC function behind a please-wait dialog and turns a failed
 * lookup into an exception for the caller. Both paths wrap the work in a Runnable task that stores
 * either its result or the caught exception in fields. The caller hands the task to
 * PleaseWaitFactory.showDialog and reads those fields right after that call returns, so it relies
 * on the task having run by then. The static method fetches a default query string through a JDBC
 * connection, while apply runs a caller-supplied function on a table schema.
 */
package com.calnolio.lisa.connections.jdbc.ln.sap.util;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;

import java.sql.SQLException;
import java.util.function.Function;

import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.ui_x.XComponent;

public class RequestSAPRFCFunctionMetaData implements Function<Function<TableSchemaContainer, String>, String> {

	private final UIContext context;
	private final TableSchemaContainer tableSchema;
	@SuppressWarnings("unused")
	private final XComponent component;

	/**
	 * A SQLException from getDefaultQueryStringForTable is stored in the task and rethrown here
	 * wrapped in LNSQLException; on success the default query string is returned.
	 */
	public static String getSAPRFCFunctionDefaultQueryShowPleaseWait(JDBCConnection connection, XComponent component,
			UIContext context, String tableName) throws LNSQLException {

		DefaultQueryTask defaultQueryTask = new DefaultQueryTask(connection, tableName);

		try {
			PleaseWaitFactory.showDialog(context, UIText.DE("Die Metadaten der SAP-RFC-Funktion werden abgefragt..."),
					defaultQueryTask, null);

			if (defaultQueryTask.getException() != null) {
				throw new LNSQLException(defaultQueryTask.getException());
			}

		} catch (LNSQLException e) {
			throw e;
		}

		return defaultQueryTask.getDefaultQuery();
	}

	public RequestSAPRFCFunctionMetaData(XComponent component, UIContext context,
			TableSchemaContainer tableSchema) {
		this.component = component;
		this.context = context;
		this.tableSchema = tableSchema;
	}

	@Override
	public String apply(Function<TableSchemaContainer, String> sapRfcRequestTableMetadata) {
		FunctionApplyTask functionApplyTask = new FunctionApplyTask(sapRfcRequestTableMetadata, tableSchema);
		PleaseWaitFactory.showDialog(context, UIText.DE("Die Metadaten der SAP-RFC-Funktion werden abgefragt..."),
				functionApplyTask, null);
		Exception exception = functionApplyTask.getException();

		try {
			if (exception != null) {
				throw new IllegalStateException(exception);
			}

		} catch (IllegalStateException e) {
			throw e;
		}

		return functionApplyTask.getResult();
	}

	static class DefaultQueryTask implements Runnable {

		private final String tableName;
		private final JDBCConnection connection;
		private Exception exception;
		private String defaultQuery;

		DefaultQueryTask(JDBCConnection connection, String tableName) {
			this.tableName = tableName;
			this.connection = connection;
		}

		@Override
		public void run() {
			try {
				// Only the table name is passed on; the container is built with an empty string as
				// its second argument.
				this.defaultQuery = connection.getDefaultQueryStringForTable(new TableSchemaContainer(tableName, ""));
			} catch (SQLException e1) {
				exception = e1;
			}
		}

		public Exception getException() {
			return exception;
		}

		String getDefaultQuery() {
			return defaultQuery;
		}
	}

	static class FunctionApplyTask implements Runnable {

		private Exception exception;
		private String result;
		private final Function<TableSchemaContainer, String> function;
		private final TableSchemaContainer tableSchema;

		FunctionApplyTask(Function<TableSchemaContainer, String> function,
				TableSchemaContainer tableSchema) {
			this.function = function;
			this.tableSchema = tableSchema;
		}

		@Override
		public void run() {
			try {
				// A new container holding just the stored schema's table name is passed, not the
				// stored tableSchema object itself.
				this.result = function.apply(new TableSchemaContainer(tableSchema.getTableName(), ""));
			} catch (Exception e1) {
				exception = e1;
			}
		}

		public Exception getException() {
			return exception;
		}

		public String getResult() {
			return result;
		}
	}
}
