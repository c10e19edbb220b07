package ln.source.api;

/**
 * The columns of a data row as a script sees them.
 */
public interface DataRowMetaData {

	/**
	 * Counts the columns that the index-taking methods address.
	 */
	int getColumnCount();

	/**
	 * @return the index of the column, or -1 if there is none of that name.
	 */
	int getColumnIndex(String columnName);

	String getColumnName(int column);

	DataType getDataType(int column);

	DataType getDataType(String columnName);

	boolean containsColumnName(String columnName);
}
