package com.calnolio.lisa.time;

import ln.base_data.time.TimeUtil;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;

import org.jetbrains.annotations.NotNull;

/**
 * Reads time values stored in older forms.
 */
public final class LisaTimeLegacyUtil {

	private LisaTimeLegacyUtil() {
	}

	/**
	 * @param day a day as yyyymmdd, as {@link Date#getDateAsInteger()} writes it
	 */
	@NotNull
	public static Date decodeDayToDate(@NotNull String day) {
		// Day.getDay(String) also accepts the "Day(v1):" prefix. Text that is not a number throws
		// NumberFormatException.
		return LisaTimeUtil.toDate(Day.getDay(day));
	}

	/**
	 * @param lisaTime a point of time as the legacy long of {@link TimeUtil}
	 * @return that time as local date and time
	 */
	@NotNull
	public static DateTime decodeLisaTimeToDateTimeData(@NotNull String lisaTime) {
		// Long.parseLong throws NumberFormatException for text that is not a whole number.
		return TimeUtil.legacyLongToUTC(Long.parseLong(lisaTime)).toLocalDateTime();
	}
}
