package com.calnolio.lisa.jdbc.wrapper;

import com.calnolio.lisa.jdbc.JDBCColumnMetaInfos;
import com.calnolio.lisa.jdbc.JDBCConnection;
import com.calnolio.lisa.jdbc.JDBCDatabaseMetaData;
import com.calnolio.lisa.jdbc.JDBCResultSet;
import com.calnolio.lisa.jdbc.JDBCTableMetaInfo;
import com.calnolio.lisa.jdbc.JDBCTables;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

/**
 * JDBCTable represents an abstraction of a table. It holds the table name and its corresponding columns.
 *
 */
public class JDBCTable {
	/**
	 * table name
	 */
	private final String name;

	/**
	 * column list
	 */
	private final List<JDBCColumn> columns = new ArrayList<>();

	/**
	 * Creates a new {@code JDBCTable} with given table name without columns.
	 *
	 * Needs at least one column to be a full table.
	 *
	 * @param name table name
	 */
	public JDBCTable(String name) {
		this.name = name;
	}

	/**
	 * Creates a new {@code JDBCTable} for given meta data and table name. Searches in the meta data for a table with given name
	 * and reads the table name and its columns.
	 *
	 * @param jdbcDatabaseMetaData meta data used to search the table
	 * @param name table to find
	 *
	 * @throws SQLException throws if a database access error occurs
	 * @throws VerificationException the table with given name is not found or a column data type could not be mapped
	 */
	public JDBCTable(JDBCDatabaseMetaData jdbcDatabaseMetaData, String name) throws SQLException, VerificationException {
		// The name is a pattern for the metadata, in which '_' and '%' match any characters, so only a table of
		// exactly this name is taken, and only the columns of that table in its schema are read.
		final JDBCTables tables = new JDBCTables(jdbcDatabaseMetaData.getTables(null, null, name, new String[] { "TABLE" } ));
		int index = 0;
		while (index < tables.size() && !tables.get(index).getTableName().equalsIgnoreCase(name)) {
			++index;
		}
		if (index == tables.size()) {
			throw new VerificationException(UIText.textDE("Die Tabelle '%1' wurde nicht gefunden!")
					.param("%1", Text.safeValueOf(name))
					.build());
		}

		final JDBCTableMetaInfo table = tables.get(index);
		this.name = table.getTableName();

		final JDBCResultSet columnInfos = jdbcDatabaseMetaData.getColumns(table.catalogName(), table.schemaName(), this.name, null);
		while (columnInfos.next()) {
			if (this.name.equals(columnInfos.getString(JDBCTables.TABLES_FIELD_NAME))
					&& Objects.equals(table.schemaName(), columnInfos.getString(JDBCTables.TABLES_FIELD_SCHEME))) {
				addColumn(new JDBCColumn(columnInfos.getString(JDBCColumnMetaInfos.COLUMNS_FIELD_NAME),
						toDataType(columnInfos.getInt(JDBCColumnMetaInfos.COLUMNS_FIELD_SQL_TYPE)), columnInfos.getInt(JDBCColumnMetaInfos.COLUMNS_FIELD_LENGTH), false));
			}
		}
	}

	public JDBCColumn addColumn(JDBCColumn column) {
		columns.add(column);
		return column;
	}

	/**
	 * Creates a new column and adds it to the column list. The column length is not specified.
	 *
	 * @param name column name
	 * @param dataType data type
	 * @param primaryKey sets this column as primary key
	 *
	 * @return added column
	 */
	public JDBCColumn addColumn(String name, DataType dataType, boolean primaryKey) {
		final JDBCColumn column = new JDBCColumn(name, dataType, primaryKey);
		addColumn(column);
		return column;
	}

	/**
	 * Creates a new column and adds it to the column list.
	 *
	 * @param name column name
	 * @param dataType data type
	 * @param precision length of the column if data type is string
	 * @param primaryKey sets this column as primary key
	 *
	 * @return added column
	 */
	public JDBCColumn addColumn(String name, DataType dataType, int precision, boolean primaryKey) {
		final JDBCColumn column = new JDBCColumn(name, dataType, precision, primaryKey);
		addColumn(column);
		return column;
	}

	/**
	 * Gets the column with the given name.
	 *
	 * @param name of the column to be found
	 *
	 * @return column with given name or {@code null} if it is not found
	 */
	public JDBCColumn getColumn(String name) {
		for (JDBCColumn column : columns) {
			if (column.getName(null).equals(name)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Gets a column on given index.
	 *
	 * @param index position in column list
	 *
	 * @return column on given index
	 *
	 * @throws IndexOutOfBoundsException if the index is out of range
	 */
	public JDBCColumn getColumn(int index) {
		return columns.get(index);
	}

	/**
	 * Gets the amount of columns the table has.
	 *
	 * @return amount of columns
	 */
	public int getColumnSize() {
		return columns.size();
	}

	public String getName(JDBCConnection jdbcConnection) {
		return jdbcConnection.getSQLString(name);
	}

	public String getUnmodifiedName() {
		return name;
	}

	/**
	 * Creates the table in the database of given connection.
	 *
	 * @param jdbcConnection connection to execute the statement
	 * @param processLogger logger
	 *
	 * @throws SQLException throws if a database access error occurs
	 * @throws UserAbortedException if the user aborts the operation
	 */
	public void create(JDBCConnection jdbcConnection, ProcessLogger processLogger) throws SQLException, UserAbortedException {
		final StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE ");
		sb.append(getName(jdbcConnection));
		sb.append(" (");

		boolean first = true;
		boolean pkFound = false;
		for (JDBCColumn column : columns) {
			if (column.isPrimaryKey()) {
				pkFound = true;
			}
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(column.getName(jdbcConnection));
			sb.append(" ");
			sb.append(column.getDataType(jdbcConnection));
		}

		if (pkFound) {
			sb.append(", PRIMARY KEY (");
			first = true;

			for(JDBCColumn column : columns) {
				if (column.isPrimaryKey()) {
					if (first) {
						first = false;
					} else {
						sb.append(", ");
					}
					sb.append(column.getName(jdbcConnection));
				}
			}
			sb.append(")");
		}

		sb.append(")");
		jdbcConnection.executeUpdate2(processLogger, sb.toString());
	}

	/**
	 * Checks whether the given table is equal to this table instance. This table instance is equal if name and columns are
	 * equal. If the ignoreDataType parameter is set to true the data type are not considered when comparing the columns.
	 *
	 * @param table table to compare this table to
	 * @param ignoreDataType flag to include or exclude the data type to the column equality
	 *
	 * @return true if both tables are equal
	 */
	public boolean equalsTable(JDBCTable table, boolean ignoreDataType) {
		if (!name.equalsIgnoreCase(table.name) || columns.size() != table.columns.size()) {
			return false;
		}		
		List<JDBCColumn> comparisonColumns = new ArrayList<>(table.columns);
		for (JDBCColumn myColumn : columns) {
			for (int i = 0; i < comparisonColumns.size(); ++i) {
				if (myColumn.equalsColumn(comparisonColumns.get(i), ignoreDataType)) {
					comparisonColumns.remove(i);
					break;
				}
			}
		}

		return comparisonColumns.isEmpty() ? true : false;
	}

	/**
	 * Converts the given SQL data type to the abstracted {@code DataType}.
	 *
	 * @param sqlType data type
	 * @return abstracted data type
	 *
	 * @throws VerificationException if the data type could not be converted
	 */
	private static DataType toDataType(int sqlType) throws VerificationException {
		if (sqlType == Types.VARCHAR || sqlType == Types.NVARCHAR || sqlType == Types.OTHER) {
			return DataType.STRING;
		} else if (sqlType == Types.INTEGER || sqlType == Types.DECIMAL) {
			return DataType.INTEGER;
		} else if (sqlType == Types.DOUBLE || sqlType == Types.FLOAT || sqlType == Types.REAL) {
			return DataType.DOUBLE;
		} else if (sqlType == Types.DATE || sqlType == Types.TIMESTAMP) {
			return DataType.DATE;
		} else if (sqlType == Types.BIT || sqlType == Types.BOOLEAN || sqlType == Types.SMALLINT) {
			return DataType.BOOLEAN;
		}

		throw new VerificationException(UIText.textDE("Der Datentyp '%1' für die Tabellenspalte konnte nicht zugeordnet werden!")
				.param("%1", sqlType)
				.build());
	}
}
