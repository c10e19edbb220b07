/*
 * Supplies year-first day and month edit patterns; the constructor sets four-digit years and
 * numeric month names.
 */
package com.calnolio.lisa.locale;

import ln.base_data.time.point.MonthOfYear;

class UITimeFormatNumeric extends UITimeFormat {

	private final static String[] dayEditFormats = {
			"y.M.d",
			"yyyy.M.d",
			"y-M-d",
			"yyyy-M-d",
			"y/M/d",
			"yyyy/M/d",
			"yy,M,d",
			"yyyy,M,d",
			"yyMMdd",
			"yyyyMMdd",
	};

	@Override
	public String[] getDayEditFormatStrings() {
		return dayEditFormats;
	}

	private final static String[] monthEditFormats = {
			"y.M",
			"yyyy.M",
			"y-M",
			"yyyy-M",
			"y/M",
			"yyyy/M",
			"yy,M",
			"yyyy,M",
			"yyMM",
			"yyyyMM"
	};

	@Override
	public String[] getMonthEditFormatStrings() {
		return monthEditFormats;
	}

	@Override
	protected String formatYearString(String yearString, String valueString, String separator, byte type)
	{
		// Puts the year before the period text. A month is joined with '.', which replaces the
		// space the base uses for calendar months, and a semester label follows the year directly;
		// other types keep their separator.
		switch (type)
		{
			// month
			case 2:
			{
				separator = ".";
				break;
			}

			// semester
			case 5:
			{
				separator = "";
				break;
			}
		}

		return yearString + separator + valueString;
	}

	UITimeFormatNumeric() {
		super(false, MonthOfYear.NUMERIC_NAME);
	}
}
