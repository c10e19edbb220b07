package com.calnolio.lisa.datawrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
