/*
 * Checks data conversions: AnyDataConverter wraps other data values, a nil DateTime is shown as
 * the API's null DateTime, and a double taken as text keeps every fraction digit, in both the
 * current and the legacy data types.
 */
package com.calnolio.lisa.datawrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.datawrapper.data.DataTypes;
import com.calnolio.lisa.datawrapper.legacy.DataRowMetaData;
import com.calnolio.lisa.datawrapper.legacy.MutableInputDataRow;

import ln.base_data.text.Text;
import ln.base_data.time.point.DateTime;

import org.junit.jupiter.api.Test;

class DataUtilTest {

	@Test
	void anyDataConverterWrapsOtherDataValues() {
		assertEquals(Text.valueOf("Lisa"), new AnyDataConverter().convert(Text.valueOf("Lisa")).getData());
	}

	@Test
	void aNilDateTimeIsShownAsTheApiNullDateTime() {
		assertEquals(ln.source.api.DateTime.NULL, DataUtil.toDisplayableObject(DateTime.NIL));
	}

	@Test
	void aDoubleTakenAsTextKeepsAllItsFractionDigits() {
		assertEquals("1234.56789", DataTypes.VARCHAR_UNLIMITED.fromJavaObject(1234.56789).getJavaObject());
		DataRowMetaData metaData = new DataRowMetaData();
		metaData.addDataColumn("Betrag", com.calnolio.lisa.datawrapper.legacy.DataTypes.DOUBLE);
		MutableInputDataRow row = new MutableInputDataRow(metaData);
		// The DOUBLE column holds 1234.56789, and getString must give all five fraction digits.
		row.set(0, 1234.56789);
		assertEquals("1234.56789", row.getString(0));
	}
}
