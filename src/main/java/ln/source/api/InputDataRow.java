/*
 * Gives a script read access to one row's values, either as Data of a chosen subtype or as typed
 * Java values. Each getter comes in two forms, one addressing the column by its zero-or-more index
 * and one by its name. The row's column layout is reachable through its metadata.
 */
package ln.source.api;

import ln.base_data.Data;
import ln.base_data.connection.HTTPConnectionConfig;

/**
 * A row of data that a script reads, by column index or column name.
 */
public interface InputDataRow {

	<T extends Data> T getData(int column);

	<T extends Data> T getData(String columnName);

	DataRowMetaData getMetaData();

	/**
	 * Typed getters by column index. They cover primitives, text, this package's date and time
	 * types, connection settings and raw bytes.
	 */
	boolean getBoolean(int column);
	byte getByte(int column);
	short getShort(int column);
	int getInt(int column);
	long getLong(int column);
	float getFloat(int column);
	double getDouble(int column);
	String getString(int column);
	Time getTime(int column);
	Date getDate(int column);
	DateTime getDateTime(int column);
	JDBCConnectionConfig getJDBCConnectionConfig(int column);
	SMTPConnectionConfig getSMTPConnectionConfig(int column);
	ExcelConnectionConfig getExcelConnectionConfig(int column);
	/**
	 * Unlike the other connection settings, the HTTP settings type comes from the base data
	 * connection package, not from this API package.
	 */
	HTTPConnectionConfig getHTTPConnectionConfig(int column);
	byte[] getByteArray(int column);
	/**
	 * The same typed getters again, with the column addressed by name.
	 */
	boolean getBoolean(String columnName);
	byte getByte(String columnName);
	short getShort(String columnName);
	int getInt(String columnName);
	long getLong(String columnName);
	float getFloat(String columnName);
	double getDouble(String columnName);
	String getString(String columnName);
	Time getTime(String columnName);
	Date getDate(String columnName);
	DateTime getDateTime(String columnName);
	JDBCConnectionConfig getJDBCConnectionConfig(String columnName);
	SMTPConnectionConfig getSMTPConnectionConfig(String columnName);
	ExcelConnectionConfig getExcelConnectionConfig(String columnName);
	HTTPConnectionConfig getHTTPConnectionConfig(String columnName);
	byte[] getByteArray(String columnName);
}
