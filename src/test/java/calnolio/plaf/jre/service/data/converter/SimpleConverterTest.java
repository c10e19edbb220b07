/*
 * Checks conversion of the script API's date and time values into the base data types, once
 * through the LisaDataUtils entry points and once through each converter class directly. Valid
 * values convert field by field. Null, the API's NULL constants and impossible dates such as 30
 * February yield the target type's NIL instead of throwing.
 */
package calnolio.plaf.jre.service.data.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.LisaDataUtils;

import java.time.LocalDateTime;

import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;

import org.junit.jupiter.api.Test;

class SimpleConverterTest {

	/**
	 * The data utilities turn the script API's dates and times into date-times and times
	 * of day through the converters.
	 */
	@Test
	void apiValuesThroughTheDataUtilities() {
		assertEquals(DateTime.valueOf(LocalDateTime.of(2024, 3, 7, 8, 5, 30)), LisaDataUtils.toDateTime(new ln.source.api.DateTime(2024, 3, 7, 8, 5, 30)));
		// A date alone becomes midnight of that day.
		assertEquals(DateTime.valueOf(LocalDateTime.of(2024, 3, 7, 0, 0)), LisaDataUtils.toDateTime(new ln.source.api.Date(2024, 3, 7)));
		assertEquals(TimeOfDay.valueOf(8, 5, 30), LisaDataUtils.toTimeOfDay(new ln.source.api.Time(8, 5, 30)));
		// From a date-time, only the time fields are kept.
		assertEquals(TimeOfDay.valueOf(8, 5, 30), LisaDataUtils.toTimeOfDay(new ln.source.api.DateTime(2024, 3, 7, 8, 5, 30)));
		// A null argument gives NIL, not an exception.
		assertEquals(DateTime.NIL, LisaDataUtils.toDateTime(null));
	}

	@Test
	void emptyAndInvalidValuesGiveNil() {
		assertEquals(DateTime.NIL, new ApiDateTimeToDateTimeSimpleConverter().convert(ln.source.api.DateTime.NULL));
		// 30 February 2023 does not exist, so the result is NIL rather than a date rolled over
		// into March.
		assertEquals(DateTime.NIL, new ApiDateTimeToDateTimeSimpleConverter().convert(new ln.source.api.DateTime(2023, 2, 30, 12, 0, 0)));
		assertEquals(DateTime.NIL, new ApiDateToDateTimeSimpleConverter().convert(new ln.source.api.Date(2023, 2, 30)));
		assertEquals(TimeOfDay.NIL, new ApiTimeToTimeOfDaySimpleConverter().convert(ln.source.api.Time.NULL));
	}
}
