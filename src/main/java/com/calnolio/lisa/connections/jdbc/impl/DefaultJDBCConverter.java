package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

import ln.base_data.JDBCTypeFactory;
import ln.base_data.jdbc.impl.VendorIndependentJDBCTypeFactory;

/**
 * This converter uses quotes ({@code "}) for identifiers and {@code '} for strings and maps types with a
 * {@link VendorIndependentJDBCTypeFactory}.
 */
class DefaultJDBCConverter extends JDBCConverter {
	private final JDBCTypeFactory typeFactory;
	
	static private final String smallIntTypeName = "SMALLINT";
	
	/**
	 * Identifiers are quoted with a double quote and strings with a single quote.
	 */
	DefaultJDBCConverter(JDBCConnectionConfig config) {
		super(config, "\"", "'");
		// One factory per converter, returned on every call.
		this.typeFactory = new VendorIndependentJDBCTypeFactory();
	}

	@Override
	protected JDBCTypeFactory getJDBCTypeFactory() {
		return typeFactory;
	}
}
