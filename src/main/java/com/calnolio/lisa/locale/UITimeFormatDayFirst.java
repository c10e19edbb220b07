/*
 * Supplies day-first edit patterns: day comes before month in every form except the year-first
 * y-M-d. Month patterns are month then year. Uses the inherited two-digit, short-name setup.
 */
package com.calnolio.lisa.locale;

class UITimeFormatDayFirst extends UITimeFormat {

    private final static String[] dayEditFormats = {
			"d.M.y",
			"d.M.yyyy",
			"d/M/y",
			"d/M/yyyy",
			"d,M,yy",
			"d,M,yyyy",
			"y-M-d",
			"ddMMyy",
			"ddMMyyyy"
	};

	@Override
	public String[] getDayEditFormatStrings() {
		return dayEditFormats;
	}

	private final static String[] monthEditFormats = {
		"M.y",
		"M.yyyy",
		"M/y",
		"M/yyyy",
        "M,yy",
        "M,yyyy",
        "MMyy",
        "MMyyyy"
	};

	@Override
	public String[] getMonthEditFormatStrings() {
		return monthEditFormats;
	}
}
