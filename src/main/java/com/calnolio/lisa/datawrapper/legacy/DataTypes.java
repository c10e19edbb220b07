/*
 * Gathers the legacy data type instances in one place and parses type names such as CHAR(10) or
 * DECIMAL(10,2) into them. Fixed types are constants, while sized types come from factory methods
 * that delegate to the Type.get method of each data class. fromString answers UNKNOWN instead of
 * throwing for blank, unrecognised or non-numeric text.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import ln.base_util.StringUtil;

public final class DataTypes {

	public static final BooleanData.Type BOOLEAN = BooleanData.TYPE;
	public static final ByteData.Type BYTE = ByteData.TYPE;
	public static final BinaryData.Type BINARY = BinaryData.TYPE;
	public static final ShortData.Type SHORT = ShortData.TYPE;
	public static final IntData.Type INT = IntData.TYPE;
	public static final LongData.Type LONG = LongData.TYPE;
	public static final OIDData.Type OID = OIDData.TYPE;
	public static final FloatData.Type FLOAT = FloatData.TYPE;
	public static final DoubleData.Type DOUBLE = DoubleData.TYPE;
	/**
	 * Both connection types share one class and differ only by the ParameterDataType they are
	 * created with.
	 */
	public static final JDBCConnectionData.Type JDBC_CONNECTION = JDBCConnectionData.Type.get(ParameterDataType.JDBC_CONNECTION);
	public static final JDBCConnectionData.Type OLAP_CONNECTION = JDBCConnectionData.Type.get(ParameterDataType.OLAP_CONNECTION);
	public static final ExcelConnectionData.Type EXCEL_CONNECTION = ExcelConnectionData.TYPE;
	/**
	 * Size 1000000 is also the size fromString gives a bare FILE.
	 */
	public static final StringData.Type VARCHAR_UNLIMITED = StringData.Type.get(1000000, ParameterDataType.VARCHAR);
	public static final StringData.Type PASSWORD = StringData.Type.get(100, ParameterDataType.PASSWORD);
	public static final TimeData.Type TIME = TimeData.TYPE;
	public static final DateData.Type DATE = DateData.TYPE;
	public static final DateTimeData.Type DATETIME = DateTimeData.TYPE;
	public static final ScriptTableData.Type SCRIPT_TABLE = ScriptTableData.TYPE;
	public static final UnknownData.Type UNKNOWN = UnknownData.TYPE;

	//////////////////////////////////////////////////////////////////////////////////
	// Static Methods
	//////////////////////////////////////////////////////////////////////////////////

	public static DecimalData.Type DECIMAL(int precision, int scale) {
		return DecimalData.Type.get(precision, scale);
	}

	public static StringData.Type VARCHAR(int size) {
		return StringData.Type.get(size, ParameterDataType.VARCHAR);
	}

	public static StringData.Type CHAR(int size) {
		return StringData.Type.get(size, ParameterDataType.CHAR);
	}

	public static StringData.Type FILE(int size) {
		return StringData.Type.get(size, ParameterDataType.FILE);
	}

	public static StringData.Type DIRECTORY(int size) {
		return StringData.Type.get(size, ParameterDataType.DIRECTORY);
	}

	public static StringData.Type TEXTLINE(int size) {
		return StringData.Type.get(size, ParameterDataType.TEXTLINE);
	}

	public static StringData.Type TEXTBLOCK(int size) {
		return StringData.Type.get(size, ParameterDataType.TEXTBLOCK);
	}

	public static DataType fromString(String typeAsString) {

		// Text that trims to nothing maps straight to UNKNOWN.
		typeAsString = StringUtil.trimToNull(typeAsString);
		if (typeAsString == null) {
			return UNKNOWN;
		}
		// Upper-casing and dropping every space makes the match ignore case and spacing: " char (
		// 10 ) " becomes "CHAR(10)".
		typeAsString = typeAsString.toUpperCase();
		typeAsString = StringUtil.remove(typeAsString, " ");
		try {
			// Exact names are tried before the sized prefix forms, and each comparison uses the
			// type's own getName(), so renaming a type changes the text it accepts.
			if (typeAsString.equals(BOOLEAN.getName()))
				return BOOLEAN;
			else if (typeAsString.equals(BYTE.getName()))
				return BYTE;
			else if (typeAsString.equals(SHORT.getName()))
				return SHORT;
			else if (typeAsString.equals(INT.getName()))
				return INT;
			else if (typeAsString.equals(LONG.getName()))
				return LONG;
			else if (typeAsString.equals(OID.getName()))
				return OID;
			else if (typeAsString.equals(FLOAT.getName()))
				return FLOAT;
			else if (typeAsString.equals(DOUBLE.getName()))
				return DOUBLE;
			else if (typeAsString.equals(TIME.getName()))
				return TIME;
			else if (typeAsString.equals(DATE.getName()))
				return DATE;
			else if (typeAsString.equals(DATETIME.getName()))
				return DATETIME;
			else if (typeAsString.equals(JDBC_CONNECTION.getName()))
				return JDBC_CONNECTION;
			else if (typeAsString.equals(OLAP_CONNECTION.getName()))
				return OLAP_CONNECTION;
			else if (typeAsString.equals(EXCEL_CONNECTION.getName()))
				return EXCEL_CONNECTION;
			else if (typeAsString.equals(SCRIPT_TABLE.getName()))
				return SCRIPT_TABLE;
			else if (typeAsString.equals(VARCHAR_UNLIMITED.getName()))
				return VARCHAR_UNLIMITED;
			else if (typeAsString.startsWith(VARCHAR_UNLIMITED.getName() + "(") && typeAsString.endsWith(")")) {
				// Takes the text between the parentheses; "*" means the unlimited type, and any
				// other text must parse as an int size.
				String tmp= typeAsString.substring((VARCHAR_UNLIMITED.getName() + "(").length(), typeAsString.length() - 1);
				if (tmp.equals("*")) {
					return VARCHAR_UNLIMITED;
				} else {
					return VARCHAR(Integer.parseInt(tmp));
				}
			} else if (typeAsString.startsWith("CHAR(") && typeAsString.endsWith(")")) {
				return CHAR(Integer.parseInt(typeAsString.substring("CHAR(".length(), typeAsString.length() - 1)));
			} else if (typeAsString.startsWith("DIRECTORY(") && typeAsString.endsWith(")")) {
				return DIRECTORY(Integer.parseInt(typeAsString.substring("DIRECTORY(".length(), typeAsString.length() - 1)));
			} else if (typeAsString.startsWith("FILE(") && typeAsString.endsWith(")")) {
				return FILE(Integer.parseInt(typeAsString.substring("FILE(".length(), typeAsString.length() - 1)));
			} else if (typeAsString.equals("FILE")) {
				// A bare FILE without a size gets size 1000000.
				return FILE(1000000);
			} else if (typeAsString.startsWith("TEXTBLOCK(") && typeAsString.endsWith(")")) {
				return TEXTBLOCK(Integer.parseInt(typeAsString.substring("TEXTBLOCK(".length(), typeAsString.length() - 1)));
			} else if (typeAsString.startsWith("TEXTLINE(") && typeAsString.endsWith(")")) {
				return TEXTLINE(Integer.parseInt(typeAsString.substring("TEXTLINE(".length(), typeAsString.length() - 1)));
			} else if (typeAsString.equals("PASSWORD")) {
				return PASSWORD;
			} else if (typeAsString.startsWith("DECIMAL(") && typeAsString.endsWith(")")) {
				// Strips the wrapper: DECIMAL(10,2) leaves "10,2", giving precision 10 and scale
				// 2, while DECIMAL(10) has no comma and gets scale 0.
				typeAsString = typeAsString.substring("DECIMAL(".length(), typeAsString.length() - 1);
				int commaIdx = typeAsString.indexOf(',');
				if (commaIdx == -1) {
					return DECIMAL(Integer.parseInt(typeAsString), 0);
				}
				int precision = 0;
				precision = Integer.parseInt(typeAsString.substring(0, commaIdx));
				int scale = 0;
				// A trailing comma, as in DECIMAL(10,), leaves scale at 0 instead of parsing an
				// empty string.
				if (commaIdx < typeAsString.length() - 1) {
					scale = Integer.parseInt(typeAsString.substring(commaIdx + 1));
				}
				return DECIMAL(precision, scale);
			} else {
				return UNKNOWN;
			}

		} catch (NumberFormatException e) {
			// A non-numeric size, such as CHAR(x), lands here.
			return UNKNOWN;
		} catch (IllegalArgumentException e) {
			// Any IllegalArgumentException raised while building a type also yields UNKNOWN.
			return UNKNOWN;
		}

	}

	//////////////////////////////////////////////////////////////////////////////////
	// Implementation
	//////////////////////////////////////////////////////////////////////////////////

	private DataTypes() {
		// Throwing here keeps even reflective construction from creating an instance.
		throw new AssertionError("snh: Don't use");
	}

}
