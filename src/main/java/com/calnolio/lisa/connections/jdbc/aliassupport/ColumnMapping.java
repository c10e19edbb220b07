/*
 * Common type of parsed alias rules; each rule registers itself into a ColumnAliasMapping.
 */
package com.calnolio.lisa.connections.jdbc.aliassupport;

public interface ColumnMapping {
	void fillAliasMapping(ColumnAliasMapping columnAliasMapping);
}
