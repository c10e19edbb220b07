/*
 * Opens generic ODBC data sources through the default LN driver, paired with a converter tuned for
 * ODBC type metadata. The converter keeps the abstract type factory's defaults except for double.
 * It maps character JDBC types to core and datawrapper types, taking lengths from the reported
 * values and passing all other types to the superclass. open turns a NullPointerException raised
 * while opening into an IO exception with a localized message about loading the driver.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.defaultimpl.DefaultLNDriver;
import com.calnolio.lisa.datawrapper.data.DataTypes;

import java.io.IOException;
import java.sql.Types;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.exception.LNException;
import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.jdbc.AbstractJDBCTypeFactory;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.VarChar;

public class OdbcJDBCConnection extends AbstractJDBCConnection {
	private static class OdbcConverter extends JDBCConverter {
		public static final String SMALLINT = "SMALLINT";

		/**
		 * All column types except double come from AbstractJDBCTypeFactory's defaults.
		 */
		private final JDBCTypeFactory typeFactory = new AbstractJDBCTypeFactory() {
			@Override
			public JDBCType newDouble() {
				return new JDBCType("DOUBLE");
			}
		};

		private OdbcConverter(JDBCConnectionConfig config) {
			super(config, "\"", "'");
		}

		@Override
		protected JDBCTypeFactory getJDBCTypeFactory() {
			return typeFactory;
		}

		@Override
		public UserDefinedDataType convertJDBCTypeToCoreDataType(String typeName, int dataType, int columnSize, int decimalDigits, int radix) {
			switch (dataType) {
				case Types.NCHAR:
				case Types.ROWID:
				case Types.CHAR:
					// A positive decimalDigits value selects the constrained form, but the length
					// given to the constraint is columnSize.
					if (decimalDigits > 0) {
						return UserDefinedDataType.valueOf((DataType) VarChar.TYPE, new VarCharDataConstraint(columnSize, true));
					} else {
						return UserDefinedDataType.valueOf((DataType) VarChar.TYPE);
					}
				default:
					return super.convertJDBCTypeToCoreDataType(typeName, dataType, columnSize, decimalDigits, radix);
			}
		}

		@Override
		public com.calnolio.lisa.datawrapper.data.DataType convertJDBCTypeToDataType(String typeName, int dataType, int columnSize, int decimalDigits, int radix) {
			switch (dataType) {
				case Types.LONGNVARCHAR:
				case Types.NVARCHAR:
				case Types.LONGVARCHAR:
				case Types.VARCHAR:
					// The character length is read from decimalDigits. For example, VARCHAR with
					// 40 gives VARCHAR(40), and with 0 it gives VARCHAR_UNLIMITED.
					if (decimalDigits > 0) {
						return DataTypes.VARCHAR(decimalDigits);
					} else {
						return DataTypes.VARCHAR_UNLIMITED;
					}
				case Types.NCHAR:
				case Types.ROWID:
				case Types.CHAR:
					if (decimalDigits > 0) {
						return DataTypes.CHAR(decimalDigits);
					} else {
						return DataTypes.VARCHAR_UNLIMITED;
					}
			}
			// Types not listed in the switch, with no default case, reach this call.
			return super.convertJDBCTypeToDataType(typeName, dataType, columnSize, decimalDigits, radix);
		}
	}

	public OdbcJDBCConnection(JDBCConnectionConfig config) {
		super(new DefaultLNDriver(config), new OdbcConverter(config));
	}

	@Override
	public void open() throws IOException {
		try {
			super.open();
		} catch (NullPointerException e) {
			UITextBlock text = UITextBlock.textGlobal("%1 %2").param("%1",
					(Data) UIText.DE("Beim Laden des Treibers ist ein Fehler " +
							"aufgetreten. Bitte überprüfen Sie, " +
									"ob die nativen Bibliotheken eingebunden wurden!")).param("%2",
							LNException.getTargetMessageData(e)).build();
			throw new LNIOException((Data) text, e);
		}
	}
}
