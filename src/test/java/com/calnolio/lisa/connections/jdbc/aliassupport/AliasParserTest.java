/*
 * Checks that AliasParser reads ALIAS clauses that name a column by quoted name or by index. It
 * also checks that ColumnAliasMapping applies these clauses and refuses mappings that were never
 * used.
 */
package com.calnolio.lisa.connections.jdbc.aliassupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

class AliasParserTest {

	@Test
	void aliasesByNameAndIndexFillTheMapping() throws SQLException {
		// Two clauses: the quoted name id maps to Key, and index 2 maps to a quoted alias with
		// backslash-escaped quotes.
		List<ColumnMapping> mappings = new AliasParser().parseAliases("ALIAS \"id\" AS \"Key\"  ALIAS 2 AS \"say \\\"hi\\\"\"");
		assertEquals(List.of(new ColumnNameMapping("id", "Key"), new ColumnIndexMapping(2, "say \"hi\"")), mappings);

		ColumnAliasMapping aliasMapping = new ColumnAliasMapping();
		mappings.forEach(m -> m.fillAliasMapping(aliasMapping));
		// A name mapping applies whatever the index, an index mapping applies whatever the name,
		// and unmapped columns keep their own name.
		assertEquals("Key", aliasMapping.getAlias(5, "id"));
		assertEquals("say \"hi\"", aliasMapping.getAlias(2, "x"));
		assertEquals("other", aliasMapping.getAlias(3, "other"));
		aliasMapping.checkAllUsed();
	}

	@Test
	void unusedMappingsAndBadStatementsAreRefused() throws SQLException {
		ColumnAliasMapping aliasMapping = new ColumnAliasMapping();
		new AliasParser().parseAliases("ALIAS \"missing\" AS \"m\"").forEach(m -> m.fillAliasMapping(aliasMapping));
		assertThrows(SQLException.class, aliasMapping::checkAllUsed);

		// Refused: a missing column, an unclosed quote, and text that doesn't start with ALIAS.
		assertThrows(SQLException.class, () -> new AliasParser().parseAliases("ALIAS AS \"b\""));
		assertThrows(SQLException.class, () -> new AliasParser().parseAliases("ALIAS \"open AS \"b\""));
		assertThrows(SQLException.class, () -> new AliasParser().parseAliases("SELECT 1"));
	}
}
