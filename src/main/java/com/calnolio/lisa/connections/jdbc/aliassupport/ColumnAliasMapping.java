/*
 * Maps result-set columns to aliases and checks afterwards that every alias was applied. Mappings
 * are added while the ALIAS clause is parsed. getAlias is then called for each result column and
 * records which mappings matched. checkAllUsed must run after all columns have been looked up.
 */
package com.calnolio.lisa.connections.jdbc.aliassupport;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ColumnAliasMapping {
	private final Map<Integer, String> columnIndexMappings = new HashMap<>();
	private final Map<String, String> nameMappings = new HashMap<>();
	private final Set<Integer> matchedColumnIndices = new HashSet<>();
	private final Set<String> usedNames = new HashSet<>();

	/**
	 * A later mapping for the same index replaces the earlier one.
	 */
	public void addColumnMapping(int index, String alias) {
		columnIndexMappings.put(index, alias);
	}

	public void addNameMapping(String name, String alias) {
		nameMappings.put(name, alias);
	}

	/**
	 * A name mapping wins over an index mapping; with neither, the column keeps its own name. E.g.
	 * with 2 mapped to x, getAlias(2, "b") returns x unless "b" also has a name mapping.
	 */
	public String getAlias(int index, String name) {
		if (nameMappings.containsKey(name)) {
			usedNames.add(name);
			return nameMappings.get(name);
		}
		// The index is only recorded when no name mapping applied, so if a name mapping claims
		// that column, its index mapping stays unmatched and checkAllUsed fails.
		if (columnIndexMappings.containsKey(index)) {
			matchedColumnIndices.add(index);
			return columnIndexMappings.get(index);
		}
		return name;
	}

	public void checkAllUsed() throws SQLException {
		// Comparing sizes is enough because usedNames and matchedColumnIndices only ever receive
		// keys of their own maps.
		if (nameMappings.size() != usedNames.size()) {
			HashSet<String> allUnmatchedMappings = new HashSet<>(nameMappings.keySet());
			allUnmatchedMappings.removeAll(usedNames);
			StringBuilder sb = new StringBuilder();
			sb.append("not all alias columns found in result set: ");
			boolean isFirst = true;
			for (String unmatchedName : allUnmatchedMappings) {
				if (!isFirst) {
					sb.append(", ");
				}
				isFirst = false;
				sb.append("'").append(unmatchedName).append("'");
			}
			sb.append("!");
			throw new SQLException(sb.toString());
		}
		if (columnIndexMappings.size() != matchedColumnIndices.size()) {
			// result does not contain enough columns to address all specified indices!
			throw new SQLException("not all column indices could be matched; result does not have enough columns!");
		}
	}
}
