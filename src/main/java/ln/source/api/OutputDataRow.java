/*
 * Extends the readable row with setters so a script can fill a row and then write it. A row can be
 * filled column by column through the set overloads, or all at once from another row through load.
 * write emits this row, while writeDirectly emits a given row in its place. Both writes can fail
 * with a script execution error.
 */
package ln.source.api;

import ln.base_data.Data;

/**
 * A row of data that a script fills and writes.
 */
public interface OutputDataRow extends InputDataRow {

	/**
	 * Writes the given row instead of this one.
	 */
	void writeDirectly(InputDataRow row) throws ScriptExecutionException;

	/**
	 * Emits the row in its current state, so every set call meant for it has to come before this.
	 */
	void write() throws ScriptExecutionException;

	/**
	 * Takes the values of the given row.
	 */
	void load(InputDataRow row);

	/**
	 * Setters by column index, with one overload per value type: a general Data first, then
	 * connection settings, primitives, text, this package's date and time types and raw bytes.
	 */
	void set(int column, Data value);
	void set(int column, ExcelConnectionConfig value);
	void set(int column, JDBCConnectionConfig value);
	void set(int column, SMTPConnectionConfig value);
	void set(int column, boolean value);
	void set(int column, byte value);
	void set(int column, short value);
	void set(int column, int value);
	void set(int column, long value);
	void set(int column, float value);
	void set(int column, double value);
	void set(int column, String value);
	void set(int column, Time value);
	void set(int column, Date value);
	void set(int column, DateTime value);
	void set(int column, byte[] value);
	/**
	 * The same setters again, with the column addressed by name.
	 */
	void set(String columnName, Data value);
	void set(String columnName, ExcelConnectionConfig value);
	void set(String columnName, JDBCConnectionConfig value);
	void set(String columnName, SMTPConnectionConfig value);
	void set(String columnName, boolean value);
	void set(String columnName, byte value);
	void set(String columnName, short value);
	void set(String columnName, int value);
	void set(String columnName, long value);
	void set(String columnName, float value);
	void set(String columnName, double value);
	void set(String columnName, String value);
	void set(String columnName, Time value);
	void set(String columnName, Date value);
	void set(String columnName, DateTime value);
	void set(String columnName, byte[] value);
}
