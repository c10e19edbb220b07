/*
 * Holds the ordered columns of a data row, each with a distinct name, and answers lookups by
 * position or by name. Columns can be added only until the first read: the lookup methods and the
 * XML export set a frozen flag, and after that addDataColumn throws. An instance starts empty,
 * from a column list, or from an XML element whose children each become one column; the XML form
 * freezes at once. A private list subclass keeps a name-to-position map in step with the list, so
 * name lookups do not scan the columns.
 */
package com.calnolio.lisa.datawrapper.legacy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.xml.LNElement;

public class DataRowMetaData {

	//////////////////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////////////////

	public static final DataRowMetaData EMPTY = new DataRowMetaData();

	static {
		// The shared empty instance is frozen up front so no caller can add columns to it.
		EMPTY.frozen = true;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////

	private final ColumnList columns = new ColumnList();
	/**
	 * Set by the first read or export and never cleared; from then on the column set is fixed.
	 */
	private boolean frozen = false;

	//////////////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////////////

	public DataRowMetaData() {
	}

	/**
	 * Adds in list order, so a column's index is its position in inColumns; a duplicate name
	 * throws from ColumnList.add.
	 */
	public DataRowMetaData(List<DataColumn> inColumns) {
		for (DataColumn column : inColumns) {
			addDataColumn(column);
		}
	}

	public DataRowMetaData(LNElement xml) {
		loadColumns(xml);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Configuration Methods
	//////////////////////////////////////////////////////////////////////////////////

	public void addDataColumn(String inColumnName, DataType inDataType) {
		addDataColumn(new DataColumn(inColumnName, inDataType));
	}

	/**
	 * Rejects changes once frozen, so indexes handed out earlier stay valid; duplicate names throw
	 * from ColumnList.add.
	 */
	public void addDataColumn(DataColumn inDataColumn) {
		if (frozen) {
			throw new IllegalArgumentException("addColumn() is not permitted; metaData is already in use!");
		}
		columns.add(inDataColumn);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////////////////////

	public int getColumnCount() {
		frozen = true;
		return columns.size();
	}

	/**
	 * Resolves through the name map rather than a scan: with columns id and name,
	 * getColumnIndex("name") returns 1, while an unknown name gets null from the map and throws.
	 */
	public int getColumnIndex(String columnName) {
		frozen = true;
		Integer rv = columns.indexOfName(columnName);
		if (rv == null) {
			throw new IllegalArgumentException("unknown columnName: " + columnName);
		}
		return rv;
	}

	public String getColumnName(int inColumnIndex) {
		frozen = true;
		return columns.get(inColumnIndex).getColumnName();
	}

	public DataType getDataType(int inColumnIndex) {
		frozen = true;
		return columns.get(inColumnIndex).getDataType();
	}

	public DataType getDataType(String inColumnName) {
		frozen = true;
		return getDataType(getColumnIndex(inColumnName));
	}

	public boolean containsColumnName(String inColumnName) {
		frozen = true;
		return columns.containsName(inColumnName);
	}

	/**
	 * Scans the columns and compares names itself instead of using the map, and unlike
	 * containsColumnName it does not freeze.
	 */
	public boolean containsColumn(String inColumnName) {
		for (DataColumn dataColumn : columns) {
			if (dataColumn.getColumnName().equals(inColumnName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a new list holding the same column objects; changing that list leaves this
	 * metadata's own column list as it was.
	 */
	public List<DataColumn> toDataColumnList() {
		List<DataColumn> list = new ArrayList<DataColumn>(columns.size());
		for (DataColumn column : columns) {
			list.add(column);
		}
		return list;
	}

	@Override
	public String toString() {
		int i = 0;
		StringBuilder sb = new StringBuilder();
		for (DataColumn column : columns) {
			sb.append(i++)
				.append(". ")
				.append(column.getColumnName())
				.append(" -> ")
				.append(column.getDataType())
				.append("\n");
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DataRowMetaData that = (DataRowMetaData)o;

		if (!columns.equals(that.columns)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return columns.hashCode();
	}

	public List<DataColumn> getDataColumnList() {
		return columns;
	}

	/**
	 * Builds each column anew through DataColumn(col) and passes them to the list constructor, so
	 * the copy starts unfrozen even when this instance is frozen.
	 */
	public DataRowMetaData createCopy() {
		List<DataColumn> newColumns = new ArrayList<DataColumn>();
		for (DataColumn col : this.columns) {
			newColumns.add(new DataColumn(col));
		}

		return new DataRowMetaData(newColumns);
	}

	/**
	 * Freezes first, then writes one child per column in index order, the same order loadColumns
	 * reads back.
	 */
	public LNElement getXMLElement(String xmlName) {
		frozen = true;
		LNElement element = new LNElement(xmlName);

		for (DataColumn column : columns) {
			element.addChild(column.getLNXMLElement());
		}

		return element;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Implementation
	//////////////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	private void loadColumns(LNElement xml) {
		// Each child element becomes one column; the cast through the raw List only narrows the
		// element type of the children list.
		for (LNElement column : (List<LNElement>) (List) xml.getChildren()) {
			addDataColumn(new DataColumn(column));
		}
		// Frozen only after all children are added, since addDataColumn would reject them
		// otherwise.
		frozen = true;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Value classes
	//////////////////////////////////////////////////////////////////////////////////

	private static class ColumnList extends ArrayList<DataColumn> {

		/**
		 * Maps each column name to its position; each mutation either records the new entry or
		 * rebuilds the whole map, so it stays in line with the list.
		 */
		private final Map<String, Integer> indexByName = new HashMap<String, Integer>();

		@Override
		public boolean add(DataColumn column) {
			String columnName = column.getColumnName();
			if (indexByName.containsKey(columnName)) {
				throw new IllegalArgumentException("duplicate columnName: " + columnName);
			}
			if (super.add(column)) {
				indexByName.put(columnName, size() - 1);
				return true;
			}
			return false;
		}

		@Override
		public void add(int index, DataColumn column) {
			String columnName = column.getColumnName();
			if (indexByName.containsKey(columnName)) {
				throw new IllegalArgumentException("duplicate columnName: " + columnName);
			}
			super.add(index, column);
			rebuildIndex();
		}

		@Override
		public DataColumn set(int index, DataColumn element) {
			String columnName = element.getColumnName();
			// Replacing a column with one of the same name at the same index is allowed; the name
			// counts as a duplicate only when it sits at another index.
			if (indexByName.containsKey(columnName) && indexByName.get(columnName) != index) {
				throw new IllegalArgumentException("duplicate columnName: " + columnName);
			}
			DataColumn rv = super.set(index, element);
			rebuildIndex();
			return rv;
		}

		@Override
		public boolean addAll(Collection<? extends DataColumn> c) {
			boolean rv = super.addAll(c);
			rebuildIndex();
			return rv;
		}

		@Override
		public void clear() {
			super.clear();
			rebuildIndex();
		}

		@Override
		public DataColumn remove(int index) {
			DataColumn rv = super.remove(index);
			rebuildIndex();
			return rv;
		}

		@Override
		public boolean remove(Object o) {
			boolean rv = super.remove(o);
			rebuildIndex();
			return rv;
		}

		/**
		 * Clears and refills the map from the list in one pass, so it is linear in the column
		 * count.
		 */
		private void rebuildIndex() {
			indexByName.clear();
			for (int i = 0; i < size(); i++) {
				DataColumn column = get(i);
				indexByName.put(column.getColumnName(), i);
			}
		}

		private boolean containsName(String columnName) {
			return indexByName.containsKey(columnName);
		}

		private Integer indexOfName(String columnName) {
			return indexByName.get(columnName);
		}
	}
}
