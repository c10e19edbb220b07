/*
 * Checks that a property map wrapped into a ReadableDataMap and unwrapped again equals the
 * original, and that throwMissingValueException throws IllegalStateException.
 */
package com.calnolio.lisa.datawrapper.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.num.Int64;
import ln.base_data.text.Text;

import org.junit.jupiter.api.Test;

class PropertyMapDataUtilTest {

	@Test
	void propertiesComeBackUnchangedThroughTheDataMap() {
		// Holds one Text and one Int64 value. Map equality ignores order, so only the keys and
		// values have to come back.
		Map<String, Data> properties = new LinkedHashMap<>();
		properties.put("name", Text.valueOf("Lisa"));
		properties.put("count", Int64.valueOf(3));

		ReadableDataMap<Text, Data> wrapped = PropertyMapDataUtil.wrapPropertyMap(properties);
		assertEquals(properties, PropertyMapDataUtil.unwrapPropertyMap(wrapped));
		assertThrows(IllegalStateException.class, () -> PropertyMapDataUtil.throwMissingValueException("name"));
	}
}
