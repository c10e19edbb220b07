package com.calnolio.lisa.connections.jdbc.ln.util;

import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.jdbc.JDBCTypes;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A result set built in memory: columns are added first, then rows, each value set into the row generated last.
 * Columns are counted from 0 when the set is built and from 1 when it is read, as in {@link java.sql.ResultSet}.
 */
public class UserDefinedLNResultSet implements LNResultSet {

	private final List<String> columnNames = new ArrayList<>();
	private final List<Integer> columnTypes = new ArrayList<>();
	private final List<Object[]> rows = new ArrayList<>();

	/**
	 * Index of the row read, -1 before the first.
	 */
	private int position = -1;

	/**
	 * @param sqlType a code of {@link java.sql.Types}
	 */
	public void addColumn(String name, int sqlType) {
		columnNames.add(name);
		columnTypes.add(sqlType);
	}

	/**
	 * Adds a row with all its values null; the setters fill it.
	 */
	public void generateNewValueRow() {
		// The row is as long as the column count at this moment, so all columns must be added
		// before the first row.
		rows.add(new Object[columnNames.size()]);
	}

	/**
	 * Starts reading again before the first row.
	 */
	public void setIterator() {
		position = -1;
	}

	public void setVARCHAR(int column, @Nullable String value) {
		set(column, value);
	}

	/**
	 * Primitive values are stored boxed, as Integer, Long, Double or Boolean, and getObject
	 * returns them that way.
	 */
	public void setINTEGER(int column, int value) {
		set(column, value);
	}

	public void setLONG(int column, long value) {
		set(column, value);
	}

	public void setDOUBLE(int column, double value) {
		set(column, value);
	}

	public void setBOOLEAN(int column, boolean value) {
		set(column, value);
	}

	public void setTIMESTAMP(int column, @Nullable Timestamp value) {
		set(column, value);
	}

	private void set(int column, Object value) {
		// Columns count from 0 here. Calling a setter before the first generateNewValueRow throws
		// IndexOutOfBoundsException.
		rows.get(rows.size() - 1)[column] = value;
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	@Override
	public String getColumnLabel(int column) {
		return columnNames.get(column - 1);
	}

	@Override
	public String getColumnTypeName(int column) {
		return JDBCTypes.getTypeName(getColumnType(column));
	}

	@Override
	public int getColumnType(int column) {
		return columnTypes.get(column - 1);
	}

	/**
	 * The length of the longest value of the column as text.
	 */
	@Override
	public int getColumnDisplaySize(int column) {
		// Null values are skipped, so a column with no rows or only nulls gives 0. For example,
		// "ab" and 12345 give 5.
		int size = 0;
		for (Object[] row : rows) {
			if (row[column - 1] != null) {
				size = Math.max(size, row[column - 1].toString().length());
			}
		}
		return size;
	}

	@Override
	public int getPrecision(int column) {
		// Precision and scale are always 0 for these columns.
		return 0;
	}

	@Override
	public int getScale(int column) {
		return 0;
	}

	@Override
	public boolean next() {
		// The position stops at rows.size(), so further calls keep returning false. With 2 rows
		// the calls give true, true, false, false.
		if (position < rows.size()) {
			position++;
		}
		return position < rows.size();
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		// A column holding anything other than a Timestamp or null throws ClassCastException here.
		return (Timestamp) getObject(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		final Timestamp timestamp = getTimestamp(columnIndex);
		// The whole millisecond value is kept; the date part is not cut off.
		return timestamp == null ? null : new Time(timestamp.getTime());
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		final Timestamp timestamp = getTimestamp(columnIndex);
		return timestamp == null ? null : new Date(timestamp.getTime());
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		return value == null ? null : value.toString();
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// Reading before the first next, after the last row or after close throws SQLException.
		if (position < 0 || position >= rows.size()) {
			throw new SQLException("no current row");
		}
		return rows.get(position)[columnIndex - 1];
	}

	@Override
	public void close() {
		// The columns are kept and only the rows are dropped.
		rows.clear();
		position = -1;
	}
}
