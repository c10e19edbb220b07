/*
 * Supplies day-first edit patterns like the other day-first formats, but no slash form carries a
 * four-digit year: d/M/y and M/y are its only slash entries. Uses the inherited two-digit,
 * short-name setup.
 */
package com.calnolio.lisa.locale;

class UITimeFormatDayFirstShort extends UITimeFormat {

    private final static String[] dayEditFormats = {
            "d.M.y",
            "d.M.yyyy",
            "d/M/y",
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
