package com.calnolio.lisa.connections.olap.ln.as;

/**
 * holds well known SQL drivers.
 */
public enum SQLDriver {
	// SQL Server 2005
	SQLNCLI2005("SQLNCLI.1"),

	// SQL Server 2008
	SQLNCLI2008("SQLNCLI10.1"),

	// SQL Server 2012
	SQLNCLI2012("SQLNCLI11.0");

	/**
	 * Provider name as used in OLE DB connection strings; the variant name alone does not carry
	 * it.
	 */
	private final String driverName;

	private SQLDriver(final String driverName) {
		this.driverName = driverName;
	}

	public String getDriverName() {
		return driverName;
	}
}
