package com.calnolio.lisa.connections.olap.ln.as.task.mdx;

import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXTableContainer;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser.MDXSAXDefaultHandler;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The pivoted rows of an MDX Execute Response as a result set: one column per measure, dimension
 * and dimension property, read row by row through a {@link CellRowReader}.
 */
public final class ASMDXResultSet implements LNResultSet {
	private final ASMDXTableContainer container;
	private final CellRowReader reader;

	/**
	 * @param container the metadata, as the handler gives it once the axes are read
	 * @param handler the SAX handler providing the cell values
	 */
	public ASMDXResultSet(ASMDXTableContainer container, MDXSAXDefaultHandler handler) {
		this.container = container;
		this.reader = new CellRowReader(container, handler);
	}

	@Override
	public int getColumnCount() {
		return this.reader.getColumnCount();
	}

	@Override
	public String getColumnLabel(int column) {
		// JDBC counts columns from 1 and the reader from 0, so column 1 reads reader column 0.
		return this.reader.getColumnLabel(column - 1);
	}

	@Override
	public String getColumnTypeName(int column) {
		// The column argument is not used: every column reports the reader's one type name.
		return this.reader.getColumnTypeName();
	}

	@Override
	public int getColumnType(int column) {
		// Like the type name, the type is the same for every column.
		return this.reader.getColumnType();
	}

	/**
	 * The length of the longest member name of the column.
	 */
	@Override
	public int getColumnDisplaySize(int column) {
		return this.container.getMeasureOrDimensionColumn(column - 1).getDimensionColumn().getMaxMemberNameLength();
	}

	@Override
	public int getPrecision(int column) {
		return 0;
	}

	@Override
	public int getScale(int column) {
		return 0;
	}

	@Override
	public boolean next() {
		// The row position is kept by the reader; this class holds none of its own.
		return this.reader.hasRow();
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public String getString(int columnIndex) {
		Object value = getObject(columnIndex);
		// A missing value stays null rather than becoming the text "null".
		return value == null ? null : value.toString();
	}

	@Override
	public Object getObject(int columnIndex) {
		return this.reader.getValue(columnIndex - 1);
	}

	@Override
	public void close() {
	}
}
