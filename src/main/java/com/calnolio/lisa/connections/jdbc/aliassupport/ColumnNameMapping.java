/*
 * Holds one column name and its alias, and registers that pair as a name mapping when filled into
 * a ColumnAliasMapping. Equality and hash use both fields, so a duplicate pair compares equal.
 */
package com.calnolio.lisa.connections.jdbc.aliassupport;

public class ColumnNameMapping implements ColumnMapping {
	private final String columnName;
	private final String alias;

	public ColumnNameMapping(String columnName, String alias) {
		this.columnName = columnName;
		this.alias = alias;
	}

	@Override
	public void fillAliasMapping(ColumnAliasMapping columnAliasMapping) {
		columnAliasMapping.addNameMapping(columnName, alias);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ColumnNameMapping that = (ColumnNameMapping) o;

		// Both fields are dereferenced without checks here and in hashCode, so neither may be
		// null.
		if (!columnName.equals(that.columnName)) return false;
		return alias.equals(that.alias);
	}

	@Override
	public int hashCode() {
		int result = columnName.hashCode();
		result = 31 * result + alias.hashCode();
		return result;
	}
}
