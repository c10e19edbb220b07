package com.calnolio.lisa.datawrapper.legacy;

import java.util.List;

/**
 * Contains the meta data information (e.g. name of table and details of the table columns) of a table.
 * 
 */
public class TableMetaData
{
	private String name;
	private DataRowMetaData columnData;

	/**
	 * Creates a new instance using the specified parameter.
	 * @param name the name of the table
	 * @param columns the list of table columns this instance should contain
	 */
	public TableMetaData(String name, List<DataColumn> columns)
	{
		this.name = name;
		this.columnData = new DataRowMetaData(columns);
	}

	/**
	 * Returns the name of the table.
	 * @return the name of the table
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Returns the table definition.
	 * @return the table definition
	 */
	public List<DataColumn> getColumns()
	{
		// Builds the list from columnData on every call rather than keeping the list passed to the
		// constructor.
		return columnData.toDataColumnList();
	}
	
	/**
	 * Returns the {@link DataRowMetaData} of the table.
	 * @return the {@link DataRowMetaData} of the table
	 */
	public DataRowMetaData getColumnData()
	{
		return columnData;
	}
}
