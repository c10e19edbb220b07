/*
 * Day patterns put month before day in the slash, comma and compact forms. The dotted forms keep
 * day first, and y-M-d keeps year first. Month patterns are month then year.
 */
package com.calnolio.lisa.locale;

class UITimeFormatMonthFirst extends UITimeFormat {

	private final static String[] dayEditFormats = {
			"d.M.y",
			"d.M.yyyy",
			"M/d/y",
			"M/d/yyyy",
			"M,d,yy",
			"M,d,yyyy",
			"y-M-d",
			"MMddyy",
			"MMddyyyy"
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
