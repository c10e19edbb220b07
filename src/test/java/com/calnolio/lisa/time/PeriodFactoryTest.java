/*
 * Checks how PeriodFactory.createPeriod recognises stored strings: a bare eight-digit day, the
 * tagged day form, a six-digit month, and a range between two tagged days. It also checks that a
 * one-day range collapses to the day itself.
 */
package com.calnolio.lisa.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PeriodFactoryTest {

	@Test
	void storedPeriodsAreReadByTheirForm() {
		Day day = assertInstanceOf(Day.class, PeriodFactory.createPeriod("20240229"));
		assertEquals(20240229, day.toPersistent());
		assertEquals(day, PeriodFactory.createPeriod("Day(v1):20240229"));
		assertInstanceOf(Month.class, PeriodFactory.createPeriod("202402"));
		DayRange range = assertInstanceOf(DayRange.class,
				PeriodFactory.createPeriod("PeriodRange: Day(v1):20240301 -> Day(v1):20240310"));
		Day[] days = range.toArray();
		// The range includes both ends, so 1 to 10 March gives ten days.
		assertEquals(10, days.length);
		assertEquals(Day.getDay(2024, 3, 1), days[0]);
		assertEquals(Day.getDay(2024, 3, 10), days[9]);
		// A dashed date is not a stored form and fails with a runtime exception.
		assertThrows(RuntimeException.class, () -> PeriodFactory.createPeriod("2024-02"));
	}

	@Test
	void aRangeOfOneDayIsThatDay() {
		Day day = Day.getDay(2024, 12, 24);
		// A range from a day to itself comes back as that same Day object, not as a DayRange.
		assertSame(day, PeriodFactory.createDayRange(day, day));
	}
}
