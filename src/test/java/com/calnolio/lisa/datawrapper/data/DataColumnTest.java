/*
 * Covers DataColumn and the data rows built on it. It checks that a decimal cell reads as a long,
 * that legacy XML naming its type in a dataType attribute is read and written back in the current
 * form, and that a column survives an XML round trip. It also checks that a TableSortDecorator
 * takes over a row added to its table after a refresh.
 */
package com.calnolio.lisa.datawrapper.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.num.DecimalUtil;
import ln.base_data.num.Int32;
import ln.base_data.other.UserDefinedDataType;
import ln.xml.LNElement;

import org.junit.jupiter.api.Test;

class DataColumnTest {

	/**
	 * Builds a DataColumn from an element that has only columnName and the legacy dataType
	 * attribute, so the constructor must map the type string. The name with a space and
	 * parentheses must come through unchanged.
	 */
	private static DataColumn legacy(String dataType) {
		LNElement element = new LNElement("DataColumn");
		element.setAttribute("columnName", "Umsatz (netto)");
		element.setAttribute("dataType", dataType);
		return new DataColumn(element);
	}

	@Test
	void aDecimalCellIsReadAsItsRoundedWholeNumber() {
		DataRowMetaData metaData = new DataRowMetaData();
		// A decimal type with 2 fraction digits: 12.75 stored in it reads back through getLong as
		// 13, rounded to the nearest whole number rather than cut to 12.
		metaData.addDataColumn("Preis", UserDefinedDataType.valueOf(DecimalUtil.getDecimalType(2)));
		MutableInputDataRow row = new MutableInputDataRow(metaData);
		row.set(0, 12.75);
		assertEquals(13L, row.getLong(0));
		// The lookup by column name reaches the same cell as index 0.
		assertEquals(13L, row.getLong("Preis"));
	}

	@Test
	void legacyColumnsKeepTheirBasicTypeAndAreWrittenInTheCurrentFormat() {
		// The legacy string int maps to Int32, and decimal(10,2) maps to the decimal type built
		// from scale 2 alone.
		assertEquals(UserDefinedDataType.valueOf(Int32.TYPE), legacy("int").getDataType());
		DataColumn decimal = legacy("decimal(10,2)");
		assertEquals(UserDefinedDataType.valueOf(DecimalUtil.getDecimalType(2)), decimal.getDataType());

		LNElement written = decimal.getLNXMLElement();
		// Writing emits the userDefinedDataType attribute, and reading that element back gives the
		// same name and type.
		assertTrue(written.getAttribute("userDefinedDataType") != null);
		DataColumn back = new DataColumn(written);
		assertEquals("Umsatz (netto)", back.getColumnName());
		assertEquals(decimal.getDataType(), back.getDataType());
	}

	@Test
	void aColumnReadBackFromXMLEqualsTheWrittenColumn() {
		DataColumn column = new DataColumn("Umsatz (netto)", UserDefinedDataType.valueOf(Int32.TYPE), true);
		// Both the identifier and equals survive the write and the read, here for an Int32 column
		// with the flag set to true.
		DataColumn back = new DataColumn(column.getLNXMLElement());
		assertEquals(column.getIdentifier(), back.getIdentifier());
		assertEquals(column, back);
	}

	@Test
	void rowsAddedBehindAnUnsortedViewAreTakenOverOnce() {
		DataRowMetaData metaData = new DataRowMetaData();
		metaData.addDataColumn("Menge", UserDefinedDataType.valueOf(Int32.TYPE));
		ScriptTable table = new ScriptTable();
		table.setMetaData(metaData);
		table.add(new MutableInputDataRow(metaData));
		// The view is built over a table of one row and refreshed, and then a second row is added
		// to the table behind it.
		TableSortDecorator view = new TableSortDecorator(table);
		view.refreshRows();

		List<InputDataRow> before = new ArrayList<>(table);
		table.add(new MutableInputDataRow(metaData));
		// sync gets the rows as they were before the addition, so it can tell which row is new.
		// Afterwards table and view both hold 2 rows, so the new row was taken over once, not
		// twice.
		view.sync(before);
		assertEquals(2, table.size());
		assertEquals(2, view.size());
	}
}
