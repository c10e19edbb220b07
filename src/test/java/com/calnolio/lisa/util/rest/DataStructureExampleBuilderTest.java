/*
 * Builds data-structure descriptions from stub entries and a stub content provider, then checks
 * the XML example and the one-row table the builder derives from them. Entries are dynamic proxies
 * that answer only their name and example. The content provider decides which entries have a
 * content type and looks up nested structures in a map.
 */
package com.calnolio.lisa.util.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.report.SimpleTableReportFormatter;

import calnolio.api.rest.contract.DataStructureEntriesProvider;
import calnolio.api.rest.contract.DataStructureEntry;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The example of a REST data structure, as XML and as a one-row table; entries without a content type are left out and
 * nested structures are written inside their entry.
 */
class DataStructureExampleBuilderTest {

	/**
	 * Creates an entry as a dynamic proxy. The name answers getCurrentName and toString, and the
	 * example answers getExample. equals and hashCode use identity, so the entry works as a map
	 * key. Every other method returns null, so only methods with object return types may be called
	 * on it.
	 */
	private static DataStructureEntry entry(String name, String example) {
		return (DataStructureEntry) Proxy.newProxyInstance(DataStructureEntry.class.getClassLoader(), new Class<?>[] { DataStructureEntry.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getCurrentName", "toString" -> name;
					case "getExample" -> example;
					case "equals" -> proxy == args[0];
					case "hashCode" -> System.identityHashCode(proxy);
					default -> null;
				});
	}

	/**
	 * Wraps the entries as a structure whose toString gives the name that appears as the XML
	 * element and as the prefix of the table header.
	 */
	private static DataStructureEntriesProvider structure(String name, DataStructureEntry... entries) {
		return new DataStructureEntriesProvider() {
			public List<? extends DataStructureEntry> getDataStructureEntries() {
				return List.of(entries);
			}

			public String toString() {
				return name;
			}
		};
	}

	@Test
	void exampleIsBuiltAsXmlAndTable() {
		DataStructureEntry address = entry("adresse", null);
		DataStructureEntry secret = entry("geheim", "x");
		// The customer has a plain entry with an example, an entry without a content type, and an
		// address entry whose content is the nested place structure.
		DataStructureEntriesProvider customer = structure("kunde", entry("name", "Anna"), secret, address);
		Map<DataStructureEntry, DataStructureEntriesProvider> nested = Map.of(address, structure("ort", entry("plz", "12345")));
		DataStructureExampleBuilder.ContentProvider<DataStructureEntry> content = new DataStructureExampleBuilder.ContentProvider<>() {
			public boolean hasContentType(DataStructureEntry entry) {
				// Only this entry lacks a content type, so it is absent from both the XML and the
				// table.
				return entry != secret;
			}

			public DataStructureEntriesProvider getInternalDataStructure(DataStructureEntry entry) {
				return nested.get(entry);
			}
		};

		// The nested structure is written inside the entry's element, one level deeper, with each
		// level indented by two more spaces.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kunde>\n  <name>Anna</name>\n  <adresse>\n    <ort>\n      <plz>12345</plz>\n"
				+ "    </ort>\n  </adresse>\n</kunde>\n", DataStructureExampleBuilder.createXMLString(customer, content));
		// One column per leaf: name, and for the nested entry the structure name joined to its
		// entry name with a dot. Both columns are padded to the same width.
		assertEquals("name    ort.plz \nAnna    12345   \n",
				SimpleTableReportFormatter.formatSimpleTableReportAsText(DataStructureExampleBuilder.createSimpleTableReport(customer, content)));
	}

	@Test
	void valuesAfterAnEmptyNestedStructureStayInTheirColumns() {
		// This entry comes first and points to a structure with no entries.
		DataStructureEntry notes = entry("notizen", null);
		DataStructureEntriesProvider customer = structure("kunde", notes, entry("name", "Anna"), entry("plz", "12345"));
		Map<DataStructureEntry, DataStructureEntriesProvider> nested = Map.of(notes, structure("liste"));
		DataStructureExampleBuilder.ContentProvider<DataStructureEntry> content = new DataStructureExampleBuilder.ContentProvider<>() {
			public boolean hasContentType(DataStructureEntry entry) {
				return true;
			}

			public DataStructureEntriesProvider getInternalDataStructure(DataStructureEntry entry) {
				return nested.get(entry);
			}
		};

		// The empty nested structure still takes a column, headed liste.liste, with an empty
		// value. Name and postcode follow in their own columns instead of shifting left.
		assertEquals("liste.liste name        plz         \n            Anna        12345       \n",
				SimpleTableReportFormatter.formatSimpleTableReportAsText(DataStructureExampleBuilder.createSimpleTableReport(customer, content)));
	}
}
