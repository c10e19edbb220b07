/*
 * Computes holiday dates for a year from integer holiday codes and converts between the
 * application's Day, Month and range types, java.util Date and Calendar values, and ln.base_data
 * points and intervals. calcHoliday dispatches on the code: some codes give a fixed date, some
 * apply a weekday rule, and the default branch treats the code as a day offset from Easter Sunday
 * and hands it to getEasterRelativeDay. The Calendar helpers each build a fresh, cleared
 * GregorianCalendar, so they share no state. Most use the default time zone, but some take a zone
 * or the UI locale.
 */
package com.calnolio.lisa.time;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.locale.UILocaleManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.UTC;
import ln.base_util.DateUtil;
import ln.base_util.FormatUtil;

/**
 * Utility class for time and date related calculations.
 * 
 */
public class LisaTimeUtil {

	/**
	 * Calc_ codes from -80 to 60 are day offsets from Easter Sunday that reach calcHoliday's
	 * default branch. Calc_Neujahr, Calc_BussUndBettag and the two Calc_Weinachtsfeiertag codes
	 * have their own cases; the latter and Calc_Neujahr are the negated Fixed_ code of the same
	 * day with a weekend shift.
	 */
	public static final int Calc_Neujahr = -10001;

	public static final int Calc_Weiberfastnacht = -52;

	public static final int Calc_Rosenmontag = -48;

	public static final int Calc_Faschingsdienstag = -47;

	public static final int Calc_Aschermittwoch = -46;

	public static final int Calc_Gruendonnerstag = -3;

	public static final int Calc_Karfreitag = -2;

	public static final int Calc_Ostersamstag = -1;

	public static final int Calc_Ostersonntag = 0;

	public static final int Calc_Ostermontag = 1;

	public static final int Calc_Himmelfahrt = 39;

	public static final int Calc_Pfingstsonntag = 49;

	public static final int Calc_Pfingstmontag = 50;

	/**
	 * -80 and the -70 below look like Easter offsets, but calcHoliday matches them first and
	 * returns the last Monday of May or August instead.
	 */
	public static final int Calc_SpringBankHoliday = -80;

	public static final int Calc_Fronleichnam = 60;

	public static final int Calc_BussUndBettag = 10000;

	public static final int Calc_LateSummerBankHoliday = -70;

	public static final int Calc_Weinachtsfeiertag1 = -10014;

	public static final int Calc_Weinachtsfeiertag2 = -10015;
	
	/**
	 * Each Fixed_ code maps to one month and day in calcHoliday, so none may collide with an
	 * Easter offset or a Calc_ code.
	 */
	public static final int Fixed_Neujahr = 10001;

	public static final int Fixed_Berchtoldstag = 10002;

	public static final int Fixed_HeiligeDreiKoenige = 10003;

	public static final int Fixed_GeburtstagDKoeniginNL = 10004;

	public static final int Fixed_TagDerArbeit = 10005;

	public static final int Fixed_TagDerBefreiungNL = 10006;

	public static final int Fixed_NationalfeiertagCH = 10007;

	public static final int Fixed_MariaeHimmelfahrt = 10008;

	public static final int Fixed_TagDerDeutschenEinheit = 10009;

	public static final int Fixed_NationalfeiertagA = 10010;

	public static final int Fixed_Reformationstag = 10011;

	public static final int Fixed_Allerheiligen = 10012;

	public static final int Fixed_MariaeEmfaengnis = 10013;

	public static final int Fixed_Weinachtsfeiertag1 = 10014;

	public static final int Fixed_Weinachtsfeiertag2 = 10015;

	public static final int Fixed_Frauentag = 10016;

	public static final int Fixed_Ende_des_zweiten_Weltkrieges = 10017;

	public static void main(String[] args) {
		for (int i = 2005; i < 2011; i++) {
			Day result = getEasterRelativeDay(i, LisaTimeUtil.Calc_Ostermontag);
			System.out.println(result + " "
					+ DisplayDataFormatContextManager.toDisplayString((Data) result.getDayInWeekText()));
		}

	}

	/**
	 * Keeps month and day but clamps the day to the target month's length, so 29 Feb 2008 becomes
	 * the last day DateUtil reports for Feb 2009.
	 */
	public static Day getDayForNextYear(Day day) {
		int monthOfYear = day.getMonthOfYear();
		int nextYear = day.getYear() + 1;
		int dayOfMonth = day.getDayOfMonth();
		int lastDayOfMonth = DateUtil.getLastDayOfMonth(nextYear, monthOfYear);
		if (dayOfMonth > lastDayOfMonth)
			dayOfMonth = lastDayOfMonth;
		return Day.getDay(nextYear, monthOfYear, dayOfMonth);
	}

	/**
	 * Calculates time in millis from a 1-based month (1..12)
	 */
	public static long getTimeInMillis(int year, int month, int day, int hrs,
			int min, int sec) {

		GregorianCalendar calendar = new GregorianCalendar();
		calendar.clear();
		// Calendar months are 0-based, so month 3 becomes Calendar.MARCH. clear() beforehand
		// leaves milliseconds at zero, and the instant is read in the default time zone.
		calendar.set(year, month - 1, day, hrs, min, sec);
		return calendar.getTimeInMillis();
	}

	/**
	 * Returns the day of month as an 1-based day value in month
	 * 
	 * @return the day of month
	 */
	public static int getDayOfMonth(Date date, TimeZone timeZone) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		// Fields are read in the given zone, so the same Date can yield a different day than in
		// the default zone near midnight.
		cal.setTimeZone(timeZone);
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns the month
	 * 
	 * @return the month of year 1..12
	 */
	public static int getMonthOfYear(Date date, TimeZone timeZone) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		cal.setTimeZone(timeZone);
		cal.setTime(date);
		return 1 + cal.get(Calendar.MONTH);
	}

	/**
	 * Returns the year
	 * 
	 * @return the year
	 */
	public static int getYear(Date date, TimeZone timeZone) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		cal.setTimeZone(timeZone);
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	public static String getFormattedTimeStamp(long currentTimeMillis) {
		DateTime dateTime = UTC.valueOf(currentTimeMillis).toLocalDateTime();
		Day day = Day.getDay(dateTime.getDate().getYear(), dateTime.getDate()
				.getMonth(), dateTime.getDate().getDay());

		// Builds "<day name> - <time of day>,<millis>". The millisecond part is prefixed with
		// "000" and cut to its right three characters, so 7 ms gives "0007" then "007".
		return day.getName()
				+ " - "
				+ dateTime.getTimeOfDay().encode()
				+ ","
				+ FormatUtil.right(("000" + (currentTimeMillis % 1000)), 3);
	}

	/**
	 * Calculates a YTD MonthRange, defined by a given Month, using a fiscal
	 * year starting in a specific month
	 * 
	 * @param endMonth
	 *            - the endMonth Of the financial year range
	 * @param financialYearStartMonth
	 *            - the starting Month-Of-Year of the financialYear
	 * @return the YTD Period, with Month granularity.
	 */
	public static MonthRange calcFinancialYearToDateRange(Month endMonth,
			int financialYearStartMonth) {
		// A month before the start month still belongs to the fiscal year begun the previous
		// calendar year. For example, end Feb 2010 with start month 4 gives Apr 2009..Feb 2010,
		// while end Jun 2010 gives Apr 2010..Jun 2010.
		int financialYear = endMonth.getMonthOfYear() < financialYearStartMonth ? endMonth
				.getYear() - 1
				: endMonth.getYear();
		return PeriodFactory.createMonthRange(new Month(financialYear,
				financialYearStartMonth), endMonth);
	}

	/**
	 * Calculates a day in year for special "local" holidays such as fixed days,
	 * easter-relative etc.
	 */
	public static Day calcHoliday(int year, int localHolidayCode) {
		// Any code not matched here, including unknown ones, is used as an Easter offset, so an
		// unknown code throws only for years outside 1970..2099.
		switch (localHolidayCode) {
		case Calc_BussUndBettag:
			return getBussUndBettag(year);

		// fixed holidays:
		case Fixed_Allerheiligen:
			return Day.getDay(year, 11, 1);
		case Fixed_GeburtstagDKoeniginNL:
			return Day.getDay(year, 4, 30);
		case Fixed_TagDerArbeit:
			return Day.getDay(year, 5, 1);
		case Fixed_TagDerBefreiungNL:
			return Day.getDay(year, 5, 5);
		case Fixed_Berchtoldstag:
			return Day.getDay(year, 1, 2);
		case Fixed_Neujahr:
			return Day.getDay(year, 1, 1);
		case Fixed_NationalfeiertagCH:
			return Day.getDay(year, 8, 1);
		case Fixed_NationalfeiertagA:
			return Day.getDay(year, 10, 26);
		case Fixed_HeiligeDreiKoenige:
			return Day.getDay(year, 1, 6);
		case Fixed_MariaeEmfaengnis:
			return Day.getDay(year, 12, 8);
		case Fixed_MariaeHimmelfahrt:
			return Day.getDay(year, 8, 15);
		case Fixed_Reformationstag:
			return Day.getDay(year, 10, 31);
		case Fixed_Weinachtsfeiertag1:
			return Day.getDay(year, 12, 25);
		case Fixed_Weinachtsfeiertag2:
			return Day.getDay(year, 12, 26);
		case Fixed_TagDerDeutschenEinheit:
			return Day.getDay(year, 10, 3);
		case Fixed_Frauentag:
			return Day.getDay(year, 3, 8);

		case Calc_Neujahr:
			return getNextWorkday(Day.getDay(year, 1, 1));

		case Calc_SpringBankHoliday:
			return getLastMondayOfMonth(year, 5);

		case Calc_LateSummerBankHoliday:
			return getLastMondayOfMonth(year, 8);

		case Calc_Weinachtsfeiertag1:
			// If 25 Dec falls on a weekend the holiday moves two days on, e.g. Saturday 25 Dec
			// gives Monday 27 Dec.
			return selectWeekdayOrAlternate(Day.getDay(year, 12, 25), Day
					.getDay(year, 12, 27));

		case Calc_Weinachtsfeiertag2:
			return selectWeekdayOrAlternate(Day.getDay(year, 12, 26), Day
					.getDay(year, 12, 28));

		case Fixed_Ende_des_zweiten_Weltkrieges:
			return Day.getDay(2020, 5, 8);
		default:
			// easter-relative feiertage
			return getEasterRelativeDay(year, localHolidayCode);
		}
	}

	/**
	 * Calculates the YTD Period, given a determining YTD-Month and a full
	 * period
	 * 
	 * @param ytdMonth
	 *            - the ytdMonth that determines the YTD Period
	 * @param fullPeriod
	 *            - the full period considered to be the base of calculation
	 * @return the YTD Period, using the fullPeriod's EndMonth
	 */
	public static Period getYTDPeriod(int ytdMonth, Period fullPeriod) {
		// A ytdMonth of 0 means no YTD restriction, and the full period is returned unchanged.
		if (ytdMonth == 0) {
			return fullPeriod;
		}

		Month firstMonth = fullPeriod.getFirstMonth();
		Month lastMonth = fullPeriod.getLastMonth();
		int startMonth = firstMonth.getMonthOfYear();
		int startYear = firstMonth.getYear();

		if (startMonth == ytdMonth) {
			return fullPeriod;
		} else if (startMonth < ytdMonth) {
			return PeriodFactory.createMonthRange(Month.create(startYear - 1,
					ytdMonth), lastMonth);
		} else {
			return PeriodFactory.createMonthRange(Month
					.create(startYear, ytdMonth), lastMonth);
		}
	}

	/**
	 * Maps NIL to null and Date.FIRST to day 1/1/1; toDate below reverses both mappings so the
	 * pair round-trips.
	 */
	public static Day dateToLisaDay(ln.base_data.time.point.Date date) {
		if (date.isNIL()) {
			return null;
		} else if (date.equals(ln.base_data.time.point.Date.FIRST)) {
			return Day.getDay(1, 1, 1);
		} else {
			return Day.getDay(date.getYear(), date.getMonth(), date.getDay());
		}
	}

	public static ln.base_data.time.point.Date toDate(Day day) {
		if (day == null) {
			return ln.base_data.time.point.Date.NIL;
		} else if (day.getYear() == 1 && day.getMonthOfYear() == 1
				&& day.getDayOfMonth() == 1) {
			return ln.base_data.time.point.Date.FIRST;
		} else {
			return ln.base_data.time.point.Date.valueOf(day.getYear(), day.getMonthOfYear(), day
					.getDayOfMonth());
		}
	}

	/**
	 * Returns a new day range corresponding to the given date interval.
	 * 
	 * @param interval
	 *            the interval to transform
	 * @return the new day range instance
	 */
	public static DayRange toDayRange(DateInterval interval) {
		if (interval.isNIL()) {
			return null;
		}

		ln.base_data.time.point.Date start = interval.getStart();
		ln.base_data.time.point.Date end = interval.getEnd();
		// A NIL start or end inside a non-NIL interval reaches createDayRange as null through
		// dateToLisaDay.
		return PeriodFactory.createDayRange(dateToLisaDay(start),
				dateToLisaDay(end));
	}

	/**
	 * Returns a new month range corresponding to the given month interval.
	 * 
	 * @param interval
	 *            the interval to transform
	 * @return the new month range instance
	 */
	public static MonthRange toMonthRange(MonthInterval interval) {
		if (interval.isNIL()) {
			return null;
		}

		ln.base_data.time.point.Month start = interval.getStart();
		ln.base_data.time.point.Month end = interval.getEnd();
		return PeriodFactory.createMonthRange(Month.create(start.getYear(),
				start.getMonth()), Month.create(end.getYear(), end.getMonth()));
	}

	/**
	 * Splits the date into year, month and day with DateUtil and validates that combination.
	 */
	static DateUtil.DateValidationResponse validateDate(Date date) {
		return DateUtil
				.validateDateUnits(DateUtil.getYear(date), DateUtil
						.getMonthOfYear(date), DateUtil.getDayOfMonth(date));
	}

	/**
	 * Like getTimeInMillis, takes a 1-based month and yields midnight in the default time zone.
	 */
	static Date createDate(int year, int month, int day) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTime();
	}

	static TimeOfDay getTimeOfDay(Date date) {
		return LisaDataUtils.toTimeOfDay(date);
	}

	static Date createDateTime(Day d, int hrs, int min, int sec) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(d.getYear(), d.getMonthOfYear() - 1, d.getDayOfMonth(), hrs,
				min, sec);
		return cal.getTime();
	}

	/**
	 * Swaps the arguments so the count is never negative. Same-year dates subtract day-of-year
	 * numbers; otherwise the first year's remaining days including d1, each full year between, and
	 * d2's days before itself are summed. For example, 31 Dec 2009 to 1 Jan 2010 gives 1 + 0 = 1.
	 */
	static int daysBetween(Date d1, Date d2) {
		if (d1.after(d2)) {
			return daysBetween(d2, d1);
		}

		int year = DateUtil.getYear(d1);
		int month = DateUtil.getMonthOfYear(d1);
		int dayOfMonth = DateUtil.getDayOfMonth(d1);
		int daysInYear = 0;

		Date tmp = d1;
		if (DateUtil.getYear(d1) == DateUtil.getYear(d2)) {
			return LisaTimeUtil.getDayOfYear(d2) - LisaTimeUtil.getDayOfYear(d1);
		}
		while (DateUtil.getYear(tmp) < DateUtil.getYear(d2)) {
			if (DateUtil.getYear(d1) == DateUtil.getYear(tmp)) {
				daysInYear += LisaTimeUtil.getDaysInYear(tmp)
						- LisaTimeUtil.getDayOfYear(tmp) + 1;
			} else {
				daysInYear += LisaTimeUtil.getDaysInYear(tmp);
			}
			// Steps one year on while keeping d1's month and day, so tmp's year drives the loop;
			// year holds the running year.
			tmp = createDate(++year, month, dayOfMonth);
		}
		daysInYear += LisaTimeUtil.getDayOfYear(d2) - 1;
		return daysInYear;
	}

	static int getDaysInYear(Date date) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		cal.setTime(date);
		// Actual maximum of DAY_OF_YEAR, 365 or 366 depending on the date's year.
		return cal.getActualMaximum(Calendar.DAY_OF_YEAR);
	}

	static int getDayOfWeekLocalized(Day day) {
		Date date = createDate(day.getYear(), day.getMonthOfYear(), day
				.getDayOfMonth());
		// DAY_OF_WEEK keeps Calendar's numbering, Sunday 1 to Saturday 7, in every locale; the UI
		// locale affects week-based fields.
		GregorianCalendar cal = new GregorianCalendar(UILocaleManager
				.getTranslationService().getLocale());
		cal.clear();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	static int getWeekOfYearLocalized(Day day) {
		Date date = createDate(day.getYear(), day.getMonthOfYear(), day
				.getDayOfMonth());
		// The UI locale's first day of week and minimal days in the first week decide the result,
		// so the same day can get a different week number under another locale.
		GregorianCalendar cal = new GregorianCalendar(UILocaleManager
				.getTranslationService().getLocale());
		cal.clear();
		cal.setTime(date);
		return cal.get(Calendar.WEEK_OF_YEAR);
	}

	static int getDayOfYear(Date date) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_YEAR);
	}

	private static Day getEasterRelativeDay(int nYear, int localHolidayCode) {

		// The constant 24 and the 5 below are the Gauss Easter values for Gregorian years
		// 1900-2099; the lower bound here is 1970.
		if (nYear < 1970 || nYear > 2099)
			throw new IllegalArgumentException("year must be between 1970 and 2099!");

		int yearInCycle = nYear % 19;
		int iD = (yearInCycle * 19 + 24) % 30; // Anzahl Tage bis zum
		// Frühjahrs-Vollmond

		int iE = iD
				+ (2 * (nYear % 4) + 4 * (nYear % 7) + 6 * iD + 5) % 7;

		// The two Gauss exceptions: a sum of 35 would give 26 April and 34 with iD 28 and a late
		// cycle year would give 25 April, so both move back a week. Since iE is iD plus a value
		// below 7, iE 34 with iD 28 means that value is 6.
		if ((iE == 35) || ((iE == 34) && (iD == 28) && (yearInCycle > 10))) {
			iE -= 7; // 7 Tage abziehen
		}

		// Tage nach dem ersten Frühjahrs-Vollmond:
		iE = iE + localHolidayCode;

		// Easter Sunday is March 22 plus iE days. For example, 2005: yearInCycle 10, iD
		// (190+24)%30 = 4, then (2+12+24+5)%7 = 1, iE 5, giving 27 March; Ostermontag adds 1 for
		// 28 March.
		Day startOfSpring = Day.getDay(nYear, 3, 22);
		return startOfSpring.createPeriod(iE);
	}

	private static Day getBussUndBettag(int year) {
		Day day = Day.getDay(year, 12, 24);
		// Wednesday eleven days before the first Sunday of Advent
		return day.createPeriod(8 - day.getDayInWeek() - 39);
	}

	private static Day getNextWorkday(Day day) {
		int weekDay = day.getDayInWeek();
		int addDays = 0;
		// Saturday moves two days and Sunday one, so a weekend always lands on Monday; weekdays
		// stay.
		if (weekDay == Calendar.SUNDAY) {
			addDays = 1;
		} else if (weekDay == Calendar.SATURDAY) {
			addDays = 2;
		}
		return day.createPeriod(addDays);
	}

	private static Day selectWeekdayOrAlternate(Day preferred, Day alternate) {
		int weekDay = preferred.getDayInWeek();
		if (weekDay == Calendar.SUNDAY || weekDay == Calendar.SATURDAY) {
			return alternate;
		} else {
			return preferred;
		}
	}

	private static Day getLastMondayOfMonth(int year, int monthOfYear) {
		Day day = Day.getDay(year, monthOfYear, DateUtil.getLastDayOfMonth(
				year, monthOfYear));
		int weekDay = day.getDayInWeek();
		// Moves back from the month's last day to Monday. Sunday needs -6; otherwise 2 - weekDay
		// gives 0 for Monday, -1 for Tuesday and -5 for Saturday.
		if (weekDay == Calendar.SUNDAY) {
			return day.createPeriod(-6);
		} else {
			return day.createPeriod(2 - weekDay);
		}
	}

}
