/*
 * Holds the state and outcome of fetching details for one table. markRequesting(true) moves it
 * from NOT_REQUESTED to REQUESTING, and markRequesting(false) moves it back. complete sets
 * REQUESTED and stores the report or its exception. The row count and its exception are stored
 * separately through setRowCount and do not change the state.
 */
package com.calnolio.lisa.connections.jdbc.test;

import com.calnolio.lisa.report.SimpleTableReport;

/**
 * Stores the result of a table info request.
 */
class TableInfoRequest {
	/** Row count as long as it has not been determined. */
	static final long UNKNOWN_ROW_COUNT = -2l;

	private String tableName;
	private String catalogName;
	private String schemaName;
	private String tableType;
	private SimpleTableReport report;
	/**
	 * Stays at UNKNOWN_ROW_COUNT (-2) until setRowCount stores a value.
	 */
	private long rowCount = UNKNOWN_ROW_COUNT;
	private RequestState state = RequestState.NOT_REQUESTED;
	private Exception reportException;
	private Exception rowCountException;

	TableInfoRequest(String tableName, String catalogName, String schemaName, String tableType) {
		this.tableName = tableName;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableType = tableType;
	}

	@Override
	public String toString() {
		// Returns the bare table name, so any display that renders items through toString shows
		// just the name.
		return tableName;
	}

	String getTableName() {
		return tableName;
	}

	String getCatalogName() {
		return catalogName;
	}

	String getSchemaName() {
		return schemaName;
	}

	String getTableType() {
		return tableType;
	}

	SimpleTableReport getReport() {
		return report;
	}

	Exception getReportException() {
		return reportException;
	}

	long getRowCount() {
		return rowCount;
	}

	Exception getRowCountException() {
		return rowCountException;
	}

	RequestState getState() {
		return state;
	}

	void markRequesting(final boolean requesting) {
		state = requesting ? RequestState.REQUESTING : RequestState.NOT_REQUESTED;
	}

	/**
	 * Report and exception are stored as given, with no null checks, and the state becomes
	 * REQUESTED in either case.
	 */
	void complete(final SimpleTableReport report, final Exception reportException) {
		this.report = report;
		this.reportException = reportException;
		state = RequestState.REQUESTED;
	}

	/**
	 * A stored row count of -2 reads the same as UNKNOWN_ROW_COUNT to anything comparing against
	 * that constant.
	 */
	void setRowCount(final long rowCount, final Exception rowCountException) {
		this.rowCount = rowCount;
		this.rowCountException = rowCountException;
	}

	enum RequestState {
		NOT_REQUESTED,
		REQUESTING,
		REQUESTED
	}

}
