/*
 * Implements the typed getters of JDBCResultSet by converting the one raw value that a subclass's
 * getObject returns. Subclasses supply only getObject and the two loaders. Lookups by column name
 * scan the column labels case-insensitively and turn a missing label into an SQLException. The
 * column count is loaded on first use and cached. The meta info of each column is cached in an
 * array, one column at a time, as each is first asked for.
 */
package com.calnolio.lisa.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;

import ln.base_data.exception.LNSQLException;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the result sets that read every value through {@link #getObject(int)}. Columns are counted from 0;
 * their count and meta info are loaded once.
 */
public abstract class AbstractJDBCResultSet implements JDBCResultSet {

	/**
	 * -1 marks "not loaded yet"; a real count of 0 is cached like any other.
	 */
	private int columnCount = -1;
	/**
	 * Stays null until the first getColumnMetaInfo call, then has one slot per column.
	 */
	private JDBCColumnMetaInfo[] columnMetaInfos;

	/**
	 * @param columnIndex the column, counted from 0
	 * @return the value of the column in the current row, null for SQL NULL
	 */
	public abstract Object getObject(int columnIndex) throws SQLException;

	protected abstract int loadColumnCount() throws SQLException;

	/**
	 * @param index the column, counted from 0
	 */
	protected abstract JDBCColumnMetaInfo loadColumnMetaInfo(int index) throws SQLException;

	@Override
	public int getColumnCount() throws SQLException {
		if (columnCount < 0) {
			columnCount = loadColumnCount();
		}
		return columnCount;
	}

	@Override
	public JDBCColumnMetaInfo getColumnMetaInfo(int columnIndex) throws SQLException {
		// The array is sized from getColumnCount, so an index outside 0..count-1 fails with
		// ArrayIndexOutOfBoundsException rather than SQLException.
		if (columnMetaInfos == null) {
			columnMetaInfos = new JDBCColumnMetaInfo[getColumnCount()];
		}
		if (columnMetaInfos[columnIndex] == null) {
			columnMetaInfos[columnIndex] = loadColumnMetaInfo(columnIndex);
		}
		return columnMetaInfos[columnIndex];
	}

	/**
	 * @return the index of the first column of that label (in any case), -1 if there is none
	 */
	@Override
	public int indexOfColumn(String columnName) throws SQLException {
		// Returns the first match, so with labels "ID" and "id" a lookup of "Id" gives 0. A null
		// name never matches, because equalsIgnoreCase(null) is false, so it gives -1.
		for (int i = 0; i < getColumnCount(); i++) {
			if (getColumnMetaInfo(i).getColumnLabel().equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean containsColumn(String columnName) throws SQLException {
		return indexOfColumn(columnName) >= 0;
	}

	/**
	 * Used by every by-name getter, so they all throw for an unknown label instead of passing -1
	 * on.
	 */
	private int columnIndex(String columnName) throws SQLException {
		final int index = indexOfColumn(columnName);
		if (index < 0) {
			throw new SQLException("unknown column: " + columnName);
		}
		return index;
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		return value == null ? null : value.toString();
	}

	/**
	 * Number values pass through unchanged. Any other value is parsed from its trimmed text: "
	 * 12.50 " becomes BigDecimal 12.50, while "abc" raises SQLException with the parse error as
	 * its cause.
	 */
	private Number getNumber(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		if (value == null || value instanceof Number) {
			return (Number) value;
		}
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new SQLException("not a number: " + value, e);
		}
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		final Number value = getNumber(columnIndex);
		// SQL NULL yields 0, as in plain JDBC. intValue narrows: 3.9 gives 3, and a long beyond
		// the int range keeps only its low 32 bits.
		return value == null ? 0 : value.intValue();
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		final Number value = getNumber(columnIndex);
		return value == null ? 0 : value.longValue();
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		final Number value = getNumber(columnIndex);
		return value == null ? 0 : value.doubleValue();
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		// A Boolean is returned as is. A Number counts as true when its intValue is non-zero, so
		// 0.5 gives false. Any other value is true only if its trimmed text is "true" in any case.
		// Null gives false.
		final Object value = getObject(columnIndex);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	@Override
	public java.sql.Date getDate(int columnIndex) throws SQLException {
		// A LocalDate is converted, and any java.util.Date, including Timestamp, is copied by its
		// milliseconds. Every other type, strings included, gives null.
		final Object value = getObject(columnIndex);
		if (value instanceof LocalDate) {
			return java.sql.Date.valueOf((LocalDate) value);
		}
		return value instanceof java.util.Date ? new java.sql.Date(((java.util.Date) value).getTime()) : null;
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		// Only java.util.Date values convert; any other type returns null.
		return value instanceof java.util.Date ? new Time(((java.util.Date) value).getTime()) : null;
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		if (value instanceof LocalDateTime) {
			return Timestamp.valueOf((LocalDateTime) value);
		}
		return value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime()) : null;
	}

	/**
	 * @return the date of the column, {@link Date#NIL} for SQL NULL
	 */
	@Override
	public Date getDay(int columnIndex) throws LNSQLException {
		// SQL NULL maps to Date.NIL rather than null, and an SQLException from the lookup is
		// rethrown wrapped in LNSQLException.
		try {
			final java.sql.Date date = getDate(columnIndex);
			return date == null ? Date.NIL : Date.valueOf(date.toLocalDate());
		} catch (SQLException e) {
			throw new LNSQLException(e);
		}
	}

	@Override
	public String getString(String columnName) throws SQLException {
		return getString(columnIndex(columnName));
	}

	/**
	 * @param format a pattern of {@link SimpleDateFormat} for dates and times, of {@link DecimalFormat} for numbers
	 */
	@Override
	public String getString(String columnName, String format) throws SQLException {
		// Dates are checked before numbers. Each call builds a new formatter, which uses the
		// default locale's symbols, so the same pattern can produce different separators on
		// different machines.
		final Object value = getObject(columnIndex(columnName));
		if (value instanceof java.util.Date) {
			return new SimpleDateFormat(format).format((java.util.Date) value);
		}
		if (value instanceof Number) {
			return new DecimalFormat(format).format(value);
		}
		return value == null ? null : value.toString();
	}

	/**
	 * @return the number of the column written out without exponent, cut to the given length; null for SQL NULL
	 */
	@Override
	public String getNumberAsString(final String columnName, final int maxLength) throws SQLException {
		final Number value = getNumber(columnIndex(columnName));
		if (value == null) {
			return null;
		}
		// The number's text is rebuilt as a BigDecimal, trailing zeros are dropped, and it is
		// written without an exponent: 12.500 gives "12.5", and 1E+3 gives "1000".
		final String text = new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
		// Cutting keeps the leading characters, so "1234.5" with maxLength 3 becomes "123".
		return text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	@Override
	public int getInt(String columnName) throws SQLException {
		return getInt(columnIndex(columnName));
	}

	@Override
	public long getLong(String columnName) throws SQLException {
		return getLong(columnIndex(columnName));
	}

	@Override
	public double getDouble(String columnName) throws SQLException {
		return getDouble(columnIndex(columnName));
	}

	@Override
	public boolean getBoolean(String columnName) throws SQLException {
		return getBoolean(columnIndex(columnName));
	}

	@NotNull
	@Override
	public Date getDay(String columnName) throws SQLException {
		return getDay(columnIndex(columnName));
	}
}
