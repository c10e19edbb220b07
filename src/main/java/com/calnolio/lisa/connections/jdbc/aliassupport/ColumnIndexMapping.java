/*
 * Alias rule that targets a result column by its position. fillAliasMapping registers it in a
 * ColumnAliasMapping, and equality compares both the index and the alias.
 */
package com.calnolio.lisa.connections.jdbc.aliassupport;

public class ColumnIndexMapping implements ColumnMapping {
	private final int columnIndex;
	private final String alias;

	public ColumnIndexMapping(int columnIndex, String alias) {
		this.columnIndex = columnIndex;
		this.alias = alias;
	}

	@Override
	public void fillAliasMapping(ColumnAliasMapping columnAliasMapping) {
		columnAliasMapping.addColumnMapping(columnIndex, alias);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ColumnIndexMapping that = (ColumnIndexMapping) o;

		if (columnIndex != that.columnIndex) return false;
		return alias.equals(that.alias);
	}

	@Override
	public int hashCode() {
		// Combines the index and the alias, the two fields equals compares, so equal mappings get
		// equal hashes.
		int result = columnIndex;
		result = 31 * result + alias.hashCode();
		return result;
	}
}
