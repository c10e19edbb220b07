/*
 * Checks calendar arithmetic in the time package: holidays computed for a year, day steps across
 * month and year ends, inclusive day ranges, the stored form of periods, and months picked
 * relative to a reference day.
 */
package com.calnolio.lisa.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class LisaTimeUtilTest {

	@Test
	void holidaysFollowEasterAndTheWeekdays() {
		// Easter Monday moves with Easter, so two years where it falls in different months are
		// checked.
		assertEquals(Day.getDay(2024, 4, 1), LisaTimeUtil.calcHoliday(2024, LisaTimeUtil.Calc_Ostermontag));
		assertEquals(Day.getDay(2008, 3, 24), LisaTimeUtil.calcHoliday(2008, LisaTimeUtil.Calc_Ostermontag));
		assertEquals(Day.getDay(2024, 5, 9), LisaTimeUtil.calcHoliday(2024, LisaTimeUtil.Calc_Himmelfahrt));
		assertEquals(Day.getDay(2024, 11, 20), LisaTimeUtil.calcHoliday(2024, LisaTimeUtil.Calc_BussUndBettag));
	}

	@Test
	void daysCountAcrossMonthsAndYearsAndAreReadBack() {
		Day leapDay = Day.getDay(2024, 2, 29);
		assertEquals(Day.getDay(2024, 3, 1), leapDay.createPeriod(1));
		assertEquals(Day.getDay(2024, 2, 28), leapDay.createPeriod(-1));
		// 2024 is a leap year, so 1 Jan 2024 to 1 Jan 2025 is 366 days.
		assertEquals(366, Day.getDay(2025, 1, 1).subtract(Day.getDay(2024, 1, 1)));
		assertEquals(Calendar.THURSDAY, leapDay.getDayInWeek());
		// Both end days count: 27, 28 and 29 Feb plus 1 and 2 Mar make five days.
		assertEquals(5, PeriodFactory.createDayRange(Day.getDay(2024, 2, 27), Day.getDay(2024, 3, 2)).getDayCount());
		assertEquals(leapDay, PeriodFactory.createPeriod(leapDay.makePersistent()));
		// 29 February in a non-leap year is refused rather than rolled over into March.
		assertThrows(WrongDateException.class, () -> Day.getDay(2023, 2, 29));
	}

	@Test
	void monthOfRelativeYearKeepsTheDayWhereTheMonthIsLongEnough() {
		MonthOfRelativeYear lastFebruary = new MonthOfRelativeYear(false, 2, -1);
		// One year back, from 31 Mar 2024, the day 31 does not exist in Feb 2023, so it is cut to
		// the last day, the 28th. From 15 Mar the 15th is kept.
		assertEquals(Day.getDay(2023, 2, 28), lastFebruary.calcRelativeDay(Day.getDay(2024, 3, 31), DeviantYear.calendarYear));
		assertEquals(Day.getDay(2023, 2, 15), lastFebruary.calcRelativeDay(Day.getDay(2024, 3, 15), DeviantYear.calendarYear));
		assertEquals(lastFebruary, MonthOfRelativePeriodicityFactory.create(lastFebruary.makePersistent()));
		assertThrows(IllegalArgumentException.class, () -> new MonthOfRelativeQuarter(false, 4, 0));
	}
}
