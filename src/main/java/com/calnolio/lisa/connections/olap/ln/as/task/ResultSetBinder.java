/*
 * Holds one result set column's name, java.sql.Types code, optional scale and text value, and
 * converts a given text through the setter of UserDefinedLNResultSet that matches the column's
 * type.
 */
package com.calnolio.lisa.connections.olap.ln.as.task;

import com.calnolio.lisa.connections.jdbc.ln.util.UserDefinedLNResultSet;
import com.calnolio.lisa.jdbc.JDBCTypes;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ln.base_data.exception.LNException;
import ln.base_log.Logger;

/**
 * Describes a result set column and binds textual values of it into a
 * {@link UserDefinedLNResultSet}
 *
 */
class ResultSetBinder{
	private final String name;
	private final int sqlType;
	private final String value;
	private final Integer scale;

	ResultSetBinder(String name, int sqlType, String value) {
		this(name, sqlType, null, value);
	}

	ResultSetBinder(String name, int sqlType, Integer scale, String value) {
		this.name = name;
		this.sqlType = sqlType;
		this.scale = scale;
		this.value = value;
	}

	/**
	 * Returns the field name
	 */
	String getName() {
		return this.name;
	}

	/**
	 * Returns the SQL type
	 */
	int getSqlType() {
		return this.sqlType;
	}

	/**
	 * Returns the type name
	 */
	String getTypeName() {
		return JDBCTypes.getTypeName(this.sqlType);
	}

	/**
	 * Returns the scale
	 */
	Integer getScale() {
		return this.scale;
	}

	/**
	 * Returns the value
	 */
	String getValue() {
		return this.value;
	}

	/**
	 * Writes textValue, not the stored value, at index. Numeric parsing throws
	 * NumberFormatException on non-numeric or null text, while Boolean.valueOf yields false for
	 * anything but "true" in any case.
	 */
	void bind(UserDefinedLNResultSet resultSet, int index, String textValue) {
		switch (this.sqlType) {
		case Types.VARCHAR:
			resultSet.setVARCHAR(index, textValue);
			break;
		case Types.INTEGER:
			resultSet.setINTEGER(index, Integer.valueOf(textValue));
			break;
		// SMALLINT is widened and stored through the integer setter.
		case Types.SMALLINT:
			resultSet.setINTEGER(index, Integer.valueOf(textValue));
			break;
		case Types.BIGINT:
			resultSet.setLONG(index, Long.valueOf(textValue));
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			resultSet.setDOUBLE(index, Double.valueOf(textValue));
			break;
		case Types.BOOLEAN:
			resultSet.setBOOLEAN(index, Boolean.valueOf(textValue));
			break;
		case Types.TIMESTAMP:
			resultSet.setTIMESTAMP(index, parseTimestamp(textValue));
			break;
		// Any other code, such as Types.DECIMAL, is rejected.
		default:
			throw new UnsupportedOperationException("snh - not yet implemented: " + this.sqlType);
		}
	}

	/**
	 * Parses local date-time text with a literal T and no zone in the default time zone; a failure
	 * is logged and null is returned, so the column receives null. Trailing text such as
	 * fractional seconds is ignored because DateFormat.parse need not consume the whole string.
	 */
	private static Timestamp parseTimestamp(String timeStr) {
		 DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		 try {
			Date utilDate = dateFormat.parse(timeStr);
			return new Timestamp(utilDate.getTime());
		} catch (ParseException e) {
			Logger.info("MSAS", LNException.getMessageDataFrom(e));
		}
		 return null;
	 }
}
