/*
 * Writes a connection config to an XML element and builds a new config from it. The password
 * attribute must differ from the value given, yet read back exactly, surrounding spaces included,
 * and the copy must equal the original.
 */
package com.calnolio.lisa.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import ln.xml.LNElement;

import org.junit.jupiter.api.Test;

class JDBCDatabaseConfigTest {

	@Test
	void configReadBackFromItsXmlEqualsOriginalWithoutPlainCredentials() {
		JDBCDatabaseConfig config = new JDBCDatabaseConfig("org.h2.Driver", "jdbc:h2:mem:x", "scott", " tiger ", "CAT", "SCH");
		LNElement element = config.getXMLElement("DB");
		assertNotEquals(" tiger ", element.getAttribute("password"));
		JDBCDatabaseConfig back = new JDBCDatabaseConfig(element);
		assertEquals(config, back);
		assertEquals(" tiger ", back.getPassword());
		assertEquals("scott", back.getUserName());
		assertEquals("SCH", back.getSchemaName());
	}
}
